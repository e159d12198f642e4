/*
 * User-side article record as a BmobObject with every content field of ZWArticle plus systemType,
 * collectIds and isVipUserPublish. WriteToCompositionUtil builds one from a ZWArticle, and a new
 * instance starts with systemType 0.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 文章内容
 */
public class ZWOtherArticle extends BmobObject {
    public String wordFlag;
    public String author;
    public String introduce;
    public String content;
    public int praise;
    public String ranomId;
    public int type;
    public String userID;
    public String name;
    public int commentNumber;
    public int systemType = 0;//0用户写的，1管理写的，2系统表用户转过来的
    public String remark;
    public String collectIds;//谁收藏了这个数据
    public boolean isVipUserPublish=false;
}
