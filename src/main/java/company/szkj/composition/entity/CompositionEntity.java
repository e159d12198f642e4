package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 范文,作文库实体类,精确到每篇文章
 */
public class CompositionEntity extends BmobObject {

    /**
     * 作文名
     */
    public String name;

    /**
     * 作者
     */
    public String author;

    /**
     * 介绍
     */
    public String introduce;

    /**
     * 正文
     */
    public String content;

    /**
     * 备注,用来备注作文出自哪里
     */
    public String remark;

    /**
     * 评论数
     */
    public int commentNumber;

    /**
     * 点赞数
     */
    public int praise;

    /**
     * 分类
     */
    public int type;

    /**
     * 被几人收藏（ID用逗号分隔）
     */
    public String collectIds;

    /**
     * 随机因子
     */
    public String ranomId;

    /**
     * 上传人ID
     */
    public String userID;
    /**
     * 文章标识，类似备注，用来做搜索条件
     */
    public String wordFlag;

}
