/*
 * Binds each LoginUser from the ranking list into a row showing a circular avatar, a VIP badge,
 * the integral value, the nickname and a 1-based rank. Items come from the base class through
 * getItem. The rank text shrinks as the position grows, so the top entries appear larger.
 */
package company.szkj.composition.ui.toplist;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.widget.recyclerview.RecyclerViewAdapterBase;

import company.szkj.composition.R;
import company.szkj.composition.common.GlideUtils;
import company.szkj.usersystem.LoginUser;

public class PayTopListAdapter extends RecyclerViewAdapterBase<LoginUser> {

    public PayTopListAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_pay_top_list_item_view, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Other holder types are left untouched.
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            LoginUser bean = getItem(position);
            // An empty or null URL falls back to the bundled default head image. Both paths load a
            // 35dp circle, and a remote URL first goes through getImageSuffixSmall.
            if (!TextUtils.isEmpty(bean.headImageUrl)) {
                GlideUtils.LoadCircleImageBlack(mContext, GlideUtils.getImageSuffixSmall(bean.headImageUrl), viewHolder.ivHead, SizeUtils.dp2px(mContext,35));
            } else {
                GlideUtils.LoadCircleImageBlack(mContext, R.drawable.default_head_img, viewHolder.ivHead,SizeUtils.dp2px(mContext,35));
            }

            // Concatenating with an empty string turns the number into text, because setText with
            // an int would be read as a resource ID.
            viewHolder.tvUserPayAmount.setText(""+bean.integral);
            viewHolder.tvUserName.setText(""+bean.getNickName());

            if(bean.isVip) {
                viewHolder.ivVipFlag.setImageResource(R.drawable.icon_vip);
            }else {
                viewHolder.ivVipFlag.setImageResource(R.drawable.icon_vip_no);
            }

            // Rank font size is 32sp minus the position, with a floor of 15sp. Position 0 gives
            // 32, position 10 gives 22, and position 17 or later gives 15.
            int textSize = 32-position;
            if(textSize<=15) {
                textSize = 15;
            }
            viewHolder.tvUserTopNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // The rank follows the adapter position, so it matches the descending integral order
            // of the loaded list.
            viewHolder.tvUserTopNumber.setText(""+(position+1));

        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivHead = null;
        public ImageView ivVipFlag = null;
        public TextView tvUserTopNumber = null;
        public TextView tvUserName = null;
        public TextView tvUserPayAmount = null;

        public ViewHolder(View convertView) {
            super(convertView);
            ivHead = convertView.findViewById(R.id.ivHead);
            ivVipFlag = convertView.findViewById(R.id.ivVipFlag);
            tvUserTopNumber = convertView.findViewById(R.id.tvUserTopNumber);
            tvUserName = convertView.findViewById(R.id.tvUserName);
            tvUserPayAmount = convertView.findViewById(R.id.tvUserPayAmount);
        }
    }


}
