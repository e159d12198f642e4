package company.szkj.composition.head;

import cn.bmob.v3.BmobObject;

/**
 * 用户中心背景图片
 */
public class CenterBgImageInfo extends BmobObject {
    /**
     * 名称
     */
    public String name;
    /**
     * 图片URL
     */
    public String imageUrl;
    /**
     * RName
     */
    public String imageRName;

    /**
     * 是否为VIP专属
     */
    public boolean isVip;

}
