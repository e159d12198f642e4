/*
 * Supplies helpers that fill views: setting text with an optional asset font and simple HTML,
 * copying text to the clipboard, and turning an experience total into a level label. It also draws
 * a level badge from a level#text flag and builds rounded, outlined drawables. Most helpers are
 * static; initFlagLevel is an instance method because it needs the GrowthData built from the
 * constructor's context to choose badge colors. Level names come from the LEVELS array inherited
 * through IConst.
 */
package company.szkj.composition.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.utils.LogUtil;
import com.yljt.platform.utils.SizeUtils;
import com.yljt.platform.utils.StringOperationUtil;
import com.yljt.platform.widget.BadgeDrawable;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.growthsystem.GrowthData;
import company.szkj.usersystem.LoginUser;

public class ViewFillUtils implements IConst {

    public GrowthData growthData;

    public ViewFillUtils(Context mContext) {
        this.growthData = new GrowthData(mContext);
    }

    public static void showContent(TextView v, String content){
        showContent(v,content,false);
    }

    /**
     * A true flag loads fonts/zw_font.ttf from the assets on each call. A false flag resets the
     * view to the default typeface, so a view that earlier got the custom font loses it.
     */
    public static void showContent(TextView v, String content,boolean isEnableFont) {
        if(isEnableFont){
            v.setTypeface(Typeface.createFromAsset(v.getContext().getAssets(), "fonts/zw_font.ttf"));
        }else{
            v.setTypeface(Typeface.DEFAULT);
        }


        if(!TextUtils.isEmpty(content)){
            // Only the uppercase <P> tag switches to Html.fromHtml; text without it, including
            // lowercase <p>, is shown as is.
            if (content.contains("<P>")) {
                v.setText(Html.fromHtml(content));
            } else {
                v.setText(content);
            }
        }else {
            // Null or empty content clears the view instead of leaving its old text.
            v.setText("");
        }
    }


    /**
     * Removes only the <P> and </P> markers before copying, so other HTML tags stay in the
     * clipboard text. Empty or null content leaves the clipboard untouched and shows no toast.
     */
    public static void pasteToClip(String content, Context mContext) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        if (!TextUtils.isEmpty(content)) {
            String copy_content = content.replace("<P>", "").replace("</P>", "");
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clipData = ClipData.newPlainText("simple text", copy_content);
            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData);
            AlertUtil.showShort(mContext,mContext.getResources().getString(R.string.copy_tip));
        }

    }


    /**
     * Maps experience points to levels 1..8. For example, 9→1, 10→2, 999→3, 4999→4, 9999→5, 19999→6, 99999→7,
     * and 100000 and above→8. Negative input gives 1.
     */
    public static void fillUserLevel(TextView v,int experience){
        int userLevel;
        if(experience<10){
            userLevel = 1;
        }else if(experience>=10&&experience<100){
            userLevel = 2;
        }else if(experience>=100&&experience<1000){
            userLevel = 3;
        }else if(experience>=1000&&experience<5000){
            userLevel = 4;
        }else if(experience>=5000&&experience<10000){
            userLevel = 5;
        }else if(experience>=10000&&experience<20000){
            userLevel = 6;
        }else if(experience>=20000&&experience<100000){
            userLevel = 7;
        }else {
            userLevel = 8;
        }
        String levelString = ""+userLevel;
        // Levels index LEVELS from the end: level 1 reads the last entry and level 8 reads index
        // length-8, so LEVELS needs at least eight entries.
        String levelNameString = LEVELS[LEVELS.length-userLevel];
        v.setText(v.getContext().getString(R.string.mine_level,levelString,levelNameString));
        LogUtil.e("TXT","fillUserShareCount success");
    }

    /**
     * 计算经验值
     * @return 使用次数 + 经验×2 + 消费金额×3
     */
    public static int getUserEx(){
        // Needs a non-null login user from ApplicationLL.instance, or this throws
        // NullPointerException. experience is cast to int before doubling, while spentMoney is
        // tripled as a double and then truncated; for example 3 uses, experience 4 and spentMoney
        // 2 give 3 + 8 + 6 = 17.
        LoginUser loginUserBean = ApplicationLL.instance.getLoginUser();
        return loginUserBean.useCounts + (int) loginUserBean.experience * 2 + (int) (loginUserBean.spentMoney * 3.0);
    }


    /**
     * Expects wordFlag as level#text, so 3#abc gives level 3 and badge text abc. Empty input hides
     * the view, and so does a flag with no second part such as 3#, because split drops the
     * trailing empty string. INVISIBLE keeps the view's layout space.
     */
    public void initFlagLevel(String wordFlag,ImageView ivImageLevel) {
        if(TextUtils.isEmpty(wordFlag)){
            ivImageLevel.setVisibility(View.INVISIBLE);
        }else {
            try{
                String[] array = wordFlag.split("#");
                if(array.length>1){
                    int level = StringOperationUtil.StringToInt(array[0]);             //等级
                    String flagString = array[1];    //标签内容
                    ivImageLevel.setVisibility(View.VISIBLE);
                    int flagBackColor = growthData.getColorI(level);
                    ivImageLevel.setBackground(new BadgeDrawable.Builder().type(2)
                            .badgeColor(flagBackColor)
                            .text1(flagString)
                            .build());
                }else {
                    ivImageLevel.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e){
                LogUtil.e("TXT","wordFlag参数不合法 参考：1#优秀");
            }
        }
    }

    /**
     * Stroke width, corner radius, width and height are given in dp and converted to pixels. The
     * colors are used as given, and setSize fixes the drawable's intrinsic size.
     */
    public static GradientDrawable getGradientDrawable(Context mContext,int strokeWithP,int radiusP,int strokeColor, int backColor,int width,int height){
        int stroke = SizeUtils.dp2px(mContext,strokeWithP);
        int radius = SizeUtils.dp2px(mContext,radiusP);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(stroke, strokeColor);
        drawable.setSize(SizeUtils.dp2px(mContext, width), SizeUtils.dp2px(mContext, height));
        return drawable;
    }
}
