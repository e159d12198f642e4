/*
 * Binds center background entries into grid cells. Each image is sized to half the screen width at
 * a wide aspect ratio and loaded from a drawable looked up by resource name. The cell matching the
 * logged-in user's saved background is highlighted, and the name and VIP badge are shown. Taps are
 * forwarded to the hosting SelectedCenterBgActivity, so the adapter relies on its context being
 * that activity.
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

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.ScreenUtils;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;

public class SelectedCenterBgAdapter extends RecyclerViewAdapterBase<CenterBgImageInfo> {

    public SelectedCenterBgAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_selected_center_bg_item, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {

            CenterBgImageInfo bean = getItem(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // Half the screen width minus a 14dp total margin. For example, on a 1080px screen at
            // density 3, 14dp is 42px, so the width is (1080 − 42) / 2 = 519.
            int imageWidth = (ScreenUtils.getScreenWidth(mContext) - SizeUtils.dp2px(mContext, 14)) / 2;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivItemCenterBg.getLayoutParams();
            // The height keeps a 1.77 width-to-height ratio. For a 519px width this gives 519 /
            // 1.77 ≈ 293.2, which the cast truncates to 293.
            layoutParams.height = (int) (imageWidth / 1.77f);
            layoutParams.width = imageWidth;

            String imageRName = bean.imageRName;

            // A cell is highlighted when its name equals the user's non-empty saved name.
            // Otherwise, the next branch highlights the empty-named default entry when the user
            // has saved nothing.
            if (!TextUtils.isEmpty(ApplicationLL.instance.getLoginUser().centerBgRName) && ApplicationLL.instance.getLoginUser().centerBgRName.equals(imageRName)) {
                viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_deep_orange));
            } else if (TextUtils.isEmpty(ApplicationLL.instance.getLoginUser().centerBgRName) && TextUtils.isEmpty(imageRName)) {
                viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.material_deep_orange));
            } else {
                // Every other cell gets the plain background color explicitly, because recycled
                // holders may still carry the highlight from an earlier bind.
                viewHolder.item_iv_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white_f5));
            }

            // An empty resource name loads the bundled default image, not a lookup by name.
            if (TextUtils.isEmpty(imageRName)) {
                //默认背景
                Glide.with(mContext).load(R.drawable.default_center_top).into(viewHolder.ivItemCenterBg);
            } else {
                try {
                    //按资源名称加载本地图片
                    int resId = mContext.getResources().getIdentifier(imageRName, "drawable", mContext.getPackageName());
                    Glide.with(mContext).load(resId).into(viewHolder.ivItemCenterBg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(bean.name)) {
                viewHolder.tvDescript.setVisibility(View.VISIBLE);
                viewHolder.tvDescript.setText(bean.name);
            } else {
                // INVISIBLE keeps the text's space, so cells with and without a name keep the same
                // layout.
                viewHolder.tvDescript.setVisibility(View.INVISIBLE);
            }

            if (bean.isVip) {
                viewHolder.ivVip.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space, so VIP and free cells line up the same way.
                viewHolder.ivVip.setVisibility(View.INVISIBLE);
            }

            // A new listener is attached on each bind, capturing this position's entry, so a
            // recycled view never acts on an old one.
            viewHolder.ivItemCenterBg.setOnClickListener(new DetailListener(bean));
        }
    }

    /**
     * Item Click Listener
     */
    class DetailListener implements View.OnClickListener {

        CenterBgImageInfo bean;

        public DetailListener(CenterBgImageInfo bean) {
            this.bean = bean;
        }

        /**
         * Casts the adapter's context to SelectedCenterBgActivity. Using this adapter in any other
         * activity would fail with a ClassCastException on tap.
         */
        @Override
        public void onClick(View v) {
            ((SelectedCenterBgActivity) mContext).updateUserCenterBg(bean);
        }
    }

    /**
     * Caches the cell's views once per inflation, so binding does not repeat the findViewById
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivItemCenterBg;
        private RelativeLayout rlItemCenterBg;
        private RelativeLayout item_iv_layout;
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
}
