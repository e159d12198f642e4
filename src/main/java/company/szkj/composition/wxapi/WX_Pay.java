/*
 * Runs a WeChat payment in two steps. pay posts a JSON order to a server, whose address can be
 * overridden by a system property. When the reply parses to a CreateOrderInfo with a prepay id,
 * payWeixin turns it into a PayReq and sends it through the WeChat API. On an HTTP failure, a
 * missing prepay id or an unparsable reply, it closes any progress dialog, shows a toast and calls
 * onFailedListener if one was given.
 */
package company.szkj.composition.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yljt.platform.utils.AlertUtil;
import com.yljt.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.composition.ApplicationLL;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 类描述：微信支付
 */
public class WX_Pay {
    /* 微信支付 */
    private PayReq req;
    //商户进行应用签名的应用ID
    private final String wxAPPID;
    /**
     * Created with the fixed app id.
     */
    public IWXAPI api;

    public WX_Pay(Context context) {
        wxAPPID = "YOUR_WX_APP_ID";
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, wxAPPID, false);
    }

    /**
     * 支付
     */
    public void pay(int total_amount, String subject, String orderNo, final OnFailedListener onFailedListener) {
        // The amount is sent as its decimal string, for example 990 becomes "990".
        String price = total_amount + "";
        CreatePreOrderInfo preOrderInfo = new CreatePreOrderInfo();
        preOrderInfo.total_amount = price;
        preOrderInfo.subject = subject;
        preOrderInfo.orderNo = orderNo;
        preOrderInfo.appName = "KSZW";

        String json = new Gson().toJson(preOrderInfo);
        // The raw JSON is posted with the JSON media type, not as form fields.
        RequestBody body = FormBody.create(OKHttpUtils.JSON, json);
        OKHttpUtils httpUtils = new OKHttpUtils();
        // 下单地址可由系统属性 composition.pay.order.url 指向别处（运行和测试指向本机）
        httpUtils.post(System.getProperty("composition.pay.order.url", "http://www.app-host.example:8080/waterApi/payWithWeixin"), body);
        // Results arrive through the OKHttpUtils handler's message queue, so when pay runs on the
        // looper thread that created it, the listener is in place before delivery.
        httpUtils.setOnOKHttpGetListener(new OKHttpUtils.OKHttpGetListener() {
            @Override
            public void success(String json) {
                LProgressLoadingDialog.closeDialog();
                CreateOrderInfo orderInfo = new Gson().fromJson(json, CreateOrderInfo.class);
                // A null parse result and an empty or null prepay id both count as a failed order.
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getPrepayId())) {
                    payWeixin(orderInfo);
                } else {
                    AlertUtil.showLong(ApplicationLL.getContext(), "下单失败，请稍后再试!");
                    if (onFailedListener != null) {
                        onFailedListener.loadFailed();
                    }
                }
            }

            @Override
            public void error(String e) {
                LProgressLoadingDialog.closeDialog();
                AlertUtil.showLong(ApplicationLL.getContext(), "下单失败，请稍后再试!");
                if (onFailedListener != null) {
                    onFailedListener.loadFailed();
                }
            }
        });
    }

    public void payWeixin(CreateOrderInfo createOrderInfo) {
        // req is replaced on every call and copies the server's signed fields unchanged.
        req = new PayReq();
        req.appId = createOrderInfo.appId;
        req.partnerId = createOrderInfo.partnerId;
        req.prepayId = createOrderInfo.prepayId;
        req.nonceStr = createOrderInfo.nonceStr;
        req.timeStamp = createOrderInfo.timeStamp;
        req.packageValue = createOrderInfo.packageValue;
        req.sign = createOrderInfo.sign;
        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        api.registerApp(wxAPPID);
        api.sendReq(req);
    }
}
