/*
 * Shows a comment input dialog and checks the typed text before passing it on. The confirm button
 * runs the checks in order: empty input, whitespace only, too much whitespace, over the length
 * limit, then a listed word. Each failed check shows a message and leaves the dialog open. Only
 * text that passes every check is trimmed, handed to the registered OnCommentListener, and the
 * dialog then closes. The word check is public and static, so it can be called without a dialog.
 */
package company.szkj.composition.ui.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.BaseDialog;

import company.szkj.composition.R;

public class CommentDialog extends BaseDialog {

    /**
     * 评论最大字数
     */
    public static final int maxPublicNumber = 200;

    /**
     * 是否包含非法字符
     */
    public static boolean isHasSensitiveWord(String contentNew) {
        // Null or empty text is never flagged. Otherwise this returns true at the first list entry
        // found as a substring anywhere in the text. String.contains is exact and case-sensitive,
        // so a Latin entry matches only in the same letter case.
        if (TextUtils.isEmpty(contentNew))
            return false;
        for (int i = 0; i < SensitiveWords.length; i++) {
            if (contentNew.contains(SensitiveWords[i])) {
                return true;
            }
        }
        return false;
    }
    public interface OnCommentListener  {
        void setComment(String content);
    }
    /**
     * This may stay null; valid text then just closes the dialog without being delivered anywhere.
     */
    public OnCommentListener onCommentListener;

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }
    /**
     * 显示评论输入框
     */
    @Override
    public void showDialog(final Context mContext) {
        // The layout goes to init before any view is looked up in alertDialog. The dialog is shown
        // only at the end, once the confirm listener is attached.
        init(mContext, R.layout.dialog_comment);
        final EditText dailog_input_content= alertDialog.findViewById(R.id.dailog_input_content);
        TextView okView = alertDialog.findViewById(R.id.okView);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == okView) {
                    String body = dailog_input_content.getText().toString();
                    if (TextUtils.isEmpty(body)) {
                        AlertUtil.showLong(mContext,"请输入评论内容!");
                    } else {
                        // 为空处理
                        String cstring=body.trim();
                        // trim removes only leading and trailing whitespace, so spaces inside the
                        // text still count toward its length in the checks below.
                        if (TextUtils.isEmpty(cstring)) {
                            AlertUtil.showLong(mContext,"请不要输入空格!");
                        } else {
                            // 空格超过三分之二
                            if (cstring.length() < body.length() / 3) {
                                // This branch runs when the trimmed text is under a third of the
                                // raw length. A 30-character entry with 9 characters left after
                                // trimming fails (9 < 10); with 10 left it passes.
                                AlertUtil.showLong(mContext,"请不要输入过多的空格!");
                            } else if (cstring.length()>maxPublicNumber){
                                // The limit is checked on the trimmed text, so leading and
                                // trailing spaces don't count toward the 200 characters.
                                AlertUtil.showLong(mContext,"评论输入超过"+maxPublicNumber+"字!");
                            } else {
                                // 是否包含非法字符
                                if (isHasSensitiveWord(cstring)) {
                                    AlertUtil.showLong(mContext,"请不要输入敏感词汇!");
                                } else {
                                    // 正常
                                    // 点击确定
                                    if (onCommentListener!=null){
                                        // The listener gets the trimmed text and runs before
                                        // closeLDialog, while the dialog is still showing.
                                        onCommentListener.setComment(cstring);
                                    }
                                    closeLDialog();
                                }
                            }
                        }
                    }
                }
            }
        };
        okView.setOnClickListener(clickListener);
        showDialog();
    }

    /**
     * 敏感词
     */
    public static final String[] SensitiveWords = {
            "共产党",
            "阴道",
            "阴唇",
            "爱液",
            "法轮功",
            "傻逼",
            "鸡巴",
            "鸡鸡",
            "鸡儿",
            "骚逼",
            "眼瞎",
            "丑死",
            "杀人",
            "卖批",
            "卖逼",
            "奸杀",
            "强奸",
            "强暴",
            "轮奸",
            "诱奸",
            "这么丑",
            "送号",
            "摸胸",
            "娇喘",
            "呻吟",
            "搞黄色",
            "口交",
            "破处",
            "援交",
            "狗日",
            "日逼",
            "吸毒",
            "嫖娼",
            "人肉",
            "阳具",
            "去死吧",
            "操你",
            "艹你",
            "妈逼",
            "流水水",
            "抽插",
            "逗逼",
            "丑丑",
            "钉钉",
            "活体器官",
            "邪教",
            "做爱",
            "水乳交融",
            "退党",
            "六四",
            "淫荡",
            "淫妇",
            "阴核",
            "玉穴",
            "自慰",
            "淫水",
            "金瓶梅",
            "招妓",
            "招鸡",
            "淫书",
            "一夜情",
            "一本道",
            "东京热",
            "幼女",
            "中共",
            "脱光衣服",
            "射了",
            "射在里面",
            "猛烈的抽搐",
            "吃屎",
            "衣服凌乱",
            "是瞎子",
            "TM的",
            "特丑",
            "sb",
            "眼睛瞎",
            "性生活"
    };

}
