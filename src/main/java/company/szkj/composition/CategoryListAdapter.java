/*
 * Binds category list items to the layout_composition_item_view row layout, on top of the base
 * adapter that holds the item list. Each bound row shows the title, introduction, remark, praise
 * count and a level image picked from wordFlag. A tap on the introduction opens that item's detail
 * page through PageJumpUtils.
 */
package company.szkj.composition;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.ZWArticle;

public class CategoryListAdapter extends RecyclerViewAdAdapterBase {
    private PageJumpUtils mPageJumpUtils;

    public CategoryListAdapter(Activity context) {
        super(context);
        // One PageJumpUtils, built from the activity, is shared by the click listeners of every
        // row.
        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_composition_item_view, parent, false));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders not created by onCreateDataViewHolder are left untouched here.
        if (holder instanceof ViewHolder) {
            // Each item in the base list must be a ZWArticle, or this cast throws
            // ClassCastException.
            ZWArticle bean = (ZWArticle) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvCompositionTitle.setText(bean.name);
            ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, bean.introduce);
            viewHolder.tvCompositionRemark.setText(bean.remark);
            // The localized praise label is followed by the count in parentheses; a count of 12
            // shows as the label plus "(12)".
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + bean.praise + ")");
            // A new listener is set on each bind, so a recycled row opens the item it now shows
            // and not the one it showed before.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));
            viewFillUtils.initFlagLevel(bean.wordFlag, viewHolder.ivImageLevel);
        }
    }

    /**
     * Looks up the row's child views once per inflated row, so binds avoid repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;
        private ImageView ivImageLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
            ivImageLevel = itemView.findViewById(R.id.ivImageLevel);
        }
    }

    /**
     * 查看作文的监听
     */
    class DetailListener implements View.OnClickListener {
        /**
         * The item captured at bind time; the click opens this item, even after the row is
         * rebound.
         */
        ZWArticle bean;

        public DetailListener(ZWArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // A click on a row whose item is null does nothing.
            if (bean != null) {
                mPageJumpUtils.toReadDetail(bean);
            }
        }
    }
}
