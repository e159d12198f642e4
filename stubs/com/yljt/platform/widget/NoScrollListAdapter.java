/*
 * Stand-in replacement of the platform library: the rows of a NoScrollListView, one view per item.
 */
package com.yljt.platform.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class NoScrollListAdapter {
    protected Context mContext;
    private final List<?> mList;

    public NoScrollListAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    /**
     * The row view of the item at the position.
     */
    public abstract View getView(int position);
}
