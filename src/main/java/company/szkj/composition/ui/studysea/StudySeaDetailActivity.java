/*
 * Shows the full text of one writing skill, entered from a card through a shared-element
 * transition. addViewIntoContent inflates the layout and sets up the header, then runs initView
 * before dealListView, because dealListView reads the entity that initView takes from the intent.
 * initView binds the image, title and introduction and gives six views the transition names shared
 * with the launching card. dealListView decides whether the body text is shown or replaced by a
 * membership prompt.
 */
package company.szkj.composition.ui.studysea;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.entity.ZWWriteSkill;
import company.szkj.composition.ui.vip.PayToVipActivity;

public class StudySeaDetailActivity extends ABaseActivity {

    /**
     * These names must equal the ones passed by the launching fragment so the animation can match
     * views; the content name has no counterpart among the five pairs that CommonFragment sends.
     */
    public static final String IMAGE_TRANSITION_NAME = "transitionImage";
    public static final String TITLE_TRANSITION_NAME = "tvArticleCategoryTitle";
    public static final String INTRODUCE_TRANSITION_NAME = "tvArticleCategoryIntroduce";
    public static final String CONTENT_TRANSITION_NAME = "tvArticleCategoryContent";
    public static final String RATINGBAR_TIP_TRANSITION_NAME = "ratingBarTip";
    public static final String RATINGBAR_TRANSITION_NAME = "ratingBar";
    public static final String WRITING_SKILLS_INFO = "writingSkillsInfo";
    private ImageView imageView;
    @ViewInject(R.id.tvArticleCategoryTitle)
    private TextView tvArticleCategoryTitle;
    @ViewInject(R.id.tvArticleCategoryIntroduce)
    private TextView tvArticleCategoryIntroduce;
    @ViewInject(R.id.tvArticleCategoryContent)
    private TextView tvArticleCategoryContent;
    @ViewInject(R.id.tvRating)
    private TextView tvRating;
    private RatingBar ratingBar;
    private ZWWriteSkill ZWWriteSkill;

    @ViewInject(R.id.tvBuyVip)
    private TextView tvBuyVip;
    @ViewInject(R.id.ivWordVipFlag)
    private ImageView ivWordVipFlag;
    /**
     * Cleared at the end of dealListView, so the membership dialog is offered at most on its first
     * run.
     */
    private boolean isFirstLoad = true;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.studysea_activity_detail);
        initHeaderView();
        enableBack();
        setTitle(resources.getString(R.string.study_sea));
        initView();
        dealListView();
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        ratingBar = findViewById(R.id.rating);
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT (API 19) on; on older versions the status bar
        // keeps its default look.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Null when the activity is started without the extra; the views then stay unfilled and
        // dealListView returns at once.
        ZWWriteSkill = (ZWWriteSkill) getIntent().getSerializableExtra(WRITING_SKILLS_INFO);
        if (ZWWriteSkill != null) {
            GlideUtils.LoadImage(mActivity, ZWWriteSkill.imageUrl, imageView, 600, 720);
            tvArticleCategoryTitle.setText(ZWWriteSkill.title);
            tvArticleCategoryIntroduce.setText(ZWWriteSkill.introduce);
        }
        ViewCompat.setTransitionName(imageView, IMAGE_TRANSITION_NAME);
        ViewCompat.setTransitionName(tvArticleCategoryTitle, TITLE_TRANSITION_NAME);
        ViewCompat.setTransitionName(tvArticleCategoryIntroduce, INTRODUCE_TRANSITION_NAME);
        ViewCompat.setTransitionName(tvArticleCategoryContent, CONTENT_TRANSITION_NAME);
        ViewCompat.setTransitionName(tvRating, RATINGBAR_TIP_TRANSITION_NAME);
        ViewCompat.setTransitionName(ratingBar, RATINGBAR_TRANSITION_NAME);
    }

    private void dealListView() {
        if (ZWWriteSkill == null) return;
        // Type 2 is gated behind checkIsVip: a non-member sees a prompt instead of the body, while
        // any other type shows the body with the free icon.
        if (ZWWriteSkill.type == 2) {
            if (!userSystemUtils.checkIsVip()) {
                // FLAG_SECURE keeps the window out of screenshots and screen recordings for
                // non-members.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            ivWordVipFlag.setImageResource(R.drawable.find_vip_icon);
            if (userSystemUtils.checkIsVip()) {
                tvBuyVip.setVisibility(View.GONE);
                tvArticleCategoryContent.setText(ZWWriteSkill.content);
            } else {
                tvBuyVip.setVisibility(View.VISIBLE);
                tvArticleCategoryContent.setText(resources.getString(R.string.vip_success_ex_tip));
                // The dialog appears only on the first run and only when checkUserLoginStatus
                // returns true; its text switches to the renewal tip when checkIsOpenVipOld is
                // true.
                if (isFirstLoad && userSystemUtils.checkUserLoginStatus(mActivity)) {
                    LDialog.openMessageDialog(false, null,
                            null,
                            resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip:R.string.vip_success_ex_tip),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the okView button is handled: it closes the dialog and
                                    // opens the payment screen, and any other click does nothing
                                    // here.
                                    switch (v.getId()) {
                                        case R.id.okView:
                                            LDialog.closeLDialog();
                                            goActivity(PayToVipActivity.class);
                                            break;
                                    }
                                }
                            }, mActivity);
                }
                tvBuyVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked again on each tap, and only a true result opens the
                        // payment screen.
                        if (userSystemUtils.checkUserLoginStatus(mActivity)) {
                            goActivity(PayToVipActivity.class);
                        }
                    }
                });
            }
        } else {
            tvBuyVip.setVisibility(View.GONE);
            ivWordVipFlag.setImageResource(R.drawable.today_free_icon);
            tvArticleCategoryContent.setText(ZWWriteSkill.content);
        }
        isFirstLoad = false;
    }
}
