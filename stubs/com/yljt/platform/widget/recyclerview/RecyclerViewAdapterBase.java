/*
 * Stand-in replacement of the platform library: a RecyclerView adapter over a list of T with
 * header rows before the items (view type 0) and a load-more footer after them. Subclasses
 * create and bind the header and item rows; positions passed to them are adapter positions,
 * headers included.
 */
package com.yljt.platform.widget.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = -0x4c4d;
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected int mHeaderCount;
    private boolean hasMore;
    private PtrRecyclerView.Mode mode = PtrRecyclerView.Mode.BOTH;
    private PtrRecyclerView ptrRecyclerView;

    public RecyclerViewAdapterBase(Context context) {
        this.mContext = context;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    public void setHeaderCount(int headerCount) {
        this.mHeaderCount = headerCount;
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    /**
     * The item at the content index (headers not counted).
     */
    public T getItem(int index) {
        return mList.get(index);
    }

    public void append(T item) {
        mList.add(item);
    }

    public void appendList(List<T> items) {
        if (items != null) {
            mList.addAll(items);
        }
    }

    public void clear() {
        mList.clear();
    }

    public List<T> getList() {
        return mList;
    }

    public int getListCount() {
        return mList.size();
    }

    /**
     * Whether another page exists: the footer then reads "loading" and asks for it when shown;
     * otherwise it reads "no more".
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setMode(PtrRecyclerView.Mode mode) {
        this.mode = mode;
    }

    PtrRecyclerView.Mode getMode() {
        return mode;
    }

    void attach(PtrRecyclerView ptrRecyclerView) {
        this.ptrRecyclerView = ptrRecyclerView;
    }

    /**
     * The footer shows when the mode loads pages from the end, also under an emptied list, so that
     * removing the last item (notifyItemRemoved) changes one row only.
     */
    private boolean hasFooter() {
        return mode.allowsEnd();
    }

    @Override
    public int getItemCount() {
        return mHeaderCount + getListCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderCount) {
            return TYPE_HEADER;
        }
        if (position < mHeaderCount + getListCount()) {
            return TYPE_CONTENT;
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_FOOTER) {
            holder = new FooterViewHolder(parent.getContext());
            if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() != null) {
                holder.itemView.setLayoutParams(((RecyclerView) parent).getLayoutManager()
                        .generateLayoutParams(holder.itemView.getLayoutParams()));
            }
        } else {
            holder = onCreateContentViewHolder(parent, viewType);
        }
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            setFullSpan(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            footer.progressBar.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            footer.textView.setText(hasMore ? "正在加载更多..." : "没有更多了");
            if (hasMore && ptrRecyclerView != null) {
                ptrRecyclerView.onFooterShown();
            }
            return;
        }
        onBindContentViewHolder(holder, position);
    }

    /**
     * Header and footer rows span the whole width of a staggered grid.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            setFullSpan(holder);
        }
    }

    private static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        final ProgressBar progressBar;
        final TextView textView;

        FooterViewHolder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (44 * density + 0.5f)));
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            int size = (int) (18 * density + 0.5f);
            LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(size, size);
            pbParams.rightMargin = (int) (8 * density + 0.5f);
            layout.addView(progressBar, pbParams);
            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(13);
            layout.addView(textView);
        }
    }
}
