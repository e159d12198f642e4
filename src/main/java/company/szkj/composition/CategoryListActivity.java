/*
 * Shows one category's compositions in a pull-to-refresh list, filled from Bmob queries sorted by
 * praise count, highest first. addViewIntoContent reads the category from the intent, wires the
 * list and adapter, shows DataManager's temporary list and then starts the first query. Pull-down
 * reloads the first page and replaces the list. Pull-up asks for the next page starting at
 * skipCount, which done() keeps equal to the number of items the adapter holds. Pages are 15 rows,
 * and only a full page turns on "has more".
 */
package company.szkj.composition;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.CompositionEntity;

import java.util.List;

public class CategoryListActivity extends ABaseActivity implements PtrAdRecyclerView.OnRefreshListener {

    @ViewInject(R.id.ptrRecyclerView)
    private PtrAdRecyclerView mPtrRecyclerView;
    private CategoryListAdapter mAdapter;
    private int mType;
    private CategoryEntity categoryEntity;
    /**
     * Offset for the next pull-up query, set to the adapter's item count after each non-empty
     * result; with 30 items held, the next page starts at row 30.
     */
    private int skipCount = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_common_lsit);
        initHeaderView();
        enableBack();
        // The intent must carry a CategoryEntity under "category_entity"; its name becomes the
        // title and its id becomes the type filter for every query.
        categoryEntity = (CategoryEntity) getIntent().getSerializableExtra("category_entity");
        setTitle(categoryEntity.name);
        mType = categoryEntity.id;
        mPtrRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(mActivity));
        initLoadingView();
        mAdapter = new CategoryListAdapter(mActivity);
        // BOTH enables pull-down refresh as well as pull-up load-more.
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        showLoading(mPtrRecyclerView);
        // The temporary list stays visible until the first successful query, which clears it
        // because that call passes isSkip as false.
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
        // Page size; it must match the 15 in done(), which decides whether more pages remain.
        query.setLimit(15);
        query.order("-praise");//根据点赞数字段降序显示
        if (isSkip) {
            // Only load-more skips rows; a refresh always starts from the first row.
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
                    // Reset first so that an empty or short page ends paging; 15 rows turn it back
                    // on, while 7 rows leave it off.
                    mAdapter.setHasMore(false);
                    if (object == null || object.size() <= 0) {
                        //没有新增数据
                    } else {
                        //新增数据
                        mAdapter.appendList(object);
                        skipCount = mAdapter.getList().size();
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the list keeps its rows and skipCount is unchanged, so the next
                    // pull-up retries the same offset.
                    LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
                // Runs on success and failure alike, so the loading view and the refresh indicator
                // are cleared either way.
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
