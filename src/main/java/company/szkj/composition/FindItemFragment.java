/*
 * Shows one type's compositions in a pull-to-refresh list inside a find tab. newInstance stores
 * the type in the arguments and onCreate reads it back. initContentView wires the list and
 * adapter, then lazyLoadData shows DataManager's temporary list and issues the first Bmob query,
 * sorted by praise count, highest first. Pull-down reloads the first page and replaces the list,
 * and pull-up requests the next 15 rows after skipCount. initContentView has to run before
 * lazyLoadData, which uses mAdapter.
 */
package company.szkj.composition;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.CompositionEntity;

import java.util.List;

public class FindItemFragment extends ABaseFragment implements PtrAdRecyclerView.OnRefreshListener {

    private PtrAdRecyclerView mPtrRecyclerView;
    private FindAdapter mAdapter;
    private int mType;
    /**
     * Offset for the next pull-up, kept equal to the adapter's item count after each non-empty
     * result.
     */
    private int skipCount = 0;

    public static FindItemFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate.
        args.putInt("flag_type", type);
        FindItemFragment sampleFragment = new FindItemFragment();
        sampleFragment.setArguments(args);
        return sampleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the arguments lack the key, the type falls back to 0, the first tab.
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public void initContentView(View mainView) {
        super.initContentView(mainView);
        initLoadingView(mainView);
        mPtrRecyclerView = mainView.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new FindAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        // The loading view stays up until done() calls showContent, whether the query succeeds or
        // fails.
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        // The temporary list is shown until the first successful query clears it, since that query
        // passes isSkip as false.
        mAdapter.appendList(DataManager.getInstance(mActivity).getTemptList());
        mAdapter.notifyDataSetChanged();
        getList(false);
    }

    /**
     * 查询列表
     *
     * @param isSkip true：上拉加载更多            false：下拉刷新
     */
    private void getList(final boolean isSkip) {
        //查询列表
        BmobQuery<CompositionEntity> query = new BmobQuery<CompositionEntity>();
        query.addWhereEqualTo("type", mType);
        // Page size; it must match the 15 compared in done() to decide whether more pages exist.
        query.setLimit(15);
        query.order("-praise");//根据点赞数字段降序显示
        if (isSkip) {
            // A refresh never skips rows and always starts from the first one.
            query.setSkip(skipCount);
        }
        query.findObjects(new FindListener<CompositionEntity>() {

            @Override
            public void done(List<CompositionEntity> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
                    if (!isSkip) {
                        mAdapter.clear();
                    }
                    // Cleared first so that an empty or partial page stops paging; only an exactly
                    // full page of 15 re-enables it.
                    mAdapter.setHasMore(false);
                    if (object == null || object.size() <= 0) {
                        //没有新增数据
                    } else {
                        //新增数据
                        mAdapter.appendList(object);
                        // After a refresh of 15 rows and one load-more of 15, the adapter holds 30
                        // items, so the next pull-up skips 30.
                        skipCount = mAdapter.getList().size();
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the rows and skipCount stay as they were, so a later pull-up
                    // retries the same offset.
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
                // Runs on both paths so the loading view and the refresh indicator never stay
                // stuck.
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
