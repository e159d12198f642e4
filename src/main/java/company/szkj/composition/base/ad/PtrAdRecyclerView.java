package company.szkj.composition.base.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.yljt.platform.widget.recyclerview.PtrRecyclerView;

/**
 * The pull-to-refresh list for RecyclerViewAdAdapterBase adapters. Mode and OnRefreshListener are
 * the platform list's, and setAdapter takes these adapters because they are platform adapters.
 */
public class PtrAdRecyclerView extends PtrRecyclerView {

    public PtrAdRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
