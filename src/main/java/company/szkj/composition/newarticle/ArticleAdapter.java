/*
 * Binds published articles into the data rows of an ad-capable adapter base. Only holders of this
 * ViewHolder type are bound here. Each row shows a recommend badge for VIP-published items, the
 * title, the introduction, the author with a fallback label, the praise count and a level icon.
 * Tapping the introduction always opens the read detail.
 */
package company.szkj.composition.newarticle;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import company.szkj.composition.R;
import company.szkj.composition.base.ad.RecyclerViewAdAdapterBase;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.ZWOtherArticle;

public class ArticleAdapter extends RecyclerViewAdAdapterBase {
    private PageJumpUtils mPageJumpUtils;

    /**
     * PageJumpUtils is built from this activity and later opens the read detail screen.
     */
    public ArticleAdapter(Activity context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_article_composition_item_view, parent, false));
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // getItem returns Object here, so every item reaching this branch must be a
            // ZWOtherArticle.
            ZWOtherArticle bean = (ZWOtherArticle) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The badge is set both ways because holders are recycled, and a badge left visible
            // would leak into other rows. GONE also frees the badge's space.
            if (bean.isVipUserPublish) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivRecommend.setVisibility(View.GONE);
            }
            viewHolder.tvCompositionTitle.setText(bean.name);
            ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce, bean.introduce);
            // An empty or null author falls back to the anonymous label, so author "" gives
            // "作者:匿名".
            viewHolder.tvCompositionRemark.setText("作者:" + (TextUtils.isEmpty(bean.author) ? "匿名" : bean.author));
            // The count goes in parentheses after the localized praise label, so praise 12 shows
            // as the label followed by "(12)".
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + bean.praise + ")");
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));
            // The level icon is chosen from the article's wordFlag.
            viewFillUtils.initFlagLevel(bean.wordFlag, viewHolder.ivImageLevel);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCompositionTitle, tvCompositionIntroduce, tvCompositionRemark, tvCompositionPraise;
        private ImageView ivRecommend, ivImageLevel;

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
     * Unlike the personal list, this one never opens the editor, only the read detail.
     */
    class DetailListener implements View.OnClickListener {
        ZWOtherArticle bean;

        public DetailListener(ZWOtherArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                mPageJumpUtils.toReadDetail(this.bean);
            }
        }
    }
}
