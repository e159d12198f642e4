/*
 * One tab of a paged article list: it loads ZWArticle rows of a single type from Bmob, highest
 * praise first, 15 at a time, into a FindAdapter. The type comes in through the arguments set by
 * newInstance and is read in onCreate. initContentView builds the list and shows the loading view,
 * and lazyLoadData later starts the first query, so initContentView must run first or mAdapter is
 * null. Pull-down reloads from the start; pull-up appends from skipCount.
 */
package company.szkj.composition.ui;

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
import company.szkj.composition.entity.ZWArticle;

import java.util.List;

public class FindItemFragment extends ABaseFragment implements
        PtrAdRecyclerView.OnRefreshListener {

    private static final String FLAG_TYPE = "flag_type";
    private PtrAdRecyclerView mPtrRecyclerView;
    private FindAdapter mAdapter;
    private int mType;

    /**
     * Use this factory, not the constructor: onCreate calls getArguments() with no null check.
     */
    public static FindItemFragment newInstance(int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG_TYPE, flag);
        FindItemFragment fragment = new FindItemFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to type 0 if the key is absent.
        mType = getArguments().getInt(FLAG_TYPE, 0);
    }

    @Override
    public void initContentView(View viewCommon) {
        super.initContentView(viewCommon);
        initLoadingView(viewCommon);
        mPtrRecyclerView = viewCommon.findViewById(R.id.ptrRecyclerView);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(
                new LinearLayoutManager(mActivity));

        mAdapter = new FindAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);

        mPtrRecyclerView.setOnRefreshListener(this);

        showLoading(mPtrRecyclerView);

    }


    @Override
    public int getContentView() {
        return R.layout.fragment_find_item_view;
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();

        // Rows from getTemptList show until the first query succeeds and clears them; on failure
        // they stay.
        mAdapter.appendList(DataManager.getInstance(mActivity).getTemptList());
        mAdapter.notifyDataSetChanged();

        getList(false);
    }

    /**
     * Offset for the next pull-up; after each non-empty successful load it equals the adapter's
     * row count.
     */
    private int skipCount = 0;

    /**
     * isSkip false queries from the start and clears the list on success; isSkip true skips
     * skipCount rows and appends the result.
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
                    mAdapter.setHasMore(false);
                    if (object != null && object.size() > 0) {
                        mAdapter.appendList(object);
                        skipCount = mAdapter.getList().size();
                        // A full page of 15 means more may follow; 15 rows, then 4, gives 19 rows,
                        // skipCount 19 and hasMore false.
                        if (object.size() == 15) {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("TXT",
                            "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
                // Runs on success and failure, so the loading view is always dismissed.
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
