/*
 * Holds one selectable avatar: its name, a VIP-only flag, and an image URL, where an empty URL
 * means the default avatar.
 */
package company.szkj.composition.ui.head;

import cn.bmob.v3.BmobObject;

public class HeadImageInfo extends BmobObject {

    /**
     * 头像名称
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
}
