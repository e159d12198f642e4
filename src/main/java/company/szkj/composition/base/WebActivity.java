/*
 * Opens a web page whose title and address come from intent extras. It enables JavaScript and
 * disables caching, keeps link navigation inside the WebView, and normalizes the address's scheme
 * before loading.
 */
package company.szkj.composition.base;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yljt.platform.view.ViewInject;

import company.szkj.composition.R;

public class WebActivity extends ABaseActivity{

    public static final String TITLE = "title";
    public static final String URL = "url";

    private String mTitle;
    private String mUrl;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    @Override
    public void addViewIntoContent() {//父类预留方法
        mTitle = getIntent().getStringExtra(TITLE);
        mUrl = getIntent().getStringExtra(URL);

        addView(R.layout.activity_web);
        initHeaderView();
        enableBack();
        initView();
    }

    public void initView() {
        setTitle(mTitle);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the clicked link itself instead of passing
                // it to another app.
                return false; //false是网页显示
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        /**  加载并显示页面  */
        mWebView.loadUrl(handleHttpHead(mUrl));
    }


    //加上http头
    public static String handleHttpHead(String url) {

        if (url.toLowerCase().startsWith("http://")) {
            //去掉http头
            String[] sArray = url.split("://", 2);
            if (sArray.length > 1) {
                url = "http://" + sArray[1];
            }
        } else if (url.toLowerCase().startsWith("https://")) {

            String[] sArray = url.split("://", 2);
            if (sArray.length > 1) {
                url = "https://" + sArray[1];
            }
        } else {
            url = "http://" + url;
        }
        return url;
    }


}
