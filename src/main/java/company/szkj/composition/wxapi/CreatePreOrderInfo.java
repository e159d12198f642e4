/*
 * Carries one order request as four public string fields, with no methods.
 */
package company.szkj.composition.wxapi;

/**
 * 下单请求：WX_Pay 用 Gson 转成JSON发给支付服务器，字段名就是请求的键名。
 */
public class CreatePreOrderInfo {
    public String total_amount;
    public String subject;
    public String orderNo;
    public String appName;
}
