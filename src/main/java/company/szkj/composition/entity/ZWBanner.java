/*
 * Banner record as a BmobObject: title, image URL, jump URL, module type and a type string.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * Banner展示
 */
public class ZWBanner extends BmobObject {
    public String title;
    public String imageUrl;
    public String jumpUrl;
    public int modelType;
    public String type;

}
