/*
 * Binds avatar entries into square grid cells, each a third of the screen width, and loads each
 * image as a circle. A URL loads from the network and an empty URL loads the bundled default. The
 * cell matching the logged-in user's saved avatar URL is highlighted, and the name and VIP badge
 * are shown. Taps are forwarded to the hosting SelectedHeadActivity, so the adapter relies on its
 * context being that activity.
 */
package company.szkj.composition.ui.head;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.common.GlideUtils;

public class SelectedHeadAdapter extends RecyclerViewAdapterBase<HeadImageInfo> {

    public SelectedHeadAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_selected_head_item, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {

            HeadImageInfo bean = getItem(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // A third of the screen width minus a 17dp total margin. For example, on a 1080px
            // screen at density 3, 17dp is 51px, so the size is (1080 − 51) / 3 = 343.
            int imageWidth = (ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 17)) / 3;
            // Width and height are equal, which gives the square cell the circular crop fits into.
            viewHolder.ivImage.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));

            if (!TextUtils.isEmpty(bean.imageUrl)) {
                //下载图片
                String imageUrl = bean.imageUrl;
                // The cell size is passed to the loader along with the URL.
                GlideUtils.LoadCircleImage(mContext, imageUrl, viewHolder.ivImage, imageWidth);

                // equals is called on the entry's non-empty URL, so a user with a null saved URL
                // simply does not match here.
                if (imageUrl.equals(ApplicationLL.instance.getLoginUser().headImageUrl)) {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_bule));
                } else {
                    // Non-matching cells get the plain background color explicitly, because
                    // recycled holders may still carry the highlight.
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
                }
            } else {
                //默认头像
                GlideUtils.LoadCircleImage(mContext, R.drawable.default_head_img, viewHolder.ivImage, imageWidth);

                // The default entry is highlighted only when the user has no saved avatar URL.
                if (TextUtils.isEmpty(ApplicationLL.instance.getLoginUser().headImageUrl)) {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_bule));
                } else {
                    viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
                }
            }

            if (!TextUtils.isEmpty(bean.name)) {
                viewHolder.tvDescript.setVisibility(View.VISIBLE);
                viewHolder.tvDescript.setText(bean.name);
            } else {
                // INVISIBLE keeps the text's space, so every cell has the same height.
                viewHolder.tvDescript.setVisibility(View.INVISIBLE);
            }

            if (bean.isVip) {
                viewHolder.ivVip.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so VIP and free cells line up the same way.
                viewHolder.ivVip.setVisibility(View.INVISIBLE);
            }

            // A new listener is attached on each bind, capturing this position's entry, so
            // recycled views act on the current one.
            viewHolder.ivImage.setOnClickListener(new DetailListener(bean));
        }
    }

    /**
     * Item Click Listener
     */
    class DetailListener implements View.OnClickListener {

        HeadImageInfo bean;

        public DetailListener(HeadImageInfo bean) {
            this.bean = bean;
        }

        /**
         * Casts the adapter's context to SelectedHeadActivity. Using this adapter in any other
         * activity would fail with a ClassCastException on tap.
         */
        @Override
        public void onClick(View v) {
            ((SelectedHeadActivity) mContext).updateUserHead(bean);
        }
    }

    /**
     * Caches the cell's views once per inflation, so binding does not repeat the findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item_iv_layout;
        private ImageView ivImage;
        private TextView tvDescript;
        private ImageView ivVip;

        public ViewHolder(View itemView) {
            super(itemView);

            item_iv_layout = itemView.findViewById(R.id.item_iv_layout);
            ivImage = itemView.findViewById(R.id.item_iv_image);
            tvDescript = itemView.findViewById(R.id.item_tv_introduction);
            ivVip = itemView.findViewById(R.id.flag_vip);
        }
    }
}
