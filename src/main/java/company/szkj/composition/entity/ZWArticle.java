/*
 * Article record as a BmobObject holding name, author, introduction, body content, praise and
 * comment counts, type, ranomId, wordFlag, user id and remark.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 文章内容
 */
public class ZWArticle extends BmobObject {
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
    public String remark;
}
