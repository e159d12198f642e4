package company.szkj.composition.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.common.PageJumpUtils;
import company.szkj.composition.ui.vip.UploadWriteWordActivity;
import company.szkj.usersystem.USSettingActivity;

/**
 * J53 web pages: the privacy policy, the agreement and the ICP page from the settings, the rules
 * from the upload screen, each in WebActivity with its title and its address loaded (the shadow
 * WebView loads nothing from the network); a link without a scheme gets "http://".
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void agreementsPrivacyIcpAndRulesOpenWithTheirTitles() {
        Activity settings = Robolectric.buildActivity(USSettingActivity.class).setup().get();
        // tvSetting2 opens the privacy policy and tvSetting3 opens the registration agreement;
        // each has its own fixed address.
        assertPage(settings, R.id.tvSetting2, "隐私协议", "http://www.policy-host.example/AppHtml/kszwAppYscl.html");
        assertPage(settings, R.id.tvSetting3, "用户注册协议", "http://www.policy-host.example/AppHtml/kszwAppYhzcxy.html");
        assertPage(settings, R.id.llCompanyICP, "ICP/IP地址/域名信息备案管理系统", "https://beian.miit.gov.cn");

        // The cloud store and a logged-in user are set up before the upload screen is built.
        TestSupport.startCloud();
        TestSupport.signUpAndLogin("zw_webrules", "123456");
        Activity upload = Robolectric.buildActivity(UploadWriteWordActivity.class).setup().get();
        assertPage(upload, R.id.tvRight, "作文规则", "http://www.app-host.example/AppHtml/kszwAppShgz.html");
    }

    @Test
    public void aBannerLinkWithoutSchemeIsLoadedOverHttp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PageJumpUtils(host).jumpToH5Web("www.policy-host.example/AppHtml/zwAutumnActivity.html", "秋日征文");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("秋日征文", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("http://www.policy-host.example/AppHtml/zwAutumnActivity.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aLinkCarryingAnotherAddressIsLoadedWhole() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://www.app-host.example/login?next=https://www.policy-host.example/AppHtml/zw.html";
        new PageJumpUtils(host).jumpToH5Web(url, "登录");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Clicks the view, replays the started intent into a new WebActivity, and checks its title,
     * last loaded address and JavaScript setting. The click must start WebActivity itself, or the
     * class check fails.
     */
    private static void assertPage(Activity from, int viewId, String title, String url) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // JavaScript must be enabled for every page opened through this helper.
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
