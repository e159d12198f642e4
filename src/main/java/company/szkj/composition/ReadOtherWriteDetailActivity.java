/*
 * Shows one article in detail, either a published composition or a user-written piece, chosen by
 * the "word_type" intent extra. getIntentData copies the chosen entity's id, author, title, body
 * and counts into shared fields. initReadTTs, the click handlers, reporting and queryIsCollect all
 * read those fields. For type 1, initReadTTs waits until the author's profile has loaded. Clicks
 * must pass a first-show gate and a login gate before loginAfterDo acts on them. isPraise drives
 * the collect state, and isCanPlay and isPause, kept in step by the shared audio controller's
 * listener, decide whether speech starts, pauses or resumes.
 */
package company.szkj.composition;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.lxj.xpopup.XPopup;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.view.OnClick;
import com.yljt.platform.view.ViewInject;
import com.yljt.platform.widget.dailog.LDialog;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.comment.CommentInfo;
import company.szkj.composition.ui.comment.OnCommentClickListener;
import company.szkj.composition.ui.comment.XCommentPopup;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.control.BaseAudioControll;
import company.szkj.composition.entity.CollectEntity;
import company.szkj.composition.entity.CompositionEntity;
import company.szkj.composition.entity.FeedBackInfo;
import company.szkj.composition.entity.WriteWordEntity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.OnQueryLoginUserListener;

import java.util.List;

/**
 * 本类说明：阅读名家文章和写作推荐文章详情页
 */
public class ReadOtherWriteDetailActivity extends ABaseActivity {

    /**
     * Author's user id. The report sends it as feedObjectAuthorID, with a fixed label in its place
     * when it is empty.
     */
    public String authorId;
    /**
     * Set only when wordType is 0. Collecting and commenting raise its praise and comment counts
     * and save it back.
     */
    private CompositionEntity compositionEntity;
    /**
     * Set only when wordType is 1. The same count updates are saved on it.
     */
    public WriteWordEntity writeWordEntity;
    // 0名家 1写作学院 2推荐精品
    private int wordType = 0;
    /**
     * Object id of the shown entity. Reports, comments and the comment popup are all keyed by it,
     * and the comment button does nothing while it is empty.
     */
    private String ownerId;
    /**
     * Author profile, loaded asynchronously for type 1 only. It is passed to the user-center jump
     * and stays null until the load returns.
     */
    private LoginUser userInfoWriteWord;
    /**
     * Avatar size in pixels, computed from 60dp in getIntentData and used for every avatar load.
     */
    private int width;

    @ViewInject(R.id.slContent)
    private ScrollView slContent;
    /**
     * The avatar ImageView is bound to the id tvWriteWordUserHead, which is also one of the ids
     * the click handler dispatches on.
     */
    @ViewInject(R.id.tvWriteWordUserHead)
    private ImageView ivWriteWordUserHead;
    @ViewInject(R.id.tvWriteWordUserName)
    private TextView tvWriteWordUserName;
    @ViewInject(R.id.tvLookUserCenterMore)
    private TextView tvLookUserCenterMore;
    @ViewInject(R.id.tvDetailContent)
    private TextView tvDetailContent;
    @ViewInject(R.id.tvWriteWordTime)
    private TextView tvWriteWordTime;
    @ViewInject(R.id.tvWriteWordLength)
    private TextView tvWriteWordLength;
    @ViewInject(R.id.tvAudioPlay)
    private TextView tvAudioPlay;
    @ViewInject(R.id.tvCopy)
    private TextView tvCopy;
    @ViewInject(R.id.tvFontHigh)
    private TextView tvFontHigh;
    @ViewInject(R.id.tvPraise)
    private TextView tvPraise;
    @ViewInject(R.id.tvComment)
    private TextView tvComment;

    /**
     * praiseNum is shown on tvPraise as the collect count. commentNum drives the comment label.
     * Both are copied from the entity when the page opens.
     */
    private int praiseNum = 0;
    private int commentNum = 0;
    /**
     * readContent is the body text used for display, word count, copying and speech.
     * readContentCreate is shown exactly as given.
     */
    private String readContent;
    private String readContentCreate;
    private String readTitle;
    /**
     * Shared instance from the application object. This page installs its own change listener on
     * it and removes that listener in onDestroy.
     */
    public BaseAudioControll audioControll;
    /**
     * Toggled only for VIP users through tvFontHigh, and passed to ViewFillUtils when the content
     * is redrawn.
     */
    public boolean isUseFont = false;
    /**
     * Whether the current user has already collected this article. queryIsCollect sets it from its
     * query result, a collect tap sets it, and a failed collect save clears it.
     */
    public boolean isPraise = false;

    //增大字号的值   默认16
    private int fontSize = 16;

    /**
     * isPause together with isCanPlay selects the action in checkUserVipAndPlay: start new speech,
     * resume it, or pause it.
     */
    public boolean isPause = false;

    /**
     * Cleared after one successful report. The report button then only shows a notice.
     */
    public boolean isCanReport = true;
    /**
     * Mirrors the isPlay flag from the audio controller's callback. While it is false, a tap on
     * the audio button pauses speech.
     */
    public boolean isCanPlay = true;

    @Override
    public void addViewIntoContent() {
        // The layout is added before getIntentData, which writes into the injected views.
        // audioControll is read first because initReadTTs, reached from getIntentData for type 0,
        // installs a listener on it.
        addView(R.layout.activity_read_other_detail);
        initHeaderView();
        enableBack();
        audioControll = ApplicationLL.instance.audioControll;
        getIntentData();
    }

    private void getIntentData() {
        width = SizeUtils.dp2px(mActivity, 60);
        // A default avatar is loaded first. Each branch may then replace it.
        GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivWriteWordUserHead, width);
        wordType = getIntent().getIntExtra("word_type", 0);
        tvLookUserCenterMore.setVisibility(View.GONE);
        // Type 0 reads everything from the serialized CompositionEntity. The author name falls
        // back to a fixed label when it is empty, a system avatar is used, and initReadTTs runs at
        // once.
        if (wordType == 0) {
            compositionEntity = (CompositionEntity) getIntent().getSerializableExtra("composition_entity");
            ownerId = compositionEntity.getObjectId();
            authorId = compositionEntity.userID;
            readTitle = compositionEntity.name;
            readContent = compositionEntity.content;
            readContentCreate = compositionEntity.getCreatedAt();
            praiseNum = compositionEntity.praise;
            commentNum = compositionEntity.commentNumber;
            tvWriteWordUserName.setText("作者：" + (TextUtils.isEmpty(compositionEntity.author) ? "互联网" : compositionEntity.author));
            GlideUtils.LoadCircleImage(mActivity, R.drawable.word_system_head, ivWriteWordUserHead, width);
            initReadTTs();
        } else if (wordType == 1) {
            tvLookUserCenterMore.setVisibility(View.VISIBLE);
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "");
            writeWordEntity = (WriteWordEntity) getIntent().getSerializableExtra("writeword_entity");
            ownerId = writeWordEntity.getObjectId();
            authorId = writeWordEntity.userID;
            readTitle = writeWordEntity.name;
            readContent = writeWordEntity.content;
            readContentCreate = writeWordEntity.getCreatedAt();
            praiseNum = writeWordEntity.praise;
            commentNum = writeWordEntity.commentNumber;
            userSystemUtils.loadUserInfo(writeWordEntity.userID, new OnQueryLoginUserListener() {
                @Override
                public void querySuccess(LoginUser loginUser) {
                    userInfoWriteWord = loginUser;
                    // With a null profile, the avatar and name keep their defaults, but the
                    // content is still rendered.
                    if (userInfoWriteWord != null) {
                        if (!TextUtils.isEmpty(userInfoWriteWord.headImageUrl)) {
                            GlideUtils.LoadCircleImage(mActivity, userInfoWriteWord.headImageUrl, ivWriteWordUserHead, width);
                        }
                        tvWriteWordUserName.setText("作者：" + userInfoWriteWord.nickName);
                        tvWriteWordUserName.setCompoundDrawablePadding(8);
                        // Draws a VIP or non-VIP badge to the right of the name, 8px from the
                        // text.
                        tvWriteWordUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(userInfoWriteWord.isVip() ? R.drawable.icon_vip : R.drawable.icon_vip_no), null);
                    }
                    initReadTTs();
                    LProgressLoadingDialog.closeDialog();
                }
            });
        } else {
            // Any other type only sets the time text. The title, body and ownerId stay unset, and
            // initReadTTs is not called from here.
            readContentCreate = "2019.01.17";
        }

        // The header's right-hand text becomes the report button.
        tvRight.setText(resources.getString(R.string.report_content));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting uses the same first-show and login gates. After one saved report,
                // isCanReport stays false for the rest of this page's life and further taps only
                // show a notice.
                if (userSystemUtils.checkIsFirstShow(mActivity))
                    return;
                if (!userSystemUtils.checkUserLoginStatus(mActivity))
                    return;
                if (!isCanReport) {
                    AlertUtil.showLong(mActivity, "你已经举报成功,我们会尽快处理!");
                    return;
                }
                LDialog.openMessageDialog("确定", "取消", "确定举报该内容吗？", "请确保举报信息真实可靠！如果恶意举报，您也会受到相应处罚。感谢您对平台的认可和支持！", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.cancleView:
                                LDialog.closeLDialog();
                                break;
                            case R.id.okView:
                                LDialog.closeLDialog();
                                // The report is stored as a FeedBackInfo. imei holds the login
                                // user's object id, or an empty string when nobody is logged in.
                                // contact marks it as a report, and content carries the title.
                                // Concatenating with an empty string turns a null title or id into
                                // the text "null" instead of throwing.
                                FeedBackInfo feedBackInfo = new FeedBackInfo();
                                if (ApplicationLL.instance.getLoginUser() != null) {
                                    feedBackInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();
                                } else {
                                    feedBackInfo.imei = "";
                                }
                                feedBackInfo.contact = "举报";
                                feedBackInfo.content = "" + readTitle;
                                feedBackInfo.feedObjectAuthorID = TextUtils.isEmpty(authorId) ? "系统发布" : authorId;
                                feedBackInfo.feedObjectID = "" + ownerId;
                                feedBackInfo.save(new SaveListener() {
                                    @Override
                                    public void done(Object o, BmobException e) {
                                        // Only a successful save blocks further reports. After a
                                        // failure, isCanReport stays true so the user can retry.
                                        if (e == null) {
                                            isCanReport = false;
                                            AlertUtil.showLong(mActivity, "举报成功,我们会尽快处理!");
                                        } else {
                                            AlertUtil.showLong(mActivity, "举报失败，请稍后再试!");
                                        }
                                    }
                                });
                                break;
                        }
                    }
                }, mActivity);
            }
        });
        // Runs for every type as soon as the branches finish. It does not wait for the type 1
        // profile load.
        queryIsCollect();
    }

    private void initReadTTs() {
        // Fills the views from the shared fields. readContent must be non-null here, because its
        // length() is called below.
        setTitle(readTitle);
        ViewFillUtils.showContent(tvDetailContent, readContent);
        // Shows the praise icon for isPraise at this moment. When queryIsCollect's result arrives,
        // it redraws the icon.
        if (isPraise)
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.like_p), null, null);
        else
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.like_n), null, null);
        // The count is String.length(), so it counts UTF-16 units: a two-character Chinese body
        // such as 你好 reports 2.
        tvWriteWordLength.setText("文章总计：" + readContent.length() + "字");
        refreshCollectNumber();

        // Caps the label at 99. 0 gives "评论", 5 gives "评论5次", and 120 gives "评论99+次".
        if (commentNum > 99) {
            tvComment.setText("评论99+次");
        } else if (commentNum < 1) {
            tvComment.setText("评论");
        } else {
            tvComment.setText("评论" + commentNum + "次");
        }
        tvWriteWordTime.setText("" + readContentCreate);
        tvAudioPlay.setVisibility(View.VISIBLE);
        if (audioControll != null) {
            // Each callback closes the loading dialog opened when speech started. isEnd clears
            // isPause so the next tap starts new speech instead of resuming. isCanPlay mirrors
            // isPlay, and the button is redrawn to match.
            audioControll.setOnDataChangeListener(new BaseAudioControll.OnDataChangeListener() {
                @Override
                public void onChangeValue(boolean isPlay, boolean isEnd) {
                    LProgressLoadingDialog.closeDialog();
                    if (isEnd)
                        isPause = false;
                    isCanPlay = isPlay;
                    changeAudioTop(isPlay);
                }
            });
        }
    }

    /**
     * Shows praiseNum as the collect count: 42 gives "收藏42次", and anything above 99 gives
     * "收藏99+次".
     */
    private void refreshCollectNumber() {
        if (praiseNum > 99)
            tvPraise.setText("收藏99+次");
        else
            tvPraise.setText("收藏" + praiseNum + "次");
    }

    private void changeAudioTop(boolean isPlay) {
        // true selects the ic_audio_play icon with the composition_read text, and false selects
        // the pause icon with the composition_reading text. Callers pass true to reset the button
        // after stopping speech.
        Drawable topDrawable = resources.getDrawable(isPlay ? R.drawable.ic_audio_play : R.drawable.ic_audio_pause);
        tvAudioPlay.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        tvAudioPlay.setText(resources.getString(isPlay ? R.string.composition_read : R.string.composition_reading));
    }

    /**
     * Binds clicks for these ids. tvFontAdd and tvFontSub are click targets only, with no injected
     * fields. Each click stops if checkIsFirstShow returns true or the login check fails, and only
     * then reaches loginAfterDo.
     */
    @OnClick({R.id.tvPraise, R.id.tvLookUserCenterMore, R.id.tvFontHigh, R.id.tvAudioPlay, R.id.tvComment,
            R.id.tvCopy, R.id.tvFontAdd, R.id.tvFontSub, R.id.tvWriteWordUserHead})
    private void onClick(View view) {
        if (userSystemUtils.checkIsFirstShow(mActivity))
            return;
        if (!userSystemUtils.checkUserLoginStatus(mActivity))
            return;
        loginAfterDo(view);
    }

    private void loginAfterDo(View view) {
        switch (view.getId()) {
            // Opens the user center only for type 1. Speech is stopped and the button reset before
            // the jump. userInfoWriteWord may still be null if the profile load has not returned.
            case R.id.tvLookUserCenterMore:
            case R.id.tvWriteWordUserHead:
                if (wordType == 1) {
                    if (audioControll != null) {
                        audioControll.stop();
                    }
                    changeAudioTop(true);
                    pageJumpUtils.jumpToUserCenter(userInfoWriteWord);
                }
                break;
            case R.id.tvPraise:
                // isPraise blocks a second collect record and is set before the save starts, so
                // repeated taps while the save is pending do not create duplicates. A failed save
                // clears it again.
                if (!isPraise) {
                    isPraise = true;
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isPraise ? R.drawable.like_p : R.drawable.like_n), null, null);
                    if (wordType == 0) {
                        // Type 0 saves a CollectEntity of type 0 with the login user's id and the
                        // composition. On success the entity's praise goes up by one, for example
                        // 7 to 8, and is saved. refreshCollectNumber runs in the update callback
                        // whatever its result.
                        CollectEntity collect = new CollectEntity();
                        collect.type = 0;
                        collect.userID = ApplicationLL.instance.getLoginUser().getObjectId();
                        collect.collectComposition = compositionEntity;
                        collect.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏成功");
                                    praiseNum = compositionEntity.praise + 1;
                                    compositionEntity.praise = compositionEntity.praise + 1;
                                    compositionEntity.update(compositionEntity.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            refreshCollectNumber();
                                        }
                                    });
                                } else {
                                    isPraise = false;
                                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.like_n), null, null);
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏失败，请稍后再试!");
                                }
                            }
                        });
                    } else if (wordType == 1) {
                        // Type 1 does the same with type 1 and the written piece. praiseNum is
                        // computed first and written back into the entity before the update.
                        CollectEntity collect = new CollectEntity();
                        collect.type = 1;
                        collect.userID = ApplicationLL.instance.getLoginUser().getObjectId();
                        collect.collectWriteWord = writeWordEntity;
                        collect.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏成功");
                                    praiseNum = writeWordEntity.praise + 1;
                                    writeWordEntity.praise = praiseNum;
                                    writeWordEntity.update(writeWordEntity.getObjectId(), new UpdateListener() {
                                        @Override
                                        public void done(BmobException e) {
                                            refreshCollectNumber();
                                        }
                                    });
                                } else {
                                    isPraise = false;
                                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.like_n), null, null);
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏失败，请稍后再试!");
                                }
                            }
                        });
                    }
                } else {
                    // Already collected, from the query or an earlier tap, so only a notice is
                    // shown.
                    AlertUtil.showLong(mActivity, "你已收藏过该文章!");
                }
                break;
            case R.id.tvFontAdd:
                // Raises the size by 1 sp, for example 16 to 17. At 38 it stays at 38.
                fontSize++;
                if (fontSize > 38) {
                    fontSize = 38;
                }
                tvDetailContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.tvFontSub:
                // Lowers the size by 1 sp. At 11 it stays at 11.
                fontSize--;
                if (fontSize < 11) {
                    fontSize = 11;
                }
                tvDetailContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.tvFontHigh:
                // VIP users toggle isUseFont and the content is redrawn with it. Other users get a
                // dialog whose text depends on checkIsOpenVipOld. In that dialog, only the OK
                // button acts, opening PayToVipActivity.
                if (userSystemUtils.checkIsVip()) {
                    isUseFont = !isUseFont;
                    ViewFillUtils.showContent(tvDetailContent, readContent, isUseFont);
                    tvFontHigh.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isUseFont ? R.drawable.high_font_p : R.drawable.high_font_n), null, null);
                } else {
                    LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_service_open_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            switch (v.getId()) {
                                case R.id.okView:
                                    LDialog.closeLDialog();
                                    goActivity(PayToVipActivity.class);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, mActivity);
                }
                break;
            case R.id.tvAudioPlay:
                // Playback starts only after checkStorage reports success through loadSuccess.
                userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        checkUserVipAndPlay();
                    }
                });
                break;
            case R.id.tvCopy:
                // Copies the whole body text, not the title, to the clipboard.
                ViewFillUtils.pasteToClip(readContent, mActivity);
                break;
            case R.id.tvComment:
                // When the forbid flag is set, a dialog is shown and no comment popup opens.
                if (SystemConst.isForbid) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }
                if (!TextUtils.isEmpty(ownerId)) {
                    // The popup is built, given a listener that opens the writing dialog, shown,
                    // and then told to load the comment list for ownerId.
                    XCommentPopup xCommentPopup = new XCommentPopup(mActivity);
                    xCommentPopup.setOnCommentClickListener(new OnCommentClickListener() {
                        @Override
                        public void onClick() {
                            CommentDialog commentDialog = new CommentDialog();
                            commentDialog.setOnCommentListener(new CommentDialog.OnCommentListener() {
                                @Override
                                public void setComment(String content) {
                                    LoginUser loginUser = ApplicationLL.instance.getLoginUser();
                                    // A new comment carries ownerId, the text, the user's id and a
                                    // praise count of zero. Avatar and nickname are copied from
                                    // the login user.
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.ownerId = ownerId;
                                    commentInfo.content = content;
                                    commentInfo.userId = loginUser.getObjectId();
                                    commentInfo.praiseCount = 0;
                                    if (loginUser != null) {
                                        commentInfo.headImageUrl = loginUser.headImageUrl;
                                        commentInfo.nickName = loginUser.nickName;
                                    }
                                    commentInfo.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String s, BmobException e) {
                                            // On success, the entity's comment count is raised and
                                            // saved. commentNum and the tvComment label on this
                                            // page are not changed here. The toast and the list
                                            // refresh run for both outcomes.
                                            if (e == null) {
                                                if (wordType == 0) {
                                                    compositionEntity.commentNumber = compositionEntity.commentNumber + 1;
                                                    compositionEntity.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {

                                                        }
                                                    });
                                                } else if (wordType == 1) {
                                                    writeWordEntity.commentNumber = writeWordEntity.commentNumber + 1;
                                                    writeWordEntity.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {

                                                        }
                                                    });
                                                }
                                            }
                                            AlertUtil.showLong(mActivity, e == null ? "评论成功!" : "评论失败，请稍后再试!");
                                            xCommentPopup.refreshData(ownerId);
                                        }
                                    });
                                }
                            });
                            commentDialog.showDialog(mActivity);
                        }
                    });
                    new XPopup.Builder(mActivity)
                            .asCustom(xCommentPopup)
                            .show();
                    xCommentPopup.refreshData(ownerId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * VIP users with non-empty content get one of three actions: isCanPlay true and isPause false
     * starts new speech; isCanPlay true and isPause true resumes; isCanPlay false pauses and sets
     * isPause. Non-VIP users get the same open-VIP dialog as the font button.
     */
    private void checkUserVipAndPlay() {
        if (userSystemUtils.checkIsVip()) {
            if (!TextUtils.isEmpty(readContent)) {
                if (isCanPlay) {
                    if (!isPause) {
                        // This loading dialog is closed by the controller listener installed in
                        // initReadTTs.
                        LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.composition_reading_is_loading));
                        if (audioControll != null)
                            audioControll.batchSpeak(readContent);
                    } else {
                        if (audioControll != null)
                            audioControll.resume();
                        isPause = false;
                    }
                } else {
                    if (audioControll != null)
                        audioControll.pause();
                    isPause = true;
                }
            }
        } else {
            LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_service_open_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.okView:
                            LDialog.closeLDialog();
                            goActivity(PayToVipActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }, mActivity);
        }
    }

    @Override
    protected void onDestroy() {
        // Speech is stopped before destroy so it does not keep playing after the page closes.
        // The listener is dropped too, so the shared controller no longer holds this page.
        if (audioControll != null) {
            audioControll.stop();
            audioControll.setOnDataChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Runs only with a logged-in user. It queries CollectEntity by userID, plus the composition
     * for type 0 or the written piece for type 1.
     */
    public void queryIsCollect() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在查询数据...");
            BmobQuery<CollectEntity> query = new BmobQuery<>();
            query.addWhereEqualTo("userID", loginUser.getObjectId());
            if (wordType == 0)
                query.addWhereEqualTo("collectComposition", compositionEntity);
            else if (wordType == 1)
                query.addWhereEqualTo("collectWriteWord", writeWordEntity);
            query.findObjects(new FindListener<CollectEntity>() {
                @Override
                public void done(List<CollectEntity> list, BmobException e) {
                    // isPraise is reset first, so an error, a null list or an empty list all leave
                    // it false. Any match sets it true. The icon is redrawn and the dialog closed
                    // on every path through the callback.
                    isPraise = false;
                    if (e == null) {
                        if (list != null) {
                            if (list.size() > 0) {
                                LogUtil.e("TXT", "刷新数据成功!");
                                isPraise = true;
                            }
                        }
                    }
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isPraise ? R.drawable.like_p : R.drawable.like_n), null, null);
                    LProgressLoadingDialog.closeDialog();
                }
            });
        }
    }
}
