/*
 * Receives callbacks coming back from the WeChat app. Setup shows a loading layout and creates an
 * IWXAPI. It hands the launching intent, and any later intent that reuses this activity, to that
 * API, which calls back onReq or onResp. onResp closes the screen for send-message responses, both
 * on success and on error, logging the error code in the error case. Other response types leave it
 * open.
 */
package company.szkj.composition.wxapi;

import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;

public class WXEntryActivity extends ABaseActivity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //如果没回调onResp
        setIntent(intent);
        // setIntent runs first so getIntent reflects the newest intent, which is then passed to
        // the API.
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.common_layout_loading);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxapi.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                finish();
            }
        } else {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                Log.i("WXEntryActivity", ">>>errCode = " + baseResp.errCode);
                finish();
            }
        }
    }
}
