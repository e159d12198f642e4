/*
 * Initialises the GDT ad SDK and shows a splash ad inside a caller-supplied container.
 * showSplashAd starts the SDK, builds a SplashAD with a listener, then asks it only to fetch. The
 * listener displays the ad once it loads. It calls back through ACallBack once the ad is dismissed
 * or fails to load, and otherwise only logs.
 */
package company.szkj.composition;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.yljt.platform.utils.LogUtil;

public class AppStartDefine {


    public static final String APP_ID = "YOUR_GDT_APP_ID";

    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    private SplashAD splashAD ;

    private ACallBack aCallBack;

    private ViewGroup adContainer;


    /**
     * A single signal covers both dismissal and load failure, so the caller can continue past the
     * splash screen in either case.
     */
    public interface ACallBack {
        void onNoResource();

    }

    /**
     * Only logs a warning when the container or its context is null. Otherwise the SDK is
     * initialised with the application context, while the ad itself uses the container's context.
     */
    public void showSplashAd(ViewGroup adContainer, ACallBack aCallBack){
        this.aCallBack = aCallBack;
        this.adContainer=adContainer;
        if(adContainer!=null&&adContainer.getContext()!=null){
            Context context = adContainer.getContext();
            GDTAdSdk.initWithoutStart(context.getApplicationContext(), APP_ID);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {}
                @Override
                public void onStartFailed(Exception e) {
                    LogUtil.e("gdt onStartFailed:",e.toString());
                }
            });
            splashAD = new SplashAD(context, SplashPosID, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    LogUtil.i("AD_DEMO", "SplashADDismissed");
                    if(aCallBack!=null){
                        aCallBack.onNoResource();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtil.i("AD_DEMO", "AdError");
                    if(aCallBack!=null){
                        aCallBack.onNoResource();
                    }
                }

                @Override
                public void onADPresent() {
                    LogUtil.i("AD_DEMO", "SplashADPresent");
                }

                @Override
                public void onADClicked() {
                    LogUtil.i("AD_DEMO", "SplashADClicked");
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    LogUtil.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
                }

                @Override
                public void onADExposure() {
                    LogUtil.i("AD_DEMO", "SplashADExposure");

                }

                @Override
                public void onADLoaded(long l) {
                    // Loading and display are split: fetchAdOnly below only requests the ad, and
                    // it is shown here in the container once loaded.
                    splashAD.showAd(adContainer);
                }
            }, 0);
            splashAD.fetchAdOnly();
        }else {
            LogUtil.w("AD_DEMO","AppStartDefine ---  init  null");
        }
    }



}
