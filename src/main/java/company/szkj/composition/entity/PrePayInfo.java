/*
 * Pre-payment record as a BmobObject with the same fields as OrderInfo, from amount and oderId
 * through to the VIP days bought.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

public class PrePayInfo  extends BmobObject {
    public double money;
    public String oderId;
    public String descript;
    public String nickName;
    public String downloadChannel="";
    public String orderStatus;
    public String imei;
    public boolean isZfb;
    public int buyVipDay;
}
