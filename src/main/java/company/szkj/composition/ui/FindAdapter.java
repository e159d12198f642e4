/*
 * Binds ZWArticle rows to the composition item layout for the tabbed lists, using getItem,
 * getLayoutInflater and mContext from RecyclerViewAdAdapterBase. The first three data positions
 * carry rank badges and all later rows hide the badge. Each row shows title, introduction, remark
 * and praise count, and a tap on the introduction opens the article through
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

public class FindAdapter extends RecyclerViewAdAdapterBase {

    private PageJumpUtils mPageJumpUtils;

    public FindAdapter(Activity context) {
        super(context);

        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = getLayoutInflater().inflate(R.layout.layout_composition_item_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Holders from other view types are skipped; at data positions getItem must return a
        // ZWArticle.
        if (viewHolder instanceof ViewHolder) {
            final ZWArticle item = (ZWArticle) getItem(position);
            ViewHolder holder = (ViewHolder) viewHolder;

            // Positions 0, 1 and 2 get icon_top1, icon_top2 and icon_top3; the list is ordered by
            // praise, so these mark the three most praised rows.
            if (position == 0) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivRecommend.setImageResource(R.drawable.icon_top1);
            } else if (position == 1) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivRecommend.setImageResource(R.drawable.icon_top2);
            } else if (position == 2) {
                holder.ivRecommend.setVisibility(View.VISIBLE);
                holder.ivRecommend.setImageResource(R.drawable.icon_top3);
            } else {
                // Hiding is required because holders are recycled: a holder that showed a badge at
                // position 1 and is reused at position 7 would otherwise keep it.
                holder.ivRecommend.setVisibility(View.GONE);
            }

            holder.tvCompositionTitle.setText(item.name);
            ViewFillUtils.showContent(holder.tvCompositionIntroduce, item.introduce);
            holder.tvCompositionRemark.setText(item.remark);
            // The praise label plus the count in brackets, e.g. praise 30 gives the label followed
            // by "(30)".
            holder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + item.praise + ")");

            // Replaced on every bind so a recycled holder opens the article it now shows.
            holder.tvCompositionIntroduce.setOnClickListener(new DetailListener(item));

            viewFillUtils.initFlagLevel(item.wordFlag, holder.ivImageLevel);
        }
    }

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
            ivImageLevel =  itemView.findViewById(R.id.ivImageLevel);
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
