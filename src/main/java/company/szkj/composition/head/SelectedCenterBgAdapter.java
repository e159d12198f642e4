/*
 * Binds each background choice to a grid cell sized from the screen width, loads its image by
 * drawable name or the default image, and marks the cell matching the login user's centerBgRName
 * with an orange frame. VIP choices show a badge, and named choices show a caption. Tapping the
 * image hands the item back to SelectedCenterBgActivity through DetailListener, so the adapter
 * must be built with that activity.
 */
package company.szkj.composition.head;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;

/**
 * 选择用户中心背景适配器
 */
public class SelectedCenterBgAdapter extends RecyclerViewAdapterBase<CenterBgImageInfo> {

    public SelectedCenterBgAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_selected_center_bg_item, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only this adapter's own ViewHolder is bound; any other holder type the base class
        // produces is left alone.
        if (viewHolder instanceof ViewHolder) {
            CenterBgImageInfo bean = getItem(position);
            final ViewHolder holder = (ViewHolder) viewHolder;

            // 按屏幕宽度设置图片宽高
            int width = ScreenUtils.getScreenWidth(mContext);
            // Two columns share the width minus 14dp of margins; on a 1080-pixel screen where 14dp
            // is 42 pixels, each image is (1080 - 42) / 2 = 519 pixels wide.
            int imageWidth = (width - SizeUtils.dp2px(mContext, 14.0f)) / 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivItemCenterBg
                    .getLayoutParams();
            // Continuing the example, 519 / 1.77 gives a height of 293 pixels.
            layoutParams.height = (int) (imageWidth / 1.77f);// 16/9 = 1.77
            layoutParams.width = imageWidth;

            String imageRName = bean.imageRName;
            // A cell is selected when its name equals the user's stored centerBgRName, or, below,
            // when both are empty, which marks the default entry for users who never chose a
            // background.
            if (!TextUtils.isEmpty(ApplicationLL.instance.getLoginUser().centerBgRName)
                    && ApplicationLL.instance.getLoginUser().centerBgRName.equals(imageRName)) {
                // 已被选中
                holder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_deep_orange));
            } else {
                if (TextUtils.isEmpty(ApplicationLL.instance.getLoginUser().centerBgRName) && TextUtils.isEmpty(imageRName)) {
                    // 已被选中
                    holder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_deep_orange));
                } else {
                    // Every other cell is reset to the plain color, which clears highlights left
                    // on recycled views.
                    holder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
                }
            }

            // 是否有RName图片
            if (TextUtils.isEmpty(imageRName)) {
                // 采用默认的
                Glide.with(mContext).load(R.drawable.default_center_top)
                        .into(holder.ivItemCenterBg);
            } else {
                // 加载RName图片
                try {
                    // 按名称获取资源ID
                    int idCode = mContext.getResources().getIdentifier(imageRName, "drawable", mContext.getPackageName());
                    // getIdentifier looks the name up among the app's drawables and returns 0 when
                    // none matches.
                    Glide.with(mContext)
                            .load(idCode)
                            .into(holder.ivItemCenterBg);

                } catch (Exception e) {
                    // A failure in lookup or loading is only printed and leaves the image view as
                    // it was.
                    e.printStackTrace();
                }
            }

            // 名称
            if (!TextUtils.isEmpty(bean.name)) {
                holder.tvDescript.setVisibility(View.VISIBLE);
                holder.tvDescript.setText(bean.name);
            } else {
                // INVISIBLE rather than GONE keeps the caption's space in the layout.
                holder.tvDescript.setVisibility(View.INVISIBLE);
            }

            // Vip标记
            if (bean.isVip) {
                holder.ivVip.setVisibility(View.VISIBLE);
            } else {
                holder.ivVip.setVisibility(View.INVISIBLE);
            }

            // A new listener per bind captures this position's bean, so a recycled view reports
            // the item it now shows.
            holder.ivItemCenterBg.setOnClickListener(new DetailListener(bean));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItemCenterBg;
        private RelativeLayout item_iv_layout;
        private ImageView ivItemCenterBg;
        private TextView tvDescript;
        private ImageView ivVip;

        public ViewHolder(View itemView) {
            super(itemView);
            rlItemCenterBg = itemView.findViewById(R.id.rlItemCenterBg);
            item_iv_layout = itemView.findViewById(R.id.item_iv_layout);
            ivItemCenterBg = itemView.findViewById(R.id.ivItemCenterBg);
            tvDescript = itemView.findViewById(R.id.item_tv_introduction);
            ivVip = itemView.findViewById(R.id.flag_vip);
        }
    }

    class DetailListener implements View.OnClickListener {
        CenterBgImageInfo bean;

        public DetailListener(CenterBgImageInfo bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            ((SelectedCenterBgActivity) mContext).updateUserCenterBg(bean);
        }
    }
}
