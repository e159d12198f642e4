/*
 * Lists the user's writing for one tab chosen by "flag_type". Type 0 shows the whole local draft
 * list from DataManager at once. Any other type queries ZWOtherArticle records on Bmob whose
 * systemType equals the type and whose userID is either the user's bound IMEI or objectId, newest
 * created first, 20 per page. lazyLoadData starts the first load. Pull-down reloads from the
 * start, and pull-up appends the next page using skipCount as the offset.
 */
package company.szkj.composition.me;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.ZWOtherArticle;

import java.util.Arrays;
import java.util.List;

/***
 *  我的写作Fragment
 */
public class MyWriteWordFragment extends ABaseFragment implements PtrRecyclerView.OnRefreshListener {

    private PtrRecyclerView mPtrRecyclerView;
    private MyWriteWordListAdapter mAdapter;
    private int mType;

    public static MyWriteWordFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("flag_type", type);
        MyWriteWordFragment fragment = new MyWriteWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key selects the draft tab.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public void initContentView(View view) {
        super.initContentView(view);

        initLoadingView(view);

        mPtrRecyclerView = view.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new MyWriteWordListAdapter(this);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        enableImageLoaderLimit(mPtrRecyclerView);

        showLoading(mPtrRecyclerView);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mine_write_item_view;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();

        getList(false);
    }

    /**
     * Number of rows in the adapter after the last non-empty server page; it is updated only when
     * a page returned items.
     */
    private int skipCount = 0;

    /***
     * 加载列表，isSkip 为 true 时接着已加载的数据继续取
     *
     * @param isSkip
     */
    private void getList(final boolean isSkip) {
        // The draft tab ignores isSkip, so pull-up reloads the whole local list just as pull-down
        // does.
        if (mType == 0) {//草稿箱
            mAdapter.clear();
            mAdapter.appendList(DataManager.getInstance(mActivity).getDraftList());
            mAdapter.notifyDataSetChanged();

            // 刷新完成
            showContent(mPtrRecyclerView);
            mPtrRecyclerView.comPleteRefresh();
        } else {
            BmobQuery<ZWOtherArticle> bmobQuery = new BmobQuery<>();
            // Matching userID against either value shows records saved under the bound IMEI as
            // well as those saved under the account's objectId.
            List<String> list = Arrays.asList(ApplicationLL.instance.getLoginUser().getBindImei(), ApplicationLL.instance.getLoginUser().getObjectId());
            bmobQuery.addWhereContainedIn("userID", list);
            bmobQuery.addWhereEqualTo("systemType", mType);
            bmobQuery.setLimit(20);// 每页20条
            bmobQuery.order("-createdAt");//按时间降序排列
            if (isSkip) {
                bmobQuery.setSkip(skipCount);
            }

            //执行查询方法
            bmobQuery.findObjects(new FindListener<ZWOtherArticle>() {
                @Override
                public void done(List<ZWOtherArticle> list, BmobException e) {
                    if (e == null) {
                        LogUtil.i("TXT", "查询成功：共" + list.size() + "条数据。");

                        // Clearing happens only after a successful query, so a failure keeps the
                        // old rows, while an empty pull-down result empties the tab.
                        if (!isSkip) {
                            mAdapter.clear();
                        }
                        if (list != null && list.size() > 0) {// 更新数据成功
                            mAdapter.appendList(list);
                            // Example: pull-down returns 20, so skipCount is 20; a pull-up
                            // returning 7 makes it 27, the number of records loaded since the last
                            // reset.
                            skipCount = mAdapter.getList().size();
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                    }

                    // 刷新完成
                    showContent(mPtrRecyclerView);
                    mPtrRecyclerView.comPleteRefresh();
                }
            });
        }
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
