/*
 * Receives the WeChat pay result and, on success, grants the VIP package that was stored in
 * spUtils before the payment began. addViewIntoContent creates the IWXAPI instance and passes it
 * the launching intent. onNewIntent does the same for an intent delivered to an existing instance.
 * Either way, the SDK calls back onResp. A successful pay response goes to paySuccess, which reads
 * the stored package, clears its day count, and calls toBeVip. Only after that succeeds does it
 * save an OrderInfo and close. Any other response shows a toast and closes.
 */
package company.szkj.composition.wxapi;

import android.content.Intent;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yljt.platform.utils.AlertUtil;

import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.composition.base.ABaseActivity;
import company.szkj.composition.common.NameData;
import company.szkj.composition.common.OnLoadDataListener;
import company.szkj.composition.common.SystemConst;
import company.szkj.composition.entity.OrderInfo;
import company.szkj.composition.ui.vip.PayToVipActivity;
import company.szkj.usersystem.LoginUser;

/**
 * 微信支付结果回调：支付成功时开通会员并保存订单，套餐由 PayToVipActivity 下单时存下.
 */
public class WXPayEntryActivity extends ABaseActivity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxapi;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent. handleIntent relies on wxapi
        // already having been created by addViewIntoContent.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void addViewIntoContent() {
        addView(R.layout.common_layout_loading);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent routes the result to this handler's onReq or onResp.
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Both checks must hold, so an ERR_OK response of another command type takes the failure
        // branch. In that branch, ERR_USER_CANCEL shows "支付已取消" and every other code shows the
        // generic failure text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            paySuccess();
        } else {
            AlertUtil.showLong(mActivity, baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败，请稍后再试!");
            finish();
        }
    }

    private void paySuccess() {
        // 已付款：会员没开通上时（掉单）由 checkVipIsLost/sysCheckVipIsLost 补开
        spUtils.putBoolean("pay_result_flag_zw", true);
        // A missing key reads as 0. A vipDay of 0 therefore means no package is pending, and the
        // check below exits.
        final int money = spUtils.getInt(PayToVipActivity.PAY_VIP_MONEY, 0);
        final int vipDay = spUtils.getInt(PayToVipActivity.PAY_VIP_DAY, 0);
        final String orderNo = spUtils.getString(PayToVipActivity.PAY_VIP_ORDER_NO);
        final String subject = spUtils.getString(PayToVipActivity.PAY_VIP_SUBJECT);
        final LoginUser loginUser = ApplicationLL.instance.getLoginUser();
        // With no logged-in user or no pending days, the screen just closes and the flag set above
        // stays true.
        if (loginUser == null || vipDay <= 0) {
            finish();
            return;
        }
        // 同一订单只开通一次
        spUtils.putInt(PayToVipActivity.PAY_VIP_DAY, 0);
        // The flag is reset only inside loadSuccess, so it stays true until membership has
        // actually been granted. Because the day count was zeroed before this asynchronous call, a
        // second success response reads 0 and exits early.
        userSystemUtils.toBeVip(money, vipDay, new OnLoadDataListener() {
            @Override
            public void loadSuccess() {
                spUtils.putBoolean("pay_result_flag_zw", false);
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.oderId = orderNo;
                orderInfo.orderStatus = "支付成功";
                orderInfo.money = money;
                orderInfo.buyVipDay = vipDay;
                orderInfo.isZfb = false;
                orderInfo.descript = subject;
                orderInfo.downloadChannel = SystemConst.CONFIG_VERSION + "_minoad";
                // A user without a nickname gets a random name on the order instead of null.
                orderInfo.nickName = loginUser.nickName != null ? loginUser.nickName : NameData.getInstance().getRandomName();
                // The imei column holds the user's objectId, and orders are looked up by it.
                orderInfo.imei = loginUser.getObjectId();
                // The save result is ignored. The toast and finish below run without waiting for
                // the save.
                orderInfo.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {

                    }
                });
                // The application context is used because this activity finishes immediately
                // afterwards.
                AlertUtil.showLong(ApplicationLL.getContext(), "支付成功，您已成为Vip会员!");
                finish();
            }
        });
    }
}
