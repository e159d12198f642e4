/*
 * Stand-in replacement of the platform library: a pull-to-refresh frame (ultra-ptr) around a
 * RecyclerView. Pulling down asks the listener to refresh; when the list's load-more footer shows
 * and the adapter has more pages, the listener is asked for the next page. comPleteRefresh ends
 * both.
 */
package com.yljt.platform.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrRecyclerView extends PtrFrameLayout {
    private RecyclerView recyclerView;
    private OnRefreshListener onRefreshListener;
    private RecyclerViewAdapterBase<?> adapter;
    private boolean loadingMore;

    /**
     * Which pulls are on: from the start (pull down to refresh), from the end (load the next
     * page), both or none.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    public PtrRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PtrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(recyclerView, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mContent = recyclerView;
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        addPtrUIHandler(header);
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mode().allowsStart() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullDownToRefresh();
                }
            }
        });
    }

    /**
     * The list inside the frame; set its layout manager here.
     */
    public RecyclerView getRefreshableView() {
        return recyclerView;
    }

    /**
     * Shows the adapter's rows; the adapter's mode says which pulls are on.
     */
    public void setAdapter(RecyclerViewAdapterBase<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        recyclerView.setAdapter(adapter);
    }

    private Mode mode() {
        return adapter != null ? adapter.getMode() : Mode.BOTH;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends the pull-down indicator and the load-more state.
     */
    public void comPleteRefresh() {
        loadingMore = false;
        if (isRefreshing()) {
            refreshComplete();
        }
    }

    /**
     * Called by the adapter when its load-more footer is shown while it has more pages. Asks the
     * listener for the next page once, until comPleteRefresh.
     */
    void onFooterShown() {
        if (!mode().allowsEnd() || loadingMore || onRefreshListener == null || isRefreshing()) {
            return;
        }
        loadingMore = true;
        // Posted, since the footer is shown while the list lays out, when the list must not change.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onPullUpToRefresh();
                }
            }
        });
    }
}
