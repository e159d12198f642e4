/*
 * Shows one article on a detail screen, picked by the intent extra "word_type". Type 0 reads a
 * ZWArticle right away. Type 1 reads a ZWOtherArticle and first loads its author's profile before
 * the text is drawn. addViewIntoContent calls getIntentData, which copies the article into shared
 * activity fields, wires the report button and asks the server whether the logged-in user already
 * collected the article; initReadTTs then draws the text and hooks the shared audio controller.
 * Taps pass the first-show and login checks in onClick before loginAfterDo acts on them. Bmob
 * save, update and find callbacks set the isPraise, isCanReport, isCanPlay and isPause flags that
 * later taps read.
 */
package company.szkj.composition.ui.vip;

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

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.GlideUtils;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.common.ViewFillUtils;
import company.szkj.composition.control.BaseAudioControll;
import company.szkj.composition.entity.FeedBackInfo;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWCollect;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.comment.CommentDialog;
import company.szkj.composition.ui.comment.CommentInfo;
import company.szkj.composition.ui.comment.OnCommentClickListener;
import company.szkj.composition.ui.comment.XCommentPopup;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.OnQueryLoginUserListener;

import java.util.List;

/**
 * All text, counts and server targets on this screen come from the entity passed in the intent,
 * held in article or otherArticle depending on wordType.
 */
public class ReadOtherWriteDetailActivity extends ABaseActivity {

    @ViewInject(R.id.tvDetailContent)
    private TextView tvDetailContent;
    @ViewInject(R.id.tvComment)
    private TextView tvComment;
    @ViewInject(R.id.tvPraise)
    private TextView tvPraise;
    @ViewInject(R.id.tvWriteWordUserHead)
    private ImageView ivWriteWordUserHead;
    @ViewInject(R.id.tvWriteWordUserName)
    private TextView tvWriteWordUserName;
    @ViewInject(R.id.tvWriteWordTime)
    private TextView tvWriteWordTime;
    @ViewInject(R.id.tvLookUserCenterMore)
    private TextView tvLookUserCenterMore;
    @ViewInject(R.id.tvFontHigh)
    private TextView tvFontHigh;

    @ViewInject(R.id.tvCopy)
    private TextView tvCopy;
    @ViewInject(R.id.tvWriteWordLength)
    private TextView tvWriteWordLength;
    @ViewInject(R.id.tvAudioPlay)
    private TextView tvAudioPlay;
    @ViewInject(R.id.slContent)
    private ScrollView slContent;

    /**
     * Avatar size in pixels, set from 60dp in getIntentData and passed to every circle image load.
     */
    private int width;

    /**
     * 0 means a ZWArticle in article, 1 means a ZWOtherArticle in otherArticle; most branches
     * below test this to choose which entity to read or update.
     */
    private int wordType = 0;
    /**
     * Shown in the collect label by refreshCollectNumber; raised by one after a successful
     * collect.
     */
    private int praiseNum = 0;
    private int commentNum = 0;
    private String readTitle;
    /**
     * Body text size in sp, kept between 11 and 38 by the font buttons.
     */
    private int fontSize = 16;
    public boolean isUseFont = false;
    /**
     * Whether the current user has collected this article; set by queryIsCollect and by the
     * collect tap, and it gates repeat collects.
     */
    public boolean isPraise = false;
    private String readContent;
    private String readContentCreate;
    private ZWArticle article;
    public BaseAudioControll audioControll;
    public String authorId;
    public ZWOtherArticle otherArticle;
    private LoginUser userInfoWriteWord;
    /**
     * True after a tap paused reading, so the next play tap resumes instead of starting over.
     */
    public boolean isPause = false;
    /**
     * Server objectId of the shown entity, used as the comment owner and the report target.
     */
    private String ownerId;
    /**
     * Cleared only after a report saves, so this screen then refuses further reports; a newly
     * opened screen starts at true again.
     */
    public boolean isCanReport = true;
    /**
     * Mirrors the isPlay value last reported by the audio controller and picks pause versus play
     * in checkUserVipAndPlay.
     */
    public boolean isCanPlay = true;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_read_other_detail);
        initHeaderView();
        enableBack();
        // One controller shared through the application object; it may be null, so each use below
        // checks it.
        audioControll = ApplicationLL.instance.audioControll;
        // Runs after addView and initHeaderView because it fills the content views and the
        // header's tvRight.
        getIntentData();
    }


    private void getIntentData() {
        // For example, on a screen with density 3 this gives 180 pixels.
        width = SizeUtils.dp2px(mActivity, 60.0F);
        // Placeholder avatar shown at once; the branches below replace it.
        GlideUtils.LoadCircleImage(mActivity, R.drawable.default_head_img, ivWriteWordUserHead, width);
        wordType = getIntent().getIntExtra("word_type", 0);
        tvLookUserCenterMore.setVisibility(View.GONE);
        // System article path: every field comes from the intent entity, so the content is drawn
        // at once; an empty author shows a fallback label.
        if (wordType == 0) {
            article = (ZWArticle) getIntent().getSerializableExtra("composition_entity");
            ownerId = article.getObjectId();
            authorId = article.userID;
            readTitle = article.name;
            readContent = article.content;
            readContentCreate = article.getCreatedAt();
            praiseNum = article.praise;
            commentNum = article.commentNumber;
            // 首先判断作者 系统或用户
            tvWriteWordUserName.setText("作者：" + (TextUtils.isEmpty(article.author) ? "互联网" : article.author));
            GlideUtils.LoadCircleImage(mActivity, R.drawable.word_system_head, ivWriteWordUserHead, width);
            initReadTTs();
        } else if (wordType == 1) {
            tvLookUserCenterMore.setVisibility(View.VISIBLE);
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "");
            otherArticle = (ZWOtherArticle) getIntent().getSerializableExtra("writeword_entity");
            ownerId = otherArticle.getObjectId();
            authorId = otherArticle.userID;
            readTitle = otherArticle.name;
            readContent = otherArticle.content;
            readContentCreate = otherArticle.getCreatedAt();
            praiseNum = otherArticle.praise;
            commentNum = otherArticle.commentNumber;
            userSystemUtils.loadUserInfo(otherArticle.userID, new OnQueryLoginUserListener() {
                @Override
                public void querySuccess(LoginUser userInfo) {
                    userInfoWriteWord = userInfo;
                    // With no profile the default avatar and name stay, but the content is still
                    // drawn below.
                    if (userInfoWriteWord != null) {
                        if (!TextUtils.isEmpty(userInfoWriteWord.headImageUrl)) {
                            GlideUtils.LoadCircleImage(mActivity, userInfoWriteWord.headImageUrl, ivWriteWordUserHead, width);
                        }
                        tvWriteWordUserName.setText("作者：" + userInfoWriteWord.nickName);
                        tvWriteWordUserName.setCompoundDrawablePadding(8);
                        // VIP badge drawn at the right end of the author name, chosen by isVip().
                        tvWriteWordUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(userInfoWriteWord.isVip() ? R.drawable.icon_vip : R.drawable.icon_vip_no), null);
                    }
                    initReadTTs();
                    LProgressLoadingDialog.closeDialog();
                }
            });
        } else {
            // Any other type fills nothing from the intent and sets only a fixed creation text.
            readContentCreate = "2019.01.17";
        }
        // The header's right button becomes the report button for all types.
        tvRight.setText(resources.getString(R.string.report_content));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: first-show prompt, then login, then the repeat-report guard;
                // each one ends the tap early.
                if (userSystemUtils.checkIsFirstShow(mActivity)) {
                    return;
                }

                if (!userSystemUtils.checkUserLoginStatus(mActivity)) {
                    return;
                }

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
                                // The report is stored as a FeedBackInfo: imei holds the
                                // reporter's user objectId, or an empty string without a login,
                                // and content holds the title.
                                FeedBackInfo feedBackInfo = new FeedBackInfo();
                                if (ApplicationLL.instance.getLoginUser() != null) {
                                    feedBackInfo.imei = ApplicationLL.instance.getLoginUser().getObjectId();
                                } else {
                                    feedBackInfo.imei = "";
                                }
                                feedBackInfo.contact = "举报";
                                feedBackInfo.content = "" + readTitle;
                                // An empty authorId, which happens for system articles without a
                                // userID, is replaced by a fixed label.
                                feedBackInfo.feedObjectAuthorID = TextUtils.isEmpty(authorId) ? "系统发布" : authorId;
                                feedBackInfo.feedObjectID = "" + ownerId;
                                feedBackInfo.save(new SaveListener() {
                                    @Override
                                    public void done(Object o, BmobException e) {
                                        if (e == null) {
                                            // Only success blocks later reports; after a failure
                                            // the user may try again.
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
        // Runs for every type right after setup; for type 1 it runs while the author profile is
        // still loading.
        queryIsCollect();
    }

    /**
     * 读阅的初始化
     */
    private void initReadTTs() {
        // Draws title, body, counts and time from the fields copied in getIntentData, so it must
        // run after them.
        setTitle(readTitle);
        ViewFillUtils.showContent(tvDetailContent, readContent);
        // Uses isPraise as it is now; queryIsCollect may redraw this icon when its result arrives.
        tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isPraise ? R.drawable.like_p : R.drawable.like_n), null, null);
        // Counts Java chars, so a body of 500 Chinese characters reports 500.
        tvWriteWordLength.setText("文章总计：" + readContent.length() + "字");
        refreshCollectNumber();
        // The comment label is hidden, though its text is still set below.
        tvComment.setVisibility(View.GONE);
        // For example 150 shows the 99+ text, 0 shows the plain label and 7 shows the count 7.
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
            // Replaces any earlier listener on the shared controller; it closes the loading dialog
            // opened when reading starts, and an end of reading clears isPause so the next tap
            // starts from the beginning.
            audioControll.setOnDataChangeListener(new BaseAudioControll.OnDataChangeListener() {
                @Override
                public void onChangeValue(boolean isPlay, boolean isEnd) {
                    LProgressLoadingDialog.closeDialog();
                    if (isEnd) {
                        isPause = false;
                    }
                    isCanPlay = isPlay;
                    changeAudioTop(isPlay);
                }
            });
        }
    }

    /**
     * For example 120 shows the 99+ text and 5 shows the count 5.
     */
    private void refreshCollectNumber() {
        if (praiseNum > 99) {
            tvPraise.setText("收藏99+次");
        } else {
            tvPraise.setText("收藏" + praiseNum + "次");
        }
    }

    /**
     * isPlay true shows the play icon and the read text; false shows the pause icon and the
     * reading text.
     */
    private void changeAudioTop(boolean isPlay) {
        Drawable drawableAudio = resources.getDrawable(isPlay ? R.drawable.ic_audio_play : R.drawable.ic_audio_pause);
        tvAudioPlay.setCompoundDrawablesWithIntrinsicBounds(null, drawableAudio, null, null);
        tvAudioPlay.setText(resources.getString(isPlay ? R.string.composition_read : R.string.composition_reading));
    }

    @OnClick({R.id.tvCopy, R.id.tvFontAdd, R.id.tvComment, R.id.tvAudioPlay,
            R.id.tvFontHigh, R.id.tvFontSub, R.id.tvWriteWordUserHead, R.id.tvLookUserCenterMore, R.id.tvPraise})
    private void onClick(View v) {
        if (userSystemUtils.checkIsFirstShow(mActivity)) {
            return;
        }
        if (userSystemUtils.checkUserLoginStatus(mActivity)) {
            loginAfterDo(v);
        }
    }

    private void loginAfterDo(View v) {

        switch (v.getId()) {
            case R.id.tvCopy:
                // Copies the whole body, not only a selection.
                ViewFillUtils.pasteToClip(readContent, mActivity);
                break;
            case R.id.tvComment:
                // Users flagged as forbidden get an alert and cannot open comments.
                if (SystemConst.isForbid) {
                    AlertUtil.showDialogAlert(mActivity, resources.getString(R.string.composition_content_user_forbid_tip));
                    return;
                }
                // Without an objectId there is nothing to attach comments to, so the popup is not
                // opened.
                if (!TextUtils.isEmpty(ownerId)) {
                    // The popup lists comments for ownerId; tapping inside it opens a
                    // CommentDialog whose text is saved as a new CommentInfo.
                    XCommentPopup xCommentPopup = new XCommentPopup(mActivity);
                    xCommentPopup.setOnCommentClickListener(new OnCommentClickListener() {
                        @Override
                        public void onClick() {
                            CommentDialog commentDialog = new CommentDialog();
                            commentDialog.setOnCommentListener(new CommentDialog.OnCommentListener() {
                                @Override
                                public void setComment(String content) {
                                    LoginUser loginUser = ApplicationLL.instance.getLoginUser();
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
                                        public void done(String o, BmobException e) {
                                            if (e == null) {
                                                // After a comment saves, the entity's commentNumber
                                                // goes up by one locally and the entity is saved;
                                                // the update result is ignored, and commentNum and
                                                // the label are not changed.
                                                if (wordType == 0) {
                                                    article.commentNumber = article.commentNumber + 1;
                                                    article.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {

                                                        }
                                                    });
                                                } else if (wordType == 1) {
                                                    otherArticle.commentNumber = otherArticle.commentNumber + 1;
                                                    otherArticle.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {

                                                        }
                                                    });
                                                }
                                            }
                                            AlertUtil.showLong(mActivity, e == null ? "评论成功!" : "评论失败，请稍后再试!");
                                            // Reloads the list on success and on failure, so the
                                            // popup always shows what the server holds.
                                            xCommentPopup.refreshData(ownerId);
                                        }
                                    });
                                }
                            });
                            commentDialog.showDialog(mActivity);
                        }
                    });
                    new XPopup.Builder(mActivity).asCustom(xCommentPopup).show();
                    // Loads the comment list right after the popup is shown.
                    xCommentPopup.refreshData(ownerId);
                }

                break;
            case R.id.tvAudioPlay:
                // Playback starts only after the storage check passes.
                userSystemUtils.checkStorage(mActivity, new OnLoadDataListener() {
                    @Override
                    public void loadSuccess() {
                        checkUserVipAndPlay();
                    }
                });
                break;
            case R.id.tvFontAdd:
                // For example 38 plus one is clamped back to 38.
                fontSize = fontSize + 1;
                if (fontSize > 38) {
                    fontSize = 38;
                }
                tvDetailContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.tvFontSub:

                fontSize = fontSize - 1;
                // For example 11 minus one is clamped back to 11.
                if (fontSize < 11) {
                    fontSize = 11;
                }
                tvDetailContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                break;
            case R.id.tvFontHigh:

                // VIPs toggle the special font and its icon; others get a dialog whose text
                // depends on whether they were VIP before, and its OK button opens
                // PayToVipActivity.
                if (userSystemUtils.checkIsVip()) {
                    isUseFont = !isUseFont;
                    ViewFillUtils.showContent(tvDetailContent, readContent, isUseFont);
                    tvFontHigh.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isUseFont ? R.drawable.high_font_p : R.drawable.high_font_n), null, null);
                } else {
                    LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_service_open_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.okView) {
                                LDialog.closeLDialog();
                                goActivity(PayToVipActivity.class);
                            }
                        }
                    }, mActivity);
                }
                break;
            case R.id.tvLookUserCenterMore:
            case R.id.tvWriteWordUserHead:
                // Only user articles have an author page; reading is stopped and the button reset
                // before leaving.
                if (wordType == 1) {
                    if (audioControll != null) {
                        audioControll.stop();
                    }
                    changeAudioTop(true);
                    pageJumpUtils.jumpToUserCenter(userInfoWriteWord);
                }
                break;
            case R.id.tvPraise:
                // The flag and icon switch before the save so repeat taps during the request are
                // refused; a failed save switches both back.
                if (!isPraise) {
                    isPraise = true;
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isPraise ? R.drawable.like_p : R.drawable.like_n), null, null);
                    if (wordType == 0) {
                        ZWCollect collectComposition = new ZWCollect();
                        collectComposition.type = 0;
                        collectComposition.userID = ApplicationLL.instance.getLoginUser().getObjectId();
                        collectComposition.clSysArticle = article;
                        collectComposition.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏成功");
                                    // The new count is the entity's praise plus one, e.g. 12
                                    // becomes 13; the label refreshes after the update whether or
                                    // not it succeeded.
                                    praiseNum = article.praise + 1;
                                    article.praise = praiseNum;
                                    article.update(article.getObjectId(), new UpdateListener() {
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
                        ZWCollect collectComposition = new ZWCollect();
                        collectComposition.type = 1;
                        collectComposition.userID = ApplicationLL.instance.getLoginUser().getObjectId();
                        collectComposition.clOtherArticle = otherArticle;
                        collectComposition.save(new SaveListener<String>() {
                            @Override
                            public void done(String s, BmobException e) {
                                if (e == null) {
                                    AlertUtil.showShort(ApplicationLL.getContext(), "收藏成功");
                                    // Same steps as the system path, but the collect record has
                                    // type 1 and points to otherArticle.
                                    praiseNum = otherArticle.praise + 1;
                                    otherArticle.praise = praiseNum;
                                    otherArticle.update(otherArticle.getObjectId(), new UpdateListener() {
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
                    AlertUtil.showLong(mActivity, "你已收藏过该文章!");
                }
                break;
        }
    }

    /**
     * Non-VIPs get the open-VIP dialog. For VIPs there are three cases: isCanPlay with no pause
     * reads the whole text from the start behind a loading dialog, isCanPlay after a pause
     * resumes, and isCanPlay false pauses and sets isPause.
     */
    private void checkUserVipAndPlay() {
        if (userSystemUtils.checkIsVip()) {


            // An empty body gives nothing to read, so the tap does nothing.
            if (TextUtils.isEmpty(readContent))
                return;
            if (isCanPlay) {
                if (!isPause) {
                    LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.composition_reading_is_loading));
                    if (audioControll != null) {
                        audioControll.batchSpeak(readContent);
                    }
                } else {
                    if (audioControll != null) {
                        audioControll.resume();
                    }
                    isPause = false;
                }
            } else {
                if (audioControll != null) {
                    audioControll.pause();
                }
                isPause = true;
            }

        } else {
            // 用户不是VIP的处理
            LDialog.openMessageDialog(false, null, null, resources.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip : R.string.vip_service_open_tip), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.okView) {
                        LDialog.closeLDialog();
                        goActivity(PayToVipActivity.class);
                    }
                }
            }, mActivity);
        }
    }


    @Override
    protected void onDestroy() {
        // The controller is shared beyond this screen, so reading stops and the listener is
        // removed so it no longer writes to this screen's views.
        if (audioControll != null) {
            audioControll.stop();
            audioControll.setOnDataChangeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Without a login nothing is queried and isPraise keeps its value. Otherwise it looks for a
     * collect record with this user's id that points to the shown entity, and any match marks the
     * article as collected.
     */
    public void queryIsCollect() {
        LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        if (loginUser != null) {
            LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在查询数据...");
            BmobQuery<ZWCollect> bmobCollectComposition = new BmobQuery<>();
            bmobCollectComposition.addWhereEqualTo("userID", loginUser.getObjectId());
            if (wordType == 0) {
                bmobCollectComposition.addWhereEqualTo("clSysArticle", article);
            } else if (wordType == 1) {
                bmobCollectComposition.addWhereEqualTo("clOtherArticle", otherArticle);
            }
            bmobCollectComposition.findObjects(new FindListener<ZWCollect>() {
                @Override
                public void done(List<ZWCollect> list, BmobException e) {
                    // Reset first so an error or an empty result both count as not collected.
                    isPraise = false;
                    if (e == null && list != null && list.size() > 0) {
                        // 成功
                        LogUtil.e("TXT", "刷新数据成功!");
                        isPraise = true;
                    }
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(isPraise ? R.drawable.like_p : R.drawable.like_n), null, null);

                    LProgressLoadingDialog.closeDialog();
                }

            });
        }
    }
}
