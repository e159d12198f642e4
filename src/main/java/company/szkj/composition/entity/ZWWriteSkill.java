/*
 * Writing-tip record as a BmobObject: title, content, introduction, image URL, author, praise
 * count, type and remark, with systemType starting at 0.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 写作技巧
 */
public class ZWWriteSkill extends BmobObject {
    public String title;
    public String content;
    public String introduce;
    public String imageUrl;
    public String author;
    public int praise;
    public int type;
    public int systemType = 0;//0用户写的，1管理写的，2系统表用户转过来的
    public String remark;
}
