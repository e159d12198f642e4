/*
 * Holds one home-page banner record as a Bmob object: image address, title, jump target and a
 * string type.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 首页banner图实体类
 */
public class HomeBannerInfo extends BmobObject {
    /**
     * banner图片地址
     */
    public String imageUrl;
    /**
     * banner标题
     */
    public String title;
    /**
     * 跳转地址
     */
    public String jumpUrl;
    /**
     * 类型
     */
    public String type;

    public HomeBannerInfo() {

    }

}
