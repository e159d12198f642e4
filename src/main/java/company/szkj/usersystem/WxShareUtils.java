/*
 * Shares a web link to a WeChat chat through the WeChat open SDK, showing a toast and sending
 * nothing when WeChat is not installed.
 */
package company.szkj.usersystem;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yljt.platform.utils.AlertUtil;

public class WxShareUtils {

    /**
     * 分享网页到微信
     */
    public static void shareWeb(Context context, String webUrl, String shareContent, String shareDesc, Bitmap bitmap) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if(!wxapi.isWXAppInstalled()){
            AlertUtil.showLong(context, "您还没有安装微信");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        // The message carries only the page URL as its media object, plus the title and
        // description set below.
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent;// 标题
        msg.description = shareDesc;// 描述内容
        msg.setThumbImage(null);// 不设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The session scene sends the link to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;// 发送到聊天界面,表示分享到聊天界面
        wxapi.sendReq(req); // 发送数据
    }
}
