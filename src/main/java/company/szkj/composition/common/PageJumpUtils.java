/*
 * Gathers the app's navigation and clipboard helpers around one Context given at construction.
 * Each jump method builds an explicit Intent for a target activity, attaches the extras that
 * activity reads under fixed string keys, and starts it. The user-center jump first asks a
 * UserSystemUtils instance for login and VIP state, and for non-VIP users it shows a confirm
 * dialog that leads to the payment screen. The clipboard methods write or read plain text through
 * the system ClipboardManager and show a toast to the user.
 */
package company.szkj.composition.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;

import company.szkj.composition.R;
import company.szkj.composition.base.PicturesActivity;
import company.szkj.composition.base.WebActivity;
import company.szkj.composition.entity.CategoryEntity;
import company.szkj.composition.entity.ZWArticle;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.composition.ui.CategoryListActivity;
import company.szkj.composition.ui.usercenter.UserCenterActivity;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.composition.ui.vip.ReadOtherWriteDetailActivity;
import company.szkj.composition.ui.vip.UploadWriteWordActivity;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.UserSystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageJumpUtils implements IConst{

    /**
     * Used for every Intent, for the clipboard service and for string resources; copyToPaste and
     * getClipboardText check it for null, but the jump methods do not.
     */
    private Context context;
    private UserSystemUtils systemUtils;

    public PageJumpUtils(Context context) {
        this.context = context;
        systemUtils = new UserSystemUtils();
    }

    /**
     * Does nothing for a null class; otherwise it opens that class with no extras.
     */
    public void toPage(Class<?> cl) {
        if (cl != null) {
            Intent intent = new Intent(context, cl);
            context.startActivity(intent);
        }
    }

    /**
     * Acts only when checkUserLoginStatus returns true. VIP users then reach the user center with
     * the given user under the key login_user_bean. Other users get a confirm dialog whose confirm
     * action opens PayToVipActivity.
     */
    public void jumpToUserCenter(LoginUser loginUserBean){
        if(systemUtils.checkUserLoginStatus(context)){
            if(systemUtils.checkIsVip()){
                Intent intent = new Intent(context, UserCenterActivity.class);
                intent.putExtra("login_user_bean",loginUserBean);
                context.startActivity(intent);
            }else {
                new XPopup.Builder(context)
                        .asConfirm("温馨提示", "只有Vip会员用户才能看到作者的其它文章！" +
                                        "是否需要开通会员享受各种尊贵特权！",
                                () -> context.startActivity(new Intent(context,PayToVipActivity.class))).show();
            }
        }
    }

    /**
     * Passes the url and title under the keys defined by WebActivity itself, so the keys stay in
     * step with that class.
     */
    public void jumpToH5Web(String jumpUrl, String title){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.URL,jumpUrl);
        intent.putExtra(WebActivity.TITLE,title);
        context.startActivity(intent);
    }

    public void toReadCategoryList(CategoryEntity categoryEntity){
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("category_entity",categoryEntity);
        context.startActivity(intent);
    }

    /**
     * Both toReadDetail overloads open the same screen. word_type 0 with composition_entity marks
     * a ZWArticle, and word_type 1 with writeword_entity marks a ZWOtherArticle, so the receiver
     * knows which extra to read.
     */
    public void toReadDetail(ZWArticle bean){
        Intent intent = new Intent(context, ReadOtherWriteDetailActivity.class);
        intent.putExtra("composition_entity",bean);
        intent.putExtra("word_type",0);
        context.startActivity(intent);
    }


    public void toReadDetail(ZWOtherArticle bean){
        Intent intent = new Intent(context, ReadOtherWriteDetailActivity.class);
        intent.putExtra("writeword_entity",bean);
        intent.putExtra("word_type",1);
        context.startActivity(intent);
    }

    /**
     * Uses the same writeword_entity key as toReadDetail(ZWOtherArticle), but targets
     * UploadWriteWordActivity.
     */
    public void toWriteDetail(ZWOtherArticle bean){
        Intent intent = new Intent(context, UploadWriteWordActivity.class);
        intent.putExtra("writeword_entity",bean);
        context.startActivity(intent);
    }

    /**
     * The list must be a Serializable implementation such as ArrayList, or the cast throws
     * ClassCastException; position 0 opens the viewer on the first image.
     */
    public void jumpToBigImage(List<String> imageUrls){
        Intent intent = new Intent(context, PicturesActivity.class);
        intent.putExtra("pictures", (Serializable) imageUrls);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    /**
     * Wraps one URL in a one-element ArrayList, so the viewer receives the same pictures and
     * position extras as the list overload.
     */
    public void jumpToBigImage(String jumpUrl){
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(jumpUrl);
        Intent intent = new Intent(context, PicturesActivity.class);
        intent.putExtra("pictures", (Serializable) imageUrls);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    /**
     * Empty or null text, or a null context, only writes a log entry; otherwise the text becomes
     * the primary clip and a copy_tip toast is shown.
     */
    public void copyToPaste(String text){
        if(!TextUtils.isEmpty(text)&&context!=null){
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("label", text));
            AlertUtil.showLong(context,context.getResources().getString(R.string.copy_tip));
        }else{
            LogUtil.e("TXT","copyToPaste ---   null");
        }
    }

    /**
     * Returns the text of the first item of the primary clip. It returns an empty string when the
     * clipboard has no clip, the clip has no items, or the first item holds no text.
     */
    public String getClipboardText(){
        String content = "";
        // Returns early so that the toast below, which needs the context, is skipped.
        if(context==null){
            LogUtil.e("TXT","copyToPaste ---   null");
            return "";
        }else{
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            //检查剪贴板是否有内容
            if(clipboard!=null&&clipboard.hasPrimaryClip()){
                //获取剪贴板的剪贴数据集
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    //从数据集中获取（粘贴）第一条文本数据
                    CharSequence cs = clipData.getItemAt(0).getText();
                    if(cs!=null){
                        content = cs.toString();
                    }
                }
            }
        }

        // Any empty result from a non-null context shows the copy_content_tip toast before
        // returning.
        if(TextUtils.isEmpty(content)){
            AlertUtil.showLong(context,context.getResources().getString(R.string.copy_content_tip));
        }
        return content;
    }

}
