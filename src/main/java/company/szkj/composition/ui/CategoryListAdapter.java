/*
 * Binds ZWArticle rows to the composition item layout for the category list, using getItem,
 * getLayoutInflater and mContext from RecyclerViewAdAdapterBase. Each bound row shows title,
 * introduction, remark and a praise count, and tapping the introduction opens the article through
 * PageJumpUtils.toReadDetail.
 */
package company.szkj.composition.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import company.szkj.composition.R;
import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.ZWArticle;

public class CategoryListAdapter extends RecyclerViewAdAdapterBase {

    private PageJumpUtils mPageJumpUtils;

    public CategoryListAdapter(Activity context) {
        super(context);

        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        View v = getLayoutInflater().inflate(R.layout.layout_composition_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders not created by this adapter are left untouched; at data positions getItem must
        // return a ZWArticle or the cast fails.
        if (viewHolder instanceof ViewHolder) {
            final ZWArticle item = (ZWArticle) getItem(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.tvCompositionTitle.setText(item.name);
            ViewFillUtils.showContent(holder.tvCompositionIntroduce, item.introduce);
            holder.tvCompositionRemark.setText(item.remark);
            // The praise label plus the count in brackets, e.g. praise 12 gives the label followed
            // by "(12)".
            holder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + item.praise + ")");

            // A new listener on every bind, so a recycled holder opens the article now bound to it
            // rather than an earlier one.
            holder.tvCompositionIntroduce.setOnClickListener(new DetailListener(item));

            viewFillUtils.initFlagLevel(item.wordFlag, holder.ivImageLevel);
        }
    }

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


    class DetailListener implements View.OnClickListener {

        ZWArticle bean;

        public DetailListener(ZWArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // A listener built with a null article does nothing on click.
            if (bean != null) {
                mPageJumpUtils.toReadDetail(bean);
            }
        }
    }


}
