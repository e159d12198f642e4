/*
 * Shows one tab of ZWOtherArticle records that have a ranomId and systemType 2, fifteen per page,
 * newest first for type 0 and most praised first otherwise. lazyLoadData first shows the list from
 * DataManager.getOtherTemptList and then queries Bmob. Pull-down reloads the first page, and
 * pull-up fetches the next page by skipping skipCount rows. Each query ends by hiding the loading
 * view and completing the refresh gesture.
 */
package company.szkj.composition.ui.newarticle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;

import java.util.List;

public class NewArticleFragment extends ABaseFragment implements PtrAdRecyclerView.OnRefreshListener {

    private PtrAdRecyclerView mPtrRecyclerView;
    private ArticleAdapter mAdapter;

    private int mType;//0:最新 其它:最热
    /**
     * The number of rows already listed, used as the skip offset for the next pull-up page.
     */
    private int skipCount = 0;

    public static NewArticleFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("flag_type", type);
        NewArticleFragment fragment = new NewArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing flag_type argument falls back to 0, the newest-first order.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_find_item_view;
    }

    @Override
    public void initContentView(View rootView) {
        super.initContentView(rootView);

        initLoadingView(rootView);

        mPtrRecyclerView = rootView.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ArticleAdapter(mActivity);
        // BOTH lets the list be pulled down to reload and pulled up to load more.
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();

        // These rows show at once; the getList(false) that follows clears the adapter on a
        // successful query, while a failed query leaves them in place.
        mAdapter.appendList(DataManager.getInstance(mActivity).getOtherTemptList());
        mAdapter.notifyDataSetChanged();
        getList(false);
    }

    private void getList(final boolean isSkip) {
        BmobQuery<ZWOtherArticle> bmobQuery = new BmobQuery<>();
        bmobQuery.addWhereExists("ranomId");
        bmobQuery.addWhereEqualTo("systemType", 2);
        bmobQuery.setLimit(15);
        if (mType == 0) {
            bmobQuery.order("-createdAt");//按照创建时间逆序显示
        } else {
            bmobQuery.order("-praise");//按照点赞数逆序显示
        }

        // Only pull-up requests skip; a fresh load always starts from the first record.
        if (isSkip) {
            bmobQuery.setSkip(skipCount);
        }

        bmobQuery.findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                    if (!isSkip) {
                        mAdapter.clear();
                    }
                    // hasMore is reset on every successful query and set again only for a full
                    // page: 15 rows gives true, while 7 rows or none gives false.
                    mAdapter.setHasMore(false);
                    if (object != null && object.size() > 0) {
                        mAdapter.appendList(object);

                        // Taken from the adapter's whole list, so after pages of 15 and 15 the
                        // next pull-up skips 30.
                        skipCount = mAdapter.getList().size();
                        //达到15条 再显示加载更多
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }

                // Runs on success and failure alike, so a failed query does not leave the loading
                // view or the pull gesture running.
                showContent(mPtrRecyclerView);
                mPtrRecyclerView.comPleteRefresh();
            }
        });

    }

    @Override
    public void onPullDownToRefresh() {
        getList(false);
    }

    @Override
    public void onPullUpToRefresh() {
        getList(true);
    }
}
