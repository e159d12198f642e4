/*
 * Tests the WeChat share path. Sharing a web page with no WeChat installed gives a toast, and
 * WXEntryActivity.onResp finishes the screen only for a share reply, whatever its error code.
 */
package company.szkj.composition.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import company.szkj.TestSupport;
import company.szkj.usersystem.WxShareUtils;

/**
 * J57 sharing a web page to WeChat (no WeChat on this machine) and N9 its reply: WXEntryActivity
 * closes on a share reply, whatever its code, and stays open for other replies.
 */
@RunWith(RobolectricTestRunner.class)
public class WxShareTest {

    @Test
    public void sharingWithoutWeChatSaysItIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No WeChat is installed under Robolectric, so shareWeb reports that instead of sharing;
        // the last argument is null here.
        WxShareUtils.shareWeb(activity, "http://www.app-host.example/share.html", "作文", "一篇好作文", null);
        TestSupport.idle();
        assertEquals("您还没有安装微信", TestSupport.lastToast());
    }

    @Test
    public void aShareReplyClosesTheEntryScreenOthersLeaveItOpen() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertFalse(entry.isFinishing());
        // A mini-program launch reply is not a share reply, so the screen must stay open.
        entry.onResp(new WXLaunchMiniProgram.Resp());
        assertFalse(entry.isFinishing());
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(shared);
        assertTrue(entry.isFinishing());

        // A fresh entry screen is needed because the previous one is already finishing. A
        // cancelled share must close it as well.
        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
    }
}
