package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 会员购买信息
 * @className VipDueInfo
 */
public class VipDueInfo extends BmobObject {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 5590545625722535515L;
    public double money;//花多少钱
    public String descript;//消费描述
    public int buyVipDay;//购买天数
    public String nickName;//购买人昵称
    public String imei;//设备id
    public boolean isCloseVip;//是否是过期的Vip
}
