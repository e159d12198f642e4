/*
 * Stand-in replacement of the platform library: a vertical list that shows every row of its
 * adapter as a child, so it can sit in a ScrollView without scrolling itself.
 */
package com.yljt.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NoScrollListView extends LinearLayout {

    public NoScrollListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Adds the adapter's rows, in order, after the children already there.
     */
    public void setAdapter(NoScrollListAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }
}
