/*
 * Holds one selectable center background: its name, a VIP-only flag, and the drawable resource
 * name the adapter loads.
 */
package company.szkj.composition.ui.head;

import cn.bmob.v3.BmobObject;

public class CenterBgImageInfo extends BmobObject {

    /**
     * 背景名称
     */
    public String name;

    /**
     * 是否是VIP才能使用
     */
    public boolean isVip;

    /**
     * 图片地址
     */
    public String imageUrl;

    /**
     * 图片资源名称
     */
    public String imageRName;
}
