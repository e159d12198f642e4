/*
 * Renders ZWOtherArticle items as rows for NoScrollListAdapter, which asks getView for a view at
 * each position. Each call inflates a new row, wraps it in a ViewHolder and fills it through
 * onBindContentViewHolder. The row shows the title, introduction, author, praise count, a
 * recommend icon and a level icon. Tapping the introduction opens the article's reading page
 * through PageJumpUtils.
 */
package company.szkj.composition.ui.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.widget.NoScrollListAdapter;

import company.szkj.composition.R;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.growthsystem.GrowthData;

import java.util.List;

public class UserCenterAdapter extends NoScrollListAdapter {

    public GrowthData growthData;
    public UserCenterAdapter(Context  context, List<ZWOtherArticle> list) {
        super(context, list);
        growthData = new GrowthData(context);
    }

    @Override
    public View getView(int position) {
        // Views are not reused: every call inflates a fresh row. With a null parent, the root's
        // layout_ attributes are not turned into layout params.
        View convertView = getLayoutInflater().inflate(R.layout.user_center_item_view, null, false);
        onBindContentViewHolder(new ViewHolder(convertView), position);
        return convertView;
    }

    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // The list is expected to hold only ZWOtherArticle items. Any other type fails this
            // cast.
            ZWOtherArticle bean = (ZWOtherArticle) getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // The recommend icon appears only for articles flagged isVipUserPublish. Otherwise it
            // is GONE, so it takes no space.
            if(bean.isVipUserPublish) {
                viewHolder.ivRecommend.setVisibility(View.VISIBLE);
            }else {
                viewHolder.ivRecommend.setVisibility(View.GONE);
            }
            viewHolder.tvCompositionTitle.setText(bean.name);

            ViewFillUtils.showContent(viewHolder.tvCompositionIntroduce,bean.introduce);
            // An empty or null author is replaced with a fixed placeholder name.
            viewHolder.tvCompositionRemark.setText("作者:"+ (TextUtils.isEmpty(bean.author)?"匿名":bean.author));
            // The praise label is followed by the count in parentheses.
            viewHolder.tvCompositionPraise.setText(mContext.getResources().getString(R.string.praise)+"("+ bean.praise +")");

            // Only the introduction text is clickable, and its listener keeps this row's bean.
            viewHolder.tvCompositionIntroduce.setOnClickListener(new DetailListener(bean));
            // A new ViewFillUtils is created on each bind to set the level icon from wordFlag.
            new ViewFillUtils(mContext).initFlagLevel(bean.wordFlag,viewHolder.ivImageLevel);

        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivRecommend = null;
        private TextView tvCompositionTitle = null;
        private TextView tvCompositionIntroduce = null;
        private TextView tvCompositionRemark = null;
        private TextView tvCompositionPraise = null;
        private ImageView ivImageLevel = null;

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

    class DetailListener implements View.OnClickListener {
        ZWOtherArticle bean;

        public DetailListener(ZWOtherArticle bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Navigation is skipped when the row had no item.
            if(bean!=null) {
                new PageJumpUtils(mContext).toReadDetail(bean);
            }
        }
    }
}
