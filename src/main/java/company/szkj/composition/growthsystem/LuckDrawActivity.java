/*
 * Daily sign-in screen: the user flips one card in a three-by-three grid to earn points, and can
 * exchange points for VIP. addViewIntoContent draws a single level for the whole screen, derives
 * the reward and builds the cards. Each card gets its own pair of flip animators. Their listeners
 * colour the back face, credit the points and save the sign flag. isSign, mIsShowBack,
 * luckDrawLevel and gainedIntegral are shared by all cards, so every card shows the same reward
 * and only the first flip in the activity runs.
 */
package company.szkj.composition.growthsystem;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.usersystem.UserSystemUtils;

import java.util.ArrayList;

/**
 * 抽奖界面
 * @className LuckDrawActivity
 * @packageName company.szkj.composition.growthsystem
 */
public class LuckDrawActivity extends ABaseActivity {

    @ViewInject(R.id.lLCardLayout) public LinearLayout lLCardLayout;
    @ViewInject(R.id.tvTodaySign) public TextView tvTodaySign;            //每天签到
    @ViewInject(R.id.tvMineInteger) public TextView tvMineInteger;        //获得积分
    @ViewInject(R.id.tvSureExchange) public TextView tvSureExchange;     //确定兑换
    @ViewInject(R.id.mine_user_vip) private  ImageView mine_user_vip;      //会员标识

    /**
     * Shared by all nine cards. It is set on the first flip and never cleared here, so later taps
     * on other cards do nothing.
     */
    private boolean mIsShowBack = false;//牌背面显示
    /**
     * Drawn once per screen. It sets both the reward and the back colour of every card.
     */
    private int luckDrawLevel = 0;//随机的等级
    /**
     * Points for this draw, (luckDrawLevel + 1) * 2, so from 2 to 12.
     */
    private int gainedIntegral=0;//获得积分
    /**
     * Read from shared preferences at start and set after a successful credit. While it is true,
     * taps show an alert instead of flipping.
     */
    private boolean isSign =false;//今日签到

    /**
     * Holds the nine inflated cards in row order, so they can be wired up after the grid is built.
     */
    private ArrayList<View> viewCache = new ArrayList<>();

    @Override
    public void addViewIntoContent() {
        //添加布局
        addView(R.layout.growth_system_today_sign);
        //标题栏设置
        initHeaderView();
        //添加返回键
        enableBack();
        //获得签到标识
        isSign =spUtils.getBoolean(UserSystemUtils.TASK_TAG_SIGN,false);
        //控件赋值
        tvTitle.setText(resources.getString(R.string.luck_draw_card_title));
        setRightTitle(resources.getString(R.string.get_score_type));
        // The right-hand title opens a dialog explaining the ways to earn points.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertUtil.showDialogAlert(mActivity, getString(R.string.reward_score_tip_local));
            }
        });
        //刷新签到状态
        refreshSignStatus();
        //计算生长系统产生的随机级别
        luckDrawLevel = growthData.getRandomLevel();
        //计算获得积分
        gainedIntegral = (luckDrawLevel+1)*2;
        //计算随机生成的卡片尺寸
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        // Example: 20dp at density 3 is 60px. On a 1080px-wide screen, cardWidth is (1080 - 180) /
        // 3 = 300px, and each card is 400px tall, a 3:4 shape.
        int offset = SizeUtils.dp2px(mActivity,20);
        //卡片宽
        int cardWidth = (screenWidth - offset*3)/3 ;
        // Three rows of three cards. Each row is a centred horizontal LinearLayout added to
        // lLCardLayout.
        for (int i = 0; i < 3; i++) {
            LinearLayout cardItemLayout = new LinearLayout(mActivity);
            cardItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            cardItemLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int j = 0; j < 3; j++) {
                // The card is inflated with no parent, so the LayoutParams passed to addView alone
                // set its size.
                View view = getLayoutInflater().inflate(R.layout.growth_system_luck_draw_card,null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth,cardWidth*4/3);
                cardItemLayout.addView(view,j,layoutParams);
                //添加到缓存中
                viewCache.add(view);
            }
            lLCardLayout.addView(cardItemLayout);
        }
        //初始化各view
        for (int i = 0; i < viewCache.size(); i++) {
            // Cards are wired only after luckDrawLevel and gainedIntegral are set, because
            // initView writes gainedIntegral onto each back face.
            View view = viewCache.get(i);
            initView(view);
        }

    }
    /**
     * 初始化View
     */
    private void initView(View view) {
        //卡片
        final FrameLayout mCardMainContainer = view.findViewById(R.id.card_main_container);//容器卡片
        final LinearLayout mCardFontContainer = view.findViewById(R.id.card_font_container);//容器卡片正面显示
        final LinearLayout mCardBackContainer = view.findViewById(R.id.card_back_container);//容器卡片背面显示
        //文字
        TextView tvLuckDrawFront = view.findViewById(R.id.tvLuckDrawFront);
        TextView tvLuckDrawBack = view.findViewById(R.id.tvLuckDrawBack);
        // 加载动画动画
        final AnimatorSet mRightOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,R.animator.anim_right_out);
        final AnimatorSet mLeftInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,R.animator.anim_left_in);
        //设置东西
        tvLuckDrawBack.setText(gainedIntegral+resources.getString(R.string.mine_integral));
        //设置动画
        setAnimators(mCardMainContainer,mCardBackContainer,tvLuckDrawBack,mRightOutAnimatorSet, mLeftInAnimatorSet);
        //摄像机视角
        setCameraDistance(mCardFontContainer,mCardBackContainer);
        //设置点击事件
        mCardMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSign is read at tap time, so once any card's reward is credited, a tap on any
                // card shows the already-signed alert.
                if (isSign) {
                    AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.luck_draw_card_sign_title));
                } else {
                    flipCard(mCardFontContainer,mCardBackContainer,mRightOutAnimatorSet, mLeftInAnimatorSet);
                }
            }
        });
    }

    /**
     * 刷新签到状态
     */
    private void refreshSignStatus() {
        //展示分数
        tvMineInteger.setText(resources.getString(R.string.mine_title)+resources.getString(R.string.mine_integral)+":"+ApplicationLL.instance.getLoginUser().integral);
        // Called at start and again after a credit or a VIP exchange, so the points, sign text and
        // VIP icon follow the logged-in user. getLoginUser() must return a user, since its fields
        // are read directly.
        if (isSign) {//是否签到
            tvTodaySign.setText(resources.getString(R.string.luck_draw_card_sign_title));
        } else {
            tvTodaySign.setText(resources.getString(R.string.luck_draw_card_luck_title));
        }
        if (ApplicationLL.instance.getLoginUser().isVip) {
            mine_user_vip.setImageResource(R.drawable.icon_vip);
        } else {
            mine_user_vip.setImageResource(R.drawable.icon_vip_no);
        }
    }

    /**
     * 设置动画
     * @param mCardMainContainer        容器卡片
     * @param mCardBackContainer        背面
     * @param tvLuckDrawBack            反面文字
     * @param mRightOutAnimatorSet      正面动画
     * @param mLeftInAnimatorSet        背面动画
     */
    private void setAnimators(final FrameLayout mCardMainContainer, final LinearLayout mCardBackContainer
            , final TextView tvLuckDrawBack, AnimatorSet mRightOutAnimatorSet, AnimatorSet mLeftInAnimatorSet) {
        // When the front-out animation starts, the card becomes unclickable and the back face gets
        // a rounded GradientDrawable in the level's colour before it turns into view.
        mRightOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCardMainContainer.setClickable(false);//显示时，不可按
                // 设置外形
                int strokeWidth = SizeUtils.dp2px(mActivity,0);//边框宽
                // Radius is 10dp and stroke width is 0. Fill and stroke both take getColorI's
                // colour, which clamps high levels.
                int roundRadius = SizeUtils.dp2px(mActivity,10);//圆角弧度
                int strokeColor = growthData.getColorI(luckDrawLevel);//边框颜色
                //背景
                int bgColor = growthData.getColorI(luckDrawLevel);//背景颜色
                GradientDrawable mDrawable = new GradientDrawable();
                mDrawable.setColor(bgColor);
                mDrawable.setCornerRadius(roundRadius);
                mDrawable.setStroke(strokeWidth,strokeColor);
                mCardBackContainer.setBackgroundDrawable(mDrawable);
            }
        });
        // When the back-in animation ends, the card is clickable again and the reward is credited.
        // The sign flag is saved and isSign is set only inside loadSuccess.
        mLeftInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCardMainContainer.setClickable(true);//可按
                //更新用户积分
                userSystemUtils.updateUserIntegral(gainedIntegral, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        //签到状态
                        spUtils.putBoolean(UserSystemUtils.TASK_TAG_SIGN, true);
                        // isSign is set before refreshSignStatus so the header switches to the
                        // signed text.
                        isSign = true;
                        //刷新签到状态
                        refreshSignStatus();
                        //弹出提示
                        String tipStr = resources.getString(R.string.luck_draw_card_get_tip, growthData.getColorName(luckDrawLevel), gainedIntegral + "");
                        // The tip fills in the level's colour name and the points. For example,
                        // level 2 gives "6".
                        AlertUtil.showDialogAlert(mActivity,tipStr);
                    }
                });

            }
        });
    }

    /**
     * 设置摄像机视角
     */
    private void setCameraDistance(final LinearLayout mCardFontContainer, final LinearLayout mCardBackContainer) {
        // The distance scales with density, e.g. 16000 × 3.0 = 48000 on a density-3 screen. A
        // large camera distance keeps the rotating faces from being distorted or clipped during
        // the flip.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFontContainer.setCameraDistance(scale);
        mCardBackContainer.setCameraDistance(scale);
    }
    /**
     * @param mCardFontContainer            卡片front容器
     * @param mCardBackContainer            卡片back容器
     * @param mRightOutAnimatorSet          front动画
     * @param mLeftInAnimatorSet            back动画
     */
    private void flipCard(final LinearLayout mCardFontContainer, final LinearLayout mCardBackContainer
            , AnimatorSet mRightOutAnimatorSet, AnimatorSet mLeftInAnimatorSet) {
        // Both sets start together, so the front's rotation out and the back's rotation in
        // overlap. mIsShowBack then blocks any second flip on any card.
        if (!mIsShowBack) {
            mRightOutAnimatorSet.setTarget(mCardFontContainer);//正面
            mLeftInAnimatorSet.setTarget(mCardBackContainer);//反面
            mRightOutAnimatorSet.start();
            mLeftInAnimatorSet.start();
            mIsShowBack = true;
        }
    }

    /**
     * 单击点击事件
     */
    @OnClick({R.id.tvSureExchange})
    private void onClick(View view){
        //转成会员的兑换界面
        if (view.getId()==R.id.tvSureExchange){
            // A VIP user is only told they already have VIP. Otherwise at least 500 points are
            // needed before toBeVipExchange runs.
            if (ApplicationLL.instance.getLoginUser().isVip){
                AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.vip_exchange_has_one_tip));
            }else {
                float integal = ApplicationLL.instance.getLoginUser().integral;
                // Example: 499 points shows the failure tip. 500 or more starts the exchange, and
                // on success the header is redrawn from the login user.
                if (integal<500){
                    AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.vip_exchange_failed_tip));
                }else {
                    userSystemUtils.toBeVipExchange(new OnLoadDataListener() {
                        @Override
                        public void loadSuccess() {
                            refreshSignStatus();
                            AlertUtil.showDialogAlert(mActivity,resources.getString(R.string.vip_exchange_success_tip));
                        }
                    });
                }
            }
        }
    }
}
