/*
 * Binds public articles into rows of an ad-capable RecyclerView adapter, showing title,
 * introduction, author and praise count, plus a recommend badge and a flag/level image. Tapping
 * the introduction opens the read detail page for that article. Rows are created and filled
 * through the base class's onCreateDataViewHolder and onBindDataViewHolder hooks.
 */
package company.szkj.composition.ui.newarticle;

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

    public ArticleAdapter(Activity context) {
        super(context);
        mPageJumpUtils = new PageJumpUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_article_composition_item_view, parent, false));
    }


    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders of any other type made by the base class are left untouched; only this adapter's
        // ViewHolder is filled.
        if (holder instanceof ViewHolder) {
            // The base class is not given an item type here, so getItem's result is cast, and an
            // item of another type would throw ClassCastException.
            ZWOtherArticle item = (ZWOtherArticle) getItem(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            //是否显示推荐
            if (item.isVipUserPublish) {
                // Both branches set visibility, so a recycled row never keeps the badge of a
                // previous item.
                itemHolder.ivRecommend.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivRecommend.setVisibility(View.GONE);
            }
            itemHolder.tvCompositionTitle.setText(item.name);
            ViewFillUtils.showContent(itemHolder.tvCompositionIntroduce, item.introduce);
            // A null or empty author falls back to 匿名: author "abc" shows 作者:abc, and author ""
            // shows 作者:匿名.
            itemHolder.tvCompositionRemark.setText("作者:" + (TextUtils.isEmpty(item.author) ? "匿名" : item.author));
            // The count follows the praise label in parentheses; for example, a praise of 12
            // appends (12).
            itemHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise) + "(" + item.praise + ")");
            itemHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(item));
            //设置标记和级别
            viewFillUtils.initFlagLevel(item.wordFlag, itemHolder.ivImageLevel);
        }
    }

    class DetailListener implements View.OnClickListener {

        ZWOtherArticle bean;

        public DetailListener(ZWOtherArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            if (bean != null) {
                mPageJumpUtils.toReadDetail(bean);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCompositionTitle;
        private TextView tvCompositionIntroduce;
        private TextView tvCompositionRemark;
        private TextView tvCompositionPraise;

        private ImageView ivRecommend;//推荐
        private ImageView ivImageLevel;//等级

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
}
