/*
 * Shows another user's profile page with header images, avatar, counts, VIP badge, a follow button
 * and a paged list of that user's articles from Bmob. initContentView fills the header from the
 * LoginUser passed in, then starts a chain of callbacks: queryFollowCount, then queryMeIsFollow,
 * then getList, each one started only inside the previous callback. The follow button stays
 * unclickable until queryMeIsFollow has learned the follow state. mIsSkip, mSkip and mData are
 * paging state shared by pull-to-refresh, load-more and getList. followThisUser saves or deletes a
 * FansFollowInfo record and adjusts fansCount locally instead of counting again.
 */
package company.szkj.composition.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.BadgeDrawable;
import com.yljt.platform.widget.NoScrollListView;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseFragment;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class UserCenterFragment extends ABaseFragment {

	@ViewInject(R.id.ivUserCenterTopBg)
	private ImageView ivUserCenterTopBg;
	@ViewInject(R.id.ivUserCenterTop)
	private ImageView ivUserCenterTop;
	@ViewInject(R.id.ivUserCenterHead)
	private ImageView ivUserCenterHead;
	@ViewInject(R.id.ivUserCenterLevel)
	private ImageView ivUserCenterLevel;
	@ViewInject(R.id.tvUseCount)
	private TextView tvUseCount;
	@ViewInject(R.id.tvIntegral)
	private TextView tvIntegral;
	@ViewInject(R.id.ivFansAddRemove)
	private ImageView ivFansAddRemove;
	@ViewInject(R.id.tvFansNumber)
	private TextView tvFansNumber;

	@ViewInject(R.id.ptrLinearLayout)
	private NoScrollListView ptrLinearLayout;
	@ViewInject(R.id.tvLoadMore)
	private TextView tvLoadMore;
	@ViewInject(R.id.pcflLayoutLL)
	private ScrollView pcflLayoutLL;
	@ViewInject(R.id.pcflLayout)
	private PtrClassicFrameLayout pcflLayout;

	/**
	 * Read from the fragment arguments in initContentView; every query below builds its user-id
	 * filter from it.
	 */
	protected LoginUser centerUserInfo;
	/**
	 * Set only by queryMeIsFollow when a matching record exists; the unfollow branch deletes this
	 * exact record by its object id.
	 */
	protected FansFollowInfo fansFollowInfo;
	/**
	 * When false, getList loads the first page and replaces mData; when true, it skips mSkip rows
	 * and appends.
	 */
	private boolean mIsSkip = false;
	private boolean mIsFollowed = false;
	/**
	 * Kept equal to mData.size() after each non-empty load, so after two full pages of 6 the next
	 * load skips 12.
	 */
	private int mSkip = 0;
	private int pageSize = 6;
	private int fansCount = 0;// 粉丝数量
	/**
	 * Divisor for the header zoom: a scroll view top of 120 px gives scale 0.5 and zoom 1 + 1.1 ×
	 * 0.5 = 1.55.
	 */
	private float top = 240f;
	private ArrayList<ZWOtherArticle> mData = new ArrayList<ZWOtherArticle>();
	private UserCenterAdapter mAdapter;

	/**
	 * The bean is stored under "login_user_bean", the key initContentView reads back, so the
	 * fragment should be created through this factory.
	 */
	public static UserCenterFragment newInstance(LoginUser bean) {
		Bundle args = new Bundle();
		args.putSerializable("login_user_bean", bean);
		UserCenterFragment fragment = new UserCenterFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getContentView() {
		return R.layout.user_center_fragment;
	}

	@Override
	public void initContentView(View view) {
		centerUserInfo = (LoginUser) getArguments().getSerializable("login_user_bean");

		initHeaderView(view);
		enableBack();
		setTitleBg(resources.getColor(R.color.theme_color));

		// With an empty background name both top images get the default; otherwise the name is
		// resolved as a drawable in the app package, and any exception only prints its stack
		// trace.
		if (TextUtils.isEmpty(centerUserInfo.centerBgRName)) {
			ivUserCenterTopBg.setImageResource(R.drawable.default_center_top);
			ivUserCenterTop.setImageResource(R.drawable.default_center_top);
		} else {
			try {
				int centerBgResId = getResources().getIdentifier(centerUserInfo.centerBgRName, "drawable", mActivity.getPackageName());
				Glide.with(mActivity).load(centerBgResId).into(ivUserCenterTopBg);
				Glide.with(mActivity).load(centerBgResId).into(ivUserCenterTop);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Disabled until queryMeIsFollow knows whether a follow record exists, so a tap cannot act
		// on an unknown state.
		ivFansAddRemove.setClickable(false);

		// 下拉刷新设置
		pcflLayout.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull-to-refresh always reloads from the first page.
				mIsSkip = false;
				getList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Checks pcflLayoutLL rather than the given content view, so a pull starts only
				// when the scroll view is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, pcflLayoutLL, header);
			}
		});
		pcflLayout.addPtrUIHandler(new PtrUIHandler() {
			@Override
			public void onUIReset(PtrFrameLayout frame) {
				// Two copies of the same image swap: the zoomable background shows while pulling,
				// the static one at rest.
				ivUserCenterTopBg.setVisibility(View.INVISIBLE);
				ivUserCenterTop.setVisibility(View.VISIBLE);
			}

			@Override
			public void onUIRefreshPrepare(PtrFrameLayout frame) {
				ivUserCenterTopBg.setVisibility(View.VISIBLE);
				ivUserCenterTop.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onUIRefreshBegin(PtrFrameLayout frame) {

			}

			@Override
			public void onUIRefreshComplete(PtrFrameLayout frame) {

			}

			@Override
			public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

				// The scroll view's top offset grows as the user pulls, so the background zooms in
				// proportion to the pull distance.
				float scale = pcflLayoutLL.getTop() / top;
				float scalezoom = 1.0f + 1.1f * scale;
				LogUtil.e("mScrollView", "------" + pcflLayoutLL.getTop() + "scaleX" + scalezoom + "scaleY" + scalezoom + "zoom" + scale);
				ivUserCenterTopBg.setScaleX(scalezoom);
				ivUserCenterTopBg.setScaleY(scalezoom);
			}
		});

		// The default avatar is drawn first so the view has an image even when no user data
		// follows.
		int head_size = SizeUtils.dp2px(mActivity, 70);
		GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivUserCenterHead, head_size);
		if (centerUserInfo != null) {
			setTitle("" + centerUserInfo.nickName);
			// 头像
			String headImageUrl = centerUserInfo.headImageUrl;
			if (TextUtils.isEmpty(headImageUrl)) {
				GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivUserCenterHead, head_size);
			} else {
				GlideUtils.LoadCircleImage(mActivity, GlideUtils.getImageSuffixSmall(headImageUrl), ivUserCenterHead, head_size);
			}

			tvUseCount.setText("" + centerUserInfo.useCounts);
			tvIntegral.setText("" + centerUserInfo.integral);

			// The badge always reads "VIP"; only its colour marks whether the user is a VIP.
			int color = centerUserInfo.isVip ? R.color.red_font : R.color.black_font;
			BadgeDrawable vipBadge = new BadgeDrawable.Builder()
					.type(2)
					.badgeColor(mActivity.getResources().getColor(color))
					.text1("VIP")
					.build();
			ivUserCenterLevel.setBackgroundDrawable(vipBadge);
			refreshFollowStatus();
		}
		mIsSkip = false;
		// Starts the count, follow-state and list chain; the button and article list appear only
		// after it finishes.
		queryFollowCount();
	}

	/**
	 * Not followed shows a red "关注"; followed shows a black "取消关注". With paddingUnit at 10 dp,
	 * padding is 20 dp across and 5 dp up and down.
	 */
	private void refreshFollowStatus() {
		int badgeColor = R.color.black_font;
		String sFollow = "取消关注";
		// Rewrites the fan count on each call so local increments and decrements after follow or
		// unfollow show at once.
		tvFansNumber.setText("" + fansCount);
		if (!mIsFollowed) {
			sFollow = "关注";
			badgeColor = R.color.red_font;
		}
		int paddingUnit = SizeUtils.dp2px(mActivity, 10);
		BadgeDrawable addDrawable = new BadgeDrawable.Builder()
				.type(2)
				.badgeColor(mActivity.getResources().getColor(badgeColor))
				.padding(2 * paddingUnit, paddingUnit / 2, 2 * paddingUnit, paddingUnit / 2, paddingUnit)
				.text1(sFollow)
				.build();
		ivFansAddRemove.setBackgroundDrawable(addDrawable);
	}

	/**
	 * Queries articles whose userID is in the user's compatible id list and whose systemType is 2,
	 * newest first, at most pageSize (6) per page.
	 */
	private void getList() {
		BmobQuery<ZWOtherArticle> query = new BmobQuery<ZWOtherArticle>();
		query.addWhereContainedIn("userID", ApplicationLL.instance.getOtherCompatibleUserIds(centerUserInfo));
		query.addWhereEqualTo("systemType", 2);
		query.order("-createdAt");
		query.setLimit(pageSize);
		if (mIsSkip) {
			query.setSkip(mSkip);
		}
		query.findObjects(new FindListener<ZWOtherArticle>() {
			@Override
			public void done(List<ZWOtherArticle> object, BmobException e) {
				// Called before the result is checked, so the pull header closes on success and on
				// failure alike.
				pcflLayout.refreshComplete();
				if (e == null) {
					LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
					// An empty page hides "load more" and leaves the current list untouched.
					if (object == null || object.size() <= 0) {
						tvLoadMore.setVisibility(View.INVISIBLE);
						return;
					}
					ptrLinearLayout.removeAllViews();
					if (!mIsSkip) {
						mData.clear();
					}
					// A short page, such as 4 of 6, means no more rows; a full page keeps "load
					// more" visible even if the next page turns out empty.
					if (object.size() < pageSize) {
						tvLoadMore.setVisibility(View.INVISIBLE);
					} else {
						tvLoadMore.setVisibility(View.VISIBLE);
					}
					mData.addAll(object);
					mSkip = mData.size();

					// A new adapter over all of mData is set each time, so appended pages show
					// together with earlier ones.
					mAdapter = new UserCenterAdapter(mActivity, mData);
					ptrLinearLayout.setAdapter(mAdapter);
				} else {
					LogUtil.i("TXT", "失败：" + e.getMessage() + "," + e.getErrorCode());
				}
			}
		});
	}

	@OnClick({ R.id.ivFansAddRemove, R.id.tvLoadMore })
	private void onClick(View view) {
		switch (view.getId()) {
			case R.id.ivFansAddRemove:
				followThisUser();
				break;
			case R.id.tvLoadMore:
				// Loading more pages is only for VIP users; others see a prompt and are sent to
				// PayToVipActivity.
				if (userSystemUtils.checkIsVip()) {
					mIsSkip = true;
					getList();
				} else {
					AlertUtil.showLong(mActivity, resources.getString(R.string.vip_open_top0));
					Intent intent = new Intent(mActivity, PayToVipActivity.class);
					mActivity.startActivity(intent);
				}
				break;
		}
	}

	public void followThisUser() {
		// When SystemConst.isForbid is set, following is blocked with a dialog before any login
		// check.
		if (SystemConst.isForbid) {
			AlertUtil.showDialogAlert(mActivity,mActivity.getResources().getString(R.string.vip_service_error_tip));
			return;
		}
		if (userSystemUtils.checkUserLoginStatus(mActivity)) {
			// A target without an object id cannot be referenced by a follow record, so a message
			// is shown instead.
			if (!TextUtils.isEmpty(centerUserInfo.getObjectId())) {
				LoginUser currUser = LoginUser.getCurrentUser(LoginUser.class);
				// Compares object ids so users cannot follow themselves.
				if (centerUserInfo.getObjectId().equals(currUser.getObjectId())) {
					AlertUtil.showLong(mActivity, "不能关注自己哦！");
					return;
				}
				if (!mIsFollowed) {
					// The record pairs the followed user (userID, userBean, userIntegral) with the
					// current user as follower (fUserID, fUserBean, fUserIntegral).
					FansFollowInfo bean = new FansFollowInfo();
					bean.userID = centerUserInfo.getObjectId();
					bean.userBean = centerUserInfo;
					bean.userIntegral = centerUserInfo.integral;

					bean.fUserID = currUser.getObjectId();
					bean.fUserBean = currUser;
					bean.fUserIntegral = currUser.integral;
					bean.save(new SaveListener<String>() {
						@Override
						public void done(String objectId, BmobException e) {
							if (e == null) {
								mIsFollowed = true;
								AlertUtil.showLong(mActivity, "关注" + centerUserInfo.nickName + "成功！");
								LogUtil.i("bmob", "多对多关联添加成功");
								fansCount++;
								refreshFollowStatus();
								ivFansAddRemove.setClickable(false);
							} else {
								LogUtil.i("bmob", "失败：" + e.getMessage());
							}
						}
					});
				} else {
					// Deletes the record found by queryMeIsFollow.
					fansFollowInfo.delete(fansFollowInfo.getObjectId(), new UpdateListener() {
						@Override
						public void done(BmobException e) {
							if (e == null) {
								mIsFollowed = false;
								AlertUtil.showLong(mActivity, "取消关注" + centerUserInfo.nickName + "成功！");
								fansCount--;
								refreshFollowStatus();
								ivFansAddRemove.setClickable(false);
							} else {
								LogUtil.i("bmob", "失败：" + e.getMessage());
							}
						}
					});
				}
			} else {
				AlertUtil.showLong(mActivity, "该用户长时间未登录,无法关注他，换个人再关注吧！");
			}
		}
	}

	/**
	 * 获取该用户的粉丝数量
	 */
	private void queryFollowCount() {
		// Counts FansFollowInfo records whose userID matches any of the target's compatible ids;
		// this count is the fan number.
		BmobQuery<FansFollowInfo> query = new BmobQuery<>();
		query.addWhereContainedIn("userID", ApplicationLL.instance.getOtherCompatibleUserIds(centerUserInfo));
		query.count(FansFollowInfo.class, new CountListener() {
			@Override
			public void done(Integer count, BmobException e) {
				if (e == null) {
					fansCount = count;
					tvFansNumber.setText("" + fansCount);
				}
				// Runs whether or not the count succeeded; on failure fansCount keeps its earlier
				// value, 0 on first load.
				queryMeIsFollow();
			}
		});
	}

	/**
	 * 查询我是否有关注该用户
	 */
	private void queryMeIsFollow() {
		BmobQuery<FansFollowInfo> query = new BmobQuery<FansFollowInfo>();
		query.addWhereContainedIn("userID", ApplicationLL.instance.getOtherCompatibleUserIds(centerUserInfo));
		// Matches records whose follower is any of the current user's compatible ids, so a follow
		// saved under another of those ids is still found.
		query.addWhereContainedIn("fUserID", ApplicationLL.instance.getCompatibleUserIds());
		query.findObjects(new FindListener<FansFollowInfo>() {
			@Override
			public void done(List<FansFollowInfo> object, BmobException e) {
				if (e == null) {
					if (object != null && object.size() > 0) {
						LogUtil.i("TXT", "查询成功：共" + object.size() + "条数据。");
						// Only the first match is kept; it is the record an unfollow will delete.
						fansFollowInfo = object.get(0);
						mIsFollowed = true;
					} else {
						mIsFollowed = false;
					}
				} else {
					// A query error is treated as not followed, so the button offers "关注".
					mIsFollowed = false;
				}
				// The button becomes usable only now, after the follow state is known; then the
				// first page of articles loads with mIsSkip still false.
				ivFansAddRemove.setClickable(true);
				refreshFollowStatus();
				getList();
			}
		});
	}
}
