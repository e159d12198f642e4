/*
 * Binds FansFollowInfo rows to ranked items showing the avatar, name, integral, VIP mark and rank
 * number. isFans chooses which user of the relation each row shows.
 */
package company.szkj.composition.ui.me;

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
import company.szkj.composition.ui.head.HeadImageInfo;
import company.szkj.composition.ui.head.SelectedHeadActivity;
import company.szkj.composition.ui.usercenter.FansFollowInfo;
import company.szkj.usersystem.LoginUser;

public class MineFansListAdapter extends RecyclerViewAdapterBase<FansFollowInfo>
{
	/**
	 * True shows fUserBean (the fan) and false shows userBean (the followed user), matching the
	 * include in the activity's query.
	 */
	public boolean isFans = true;
	
	public MineFansListAdapter(Activity context,boolean isFans)
	{
		super(context);
		this.isFans = isFans;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent,int viewType)
	{
		return new ViewHolder(getLayoutInflater().inflate(R.layout.layout_fans_list_item_view,parent,false));
	}
	
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView ivHead = null;
		public ImageView ivVipFlag = null;
		public TextView tvUserTopNumber = null;
		public TextView tvUserName = null;
		public TextView tvUserPayAmount = null;
		
		public ViewHolder(View convertView)
		{
			super(convertView);
			ivHead = convertView.findViewById(R.id.ivHead);
			ivVipFlag = convertView.findViewById(R.id.ivVipFlag);
			tvUserTopNumber = convertView.findViewById(R.id.tvUserTopNumber);
			tvUserName = convertView.findViewById(R.id.tvUserName);
			tvUserPayAmount = convertView.findViewById(R.id.tvUserPayAmount);
		}
	}
	
	@Override
	public void onBindContentViewHolder(RecyclerView.ViewHolder holder,final int position)
	{
		if(holder instanceof ViewHolder)
		{
			ViewHolder mHolder = (ViewHolder) holder;
			
			FansFollowInfo itemBean = getItem(position);
			LoginUser user = null;
			
			if(isFans)
			{
				user = itemBean.fUserBean;
			}else
			{
				user = itemBean.userBean;
			}
			
			//显示用户头像
			if(!TextUtils.isEmpty(user.headImageUrl))
			{
				// Loads the small image variant as a 35dp circle, or the default head image when
				// there is no URL.
				GlideUtils.LoadCircleImageBlack(mContext,GlideUtils.getImageSuffixSmall(user.headImageUrl),mHolder.ivHead,SizeUtils.dp2px(mContext,35));
			}else
			{
				GlideUtils.LoadCircleImageBlack(mContext,R.drawable.default_head_img,mHolder.ivHead,SizeUtils.dp2px(mContext,35));
			}
			
			// Shows the user's integral, the same field the query sorts on.
			mHolder.tvUserPayAmount.setText(""+user.integral);
			
			//显示用户昵称
			mHolder.tvUserName.setText(""+user.nickName);
			
			if(user.isVip)
			{
				mHolder.ivVipFlag.setImageResource(R.drawable.icon_vip);
			}else
			{
				mHolder.ivVipFlag.setImageResource(R.drawable.icon_vip_no);
			}
			
			// Rank text shrinks with position: row 0 is 32sp, row 10 is 22sp, and from row 17 on
			// it stays at 15sp.
			int textSize = 32 - position;
			
			if(textSize <= 15)
			{
				textSize = 15;
			}
			
			mHolder.tvUserTopNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
			// Position is zero-based, so the rank shown starts at 1.
			mHolder.tvUserTopNumber.setText(""+(position+1));
		}
	}
	
	/**
	 * Hands its HeadImageInfo to updateUserHead by casting mContext, so the context must be a
	 * SelectedHeadActivity.
	 */
	class DetailListener implements View.OnClickListener
	{
		HeadImageInfo bean;
		
		public DetailListener(HeadImageInfo bean)
		{
			this.bean = bean;
		}
		
		@Override
		public void onClick(View v)
		{
			((SelectedHeadActivity) mContext).updateUserHead(bean);
		}
	}
}
