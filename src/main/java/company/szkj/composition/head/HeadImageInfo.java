package company.szkj.composition.head;

import cn.bmob.v3.BmobObject;

/**
 * 头像图片
 */
public class HeadImageInfo extends BmobObject {
    /**
     * 名称
     */
    public String name;
    /**
     * 头像图片URL
     */
    public String imageUrl;
    /**
     * 是否为VIP专属
     */
    public boolean isVip;
}
