/*
 * Binds ranked composition rows for the find tabs to layout_composition_item_view, on top of the
 * base adapter that holds the item list. The first three positions get top-1, top-2 and top-3
 * badges, and every later row hides the badge. Each row also shows the title, introduction,
 * remark, praise count and a level image from wordFlag. A tap on the introduction opens the detail
 * page through the adapter's PageJumpUtils.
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

public class FindAdapter extends RecyclerViewAdAdapterBase {
    private PageJumpUtils mPageJumpUtils;

    public FindAdapter(Activity context) {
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
        // Holders not created by onCreateDataViewHolder are left untouched.
        if (holder instanceof ViewHolder) {
            // Each item in the base list must be a ZWArticle, or this cast throws
            // ClassCastException.
            ZWArticle bean = (ZWArticle) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Badges follow the adapter position, so they mark list order; when the list is sorted
            // by praise descending, position 0 is the most praised item.
            if (position == 0) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top1);
            } else if (position == 1) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top2);
            } else if (position == 2) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
                viewHolder.ivRecommend.setImageResource(R.drawable.icon_top3);
            } else {
                // Hiding is required because rows are recycled; a holder that showed the top-1
                // badge at position 0 may be reused for position 5.
                viewHolder.ivRecommend.setVisibility(View.GONE);
            }
            viewHolder.tvCompositionTitle.setText(bean.name);
            ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, bean.introduce);
            viewHolder.tvCompositionRemark.setText(bean.remark);
            // The count goes in parentheses after the localized praise label; a count of 3 gives
            // the label plus "(3)".
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + bean.praise + ")");
            // A fresh listener on each bind keeps a recycled row pointing at the item it currently
            // shows.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));
            viewFillUtils.initFlagLevel(bean.wordFlag, viewHolder.ivImageLevel);
        }
    }

    /**
     * Caches the six child views of a row, including the ivRecommend rank badge, once per inflated
     * row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;
        private ImageView ivRecommend;
        private ImageView ivImageLevel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompositionTitle = itemView.findViewById(R.id.tvCompositionTitle);
            tvCompositionIntroduce = itemView.findViewById(R.id.tvCompositionIntroduce);
            tvCompositionRemark = itemView.findViewById(R.id.tvCompositionRemark);
            tvCompositionPraise = itemView.findViewById(R.id.tvCompositionPraise);
            ivRecommend = itemView.findViewById(R.id.ivRecommend);
            ivImageLevel = itemView.findViewById(R.id.ivImageLevel);
        }
    }

    /**
     * 查看作文的监听
     */
    class DetailListener implements View.OnClickListener {
        ZWArticle bean;

        public DetailListener(ZWArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // A click does nothing when the item captured at bind time is null.
            if (bean != null) {
                mPageJumpUtils.toReadDetail(bean);
            }
        }
    }
}
