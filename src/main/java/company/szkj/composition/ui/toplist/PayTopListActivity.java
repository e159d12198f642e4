/*
 * Shows a pull-to-refresh list of LoginUser records whose integral is above zero, highest first,
 * fetched from Bmob in pages of twenty. addViewIntoContent builds the view and starts the first
 * load. Pull-down and pull-up both call updateMineData and differ only in the mIsSkip flag they
 * set before the call. The query callback fills PayTopListAdapter, sets its has-more flag, stores
 * the loaded row count in mSkip for the next page and ends the refresh indicator. Paging stops
 * once the adapter holds 500 rows.
 */
package company.szkj.composition.ui.toplist;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;
import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.usersystem.LoginUser;

import java.util.List;

public class PayTopListActivity extends ABaseActivity implements PtrRecyclerView.OnRefreshListener{
    private static final int PAGE_SIZE = 20;

    @ViewInject(R.id.ptrRecyclerView)
    private PtrRecyclerView mPtrRecyclerView;
    private PayTopListAdapter mAdapter = null;
    /**
     * True for a load-more request. The query then skips mSkip rows, and the results are appended
     * instead of replacing the list.
     */
    private boolean mIsSkip = false;
    /**
     * Row count already in the adapter, updated after each non-empty successful load. For example,
     * after three full pages it is 60, so the next page starts at the 61st row.
     */
    private int mSkip = 0;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_pay_top_list_view);
        initView();
    }

    private void initView() {
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.pay_top_list));

        setRightTitle(resources.getString(R.string.get_score_type));
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.showDialogAlert(mActivity, getString(R.string.reward_score_tip_local));
            }
        });

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(layoutManager);
        mAdapter = new PayTopListAdapter(mActivity);
        mAdapter.setMode(PtrRecyclerView.Mode.BOTH);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        mIsSkip = false;
        // The dialog is set up here and closed first thing in the query callback, on success or
        // failure.
        LProgressLoadingDialog.initProgressLoadingDialog(mActivity,resources.getString(R.string.loading_));
        updateMineData();
    }

    public void updateMineData() {
        BmobQuery<LoginUser> bmobQuery = new BmobQuery<>();
        bmobQuery.setLimit(PAGE_SIZE);
        // Descending by integral, and users at zero or below are excluded, so every listed row has
        // a positive value.
        bmobQuery.order("-integral");
        bmobQuery.addWhereGreaterThan("integral",0);
        // With the flag off no skip is set, so a refresh always reloads from the first row.
        if(mIsSkip) {
            bmobQuery.setSkip(mSkip);
        }
        bmobQuery.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                LProgressLoadingDialog.closeDialog();
                if(e==null) {
                    if(list!=null&&list.size()>0) {
                        LogUtil.e("TXT","刷新数据成功!");
                        // A refresh replaces the rows only once non-empty data has arrived. On an
                        // empty or failed refresh the old rows stay.
                        if(!mIsSkip){
                            mAdapter.clear();
                        }
                        // A short page marks the end. For example, 13 rows turns has-more off,
                        // while a full 20 leaves it on.
                        if(list.size()<PAGE_SIZE) {
                            mAdapter.setHasMore(false);
                        }else {
                            mAdapter.setHasMore(true);
                        }
                        mAdapter.appendList(list);
                        mSkip = mAdapter.getListCount();
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mAdapter.setHasMore(false);
                        mAdapter.notifyDataSetChanged();
                    }
                }else {
                    AlertUtil.showShort(mActivity,"服务器拥挤,获取数据较慢稍后再试...");
                    mAdapter.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                }
                // Runs on every branch, so the pull indicator stops whatever the result.
                mPtrRecyclerView.comPleteRefresh();
            }
        });
    }

    @Override
    public void onPullDownToRefresh() {
        mIsSkip = false;
        updateMineData();
    }

    @Override
    public void onPullUpToRefresh() {
        // Caps the list at 500 rows, which is 25 full pages. Further pull-ups only show the
        // notice, disable has-more and stop the indicator, without querying.
        if(mAdapter!=null&&mAdapter.getListCount()>=500){
            AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.list_max_tip,"500"));
            mAdapter.setHasMore(false);
            mAdapter.notifyDataSetChanged();
            mPtrRecyclerView.comPleteRefresh();
            return;
        }
        mIsSkip = true;
        updateMineData();
    }
}
