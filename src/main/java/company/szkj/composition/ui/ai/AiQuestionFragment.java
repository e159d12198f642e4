/*
 * Shows the stored AI question history in a scrolling list without paging. Layout setup happens in
 * initContentView, and the fragment's lazy-load hook then calls loadData. loadData replaces the
 * adapter's contents with the list held by DataManager and scrolls to the newest entry. The
 * pull-to-refresh callbacks are left empty, so the list changes only when loadData is called
 * again.
 */
package company.szkj.composition.ui.ai;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.base.ad.PtrAdRecyclerView;
import company.szkj.composition.data.DataManager;

public class AiQuestionFragment extends ABaseFragment implements PtrAdRecyclerView.OnRefreshListener {

    private AiQuestionAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    private PtrAdRecyclerView mPtrRecyclerView;
    private int mType;

    /**
     * Arguments set here are required by onCreate, which reads them without a null check.
     */
    public static AiQuestionFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag_type", type);
        AiQuestionFragment contentFragment = new AiQuestionFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getArguments().getInt("flag_type", 0);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_find_item_view;
    }

    @Override
    public void initContentView(View contentView) {
        super.initContentView(contentView);
        initLoadingView(contentView);
        mPtrRecyclerView = contentView.findViewById(R.id.ptrRecyclerView);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        mPtrRecyclerView.getRefreshableView().setLayoutManager(linearLayoutManager);
        mAdapter = new AiQuestionAdapter(mActivity);
        mAdapter.setMode(PtrAdRecyclerView.Mode.DISABLED);
        mPtrRecyclerView.setAdapter(mAdapter);
        mPtrRecyclerView.setOnRefreshListener(this);
        showLoading(mPtrRecyclerView);
    }

    @Override
    public void lazyLoadData() {
        super.lazyLoadData();
        loadData();
    }

    /**
     * Clears the list and reloads it in full each time, so repeated calls never add duplicate
     * items; the call is skipped when it arrives before initContentView has created the adapter.
     */
    public void loadData() {
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.appendList(DataManager.getInstance(mActivity).getAiQuestionList());
            mAdapter.notifyDataSetChanged();
            showContent(mPtrRecyclerView);
            mPtrRecyclerView.comPleteRefresh();
            // Scrolling is posted 100 ms later, after notifyDataSetChanged has had a chance to lay
            // out the new rows; with an empty list lastIndex is -1, and the scroll is skipped.
            mPtrRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int lastIndex = mAdapter.getListCount() - 1;
                    if (lastIndex >= 0) {
                        linearLayoutManager.scrollToPosition(lastIndex);
                    }
                }
            }, 100);
        }
    }

    /**
     * Both refresh callbacks do nothing, so a refresh gesture never reloads data.
     */
    @Override
    public void onPullDownToRefresh() {

    }

    @Override
    public void onPullUpToRefresh() {

    }


}
