/*
 * One tab of the public article list. lazyLoadData first shows DataManager's cached list, then
 * asks Bmob for entries that have ranomId and a systemType of 2, 15 per page. The type argument
 * selects the sort: newest first for 0, most praised for anything else. Pulling down reloads from
 * the start and replaces the adapter contents. Pulling up appends the next page, using skipCount
 * to skip the rows already held.
 */
package company.szkj.composition.newarticle;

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
import company.szkj.composition.entity.WriteWordEntity;

import java.util.List;

public class NewArticleFragment extends ABaseFragment implements PtrAdRecyclerView.OnRefreshListener {

    private PtrAdRecyclerView mPtrRecyclerView;
    private ArticleAdapter mAdapter;
    private int skipCount = 0;
    private int mType;

    /**
     * The type is stored in the arguments, so it survives when the fragment is recreated.
     */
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
        // Missing arguments fall back to type 0, the newest-first order.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);
        initLoadingView(view);
        mPtrRecyclerView = view.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new ArticleAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        // The loading view stays up until the first query finishes, whether it succeeds or fails.
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // These cached items are shown at once. The first successful non-paging response clears
        // them.
        mAdapter.appendList(DataManager.getInstance(mActivity).getOtherTemptList());
        mAdapter.notifyDataSetChanged();
        getList(false);
    }

    private void getList(final boolean isSkip) {
        BmobQuery<WriteWordEntity> categoryBmobQuery = new BmobQuery<>();
        categoryBmobQuery.addWhereExists("ranomId");
        categoryBmobQuery.addWhereEqualTo("systemType", 2);
        categoryBmobQuery.setLimit(15);
        if (mType == 0) {
            categoryBmobQuery.order("-createdAt");
        } else {
            categoryBmobQuery.order("-praise");
        }
        // Only paging requests skip rows, so a refresh always starts from the first row.
        if (isSkip) {
            categoryBmobQuery.setSkip(skipCount);
        }
        categoryBmobQuery.findObjects(new FindListener<WriteWordEntity>() {
            @Override
            public void done(List<WriteWordEntity> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");

                    // A refresh empties the adapter even when the server returns no rows.
                    if (!isSkip)
                        mAdapter.clear();
                    // More pages are assumed only after a full page comes back. Example: 15 rows
                    // gives skipCount 15 and hasMore true, and a next page of 7 gives 22 and
                    // false.
                    mAdapter.setHasMore(false);
                    if (object != null && object.size() > 0) {
                        mAdapter.appendList(object);
                        // The offset is taken from the adapter's total size, not from this page's
                        // count.
                        skipCount = mAdapter.getList().size();
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
                // This runs after failures too, so the spinner and loading view never stay up.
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

    @Override
    public int getContentView() {
        return R.layout.fragment_find_item_view;
    }
}
