/*
 * Shows the articles of one category, chosen by the CategoryEntity in the launching intent, as a
 * pull-to-refresh list backed by Bmob queries. Pull-down reloads the first page and pull-up
 * fetches the next page of 15, highest praise first. The skipCount field links the two: each
 * non-empty successful load sets it to the adapter's row count, and the next pull-up skips that
 * many.
 */
package company.szkj.composition.ui;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.data.DataManager;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.ZWArticle;

import java.util.List;

public class CategoryListActivity extends ABaseActivity implements
        PtrAdRecyclerView.OnRefreshListener {


    @ViewInject(R.id.ptrRecyclerView)
    private PtrAdRecyclerView mPtrRecyclerView;

    /**
     * The category id, used as the "type" filter in every query.
     */
    private int mType;

    private CategoryListAdapter mAdapter;
    private int skipCount = 0;
    private CategoryEntity categoryEntity;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_common_lsit);
        initHeaderView();
        enableBack();

        // The intent must carry a CategoryEntity under "category_entity"; its name becomes the
        // title and its id the filter.
        categoryEntity = (CategoryEntity) getIntent().getSerializableExtra("category_entity");
        setTitle(categoryEntity.name);
        mType = categoryEntity.id;

        mPtrRecyclerView.getRefreshableView().setLayoutManager(
                new LinearLayoutManager(mActivity));

        initLoadingView();
        mAdapter = new CategoryListAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);

        mPtrRecyclerView.setOnRefreshListener(this);

        showLoading(mPtrRecyclerView);
        // Rows from getTemptList show at once; a successful first query clears and replaces them,
        // while a failed one leaves them in place.
        mAdapter.appendList(DataManager.getInstance(mActivity).getTemptList());
        mAdapter.notifyDataSetChanged();

        getList(false);

    }

    /**
     * Asynchronous query for up to 15 articles of mType; isSkip false starts from the beginning
     * and clears the list on success, isSkip true starts at skipCount and appends.
     */
    private void getList(final boolean isSkip) {
        BmobQuery<ZWArticle> query = new BmobQuery<ZWArticle>();
        query.addWhereEqualTo("type", mType);
        query.setLimit(15);
        query.order("-praise");
        if (isSkip) {
            query.setSkip(skipCount);
        }
        query.findObjects(new FindListener<ZWArticle>() {
            @Override
            public void done(List<ZWArticle> object, BmobException e) {
                if (e == null) {
                    LogUtil.i("TXT",
                            "查询成功：共" + object.size() + "条数据。");

                    if (!isSkip) {
                        mAdapter.clear();
                    }
                    // hasMore turns true only for a full page: 15 rows, then 7 rows, gives 22
                    // rows, skipCount 22 and no further page; an empty result leaves it false.
                    mAdapter.setHasMore(false);
                    if (object != null && object.size() > 0) {
                        mAdapter.appendList(object);
                        skipCount = mAdapter.getList().size();
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("TXT",
                            "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
                // Runs after success and failure alike, so the loading view is left either way.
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
