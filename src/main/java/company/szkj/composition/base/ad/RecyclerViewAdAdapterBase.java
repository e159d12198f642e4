package company.szkj.composition.base.ad;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.common.ViewFillUtils;

import java.util.List;

/**
 * Adapter base of the PtrAdRecyclerView lists. Items are of any type (getItem is cast by the
 * subclass), and subclasses create and bind the item rows by data index, without the header rows.
 */
public abstract class RecyclerViewAdAdapterBase extends RecyclerViewAdapterBase<Object> {

    protected Resources resources;
    protected ViewFillUtils viewFillUtils;

    public RecyclerViewAdAdapterBase(Context context) {
        super(context);
        resources = context.getResources();
        viewFillUtils = new ViewFillUtils(context);
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    /**
     * @param position 数据的下标，不含头部
     */
    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindDataViewHolder(holder, position - mHeaderCount);
    }

    /**
     * 添加任意类型的数据，null不添加
     */
    @Override
    public void appendList(List list) {
        super.appendList(list);
    }
}
