/*
 * Holds the prepaid order as public strings; getPrepayId is the only accessor, and callers read
 * the other fields directly.
 */
package company.szkj.composition.wxapi;

/**
 * 支付服务器返回的预支付订单，由 Gson 读取，各字段原样填入微信的 PayReq。
 */
public class CreateOrderInfo {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public String getPrepayId() {
        return prepayId;
    }
}
