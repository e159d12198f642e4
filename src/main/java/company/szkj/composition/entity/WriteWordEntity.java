/*
 * Holds one forum writing post as a Bmob object: title, body, author, counters, comma-separated
 * collector IDs, uploader ID, search flag and whether a VIP user published it.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 写作实体类
 */
public class WriteWordEntity extends BmobObject {

    /**
     * 类型
     */
    public int type;

    /**
     * 正文
     */
    public String content;

    /**
     * 介绍
     */
    public String introduce;

    /**
     * 备注:
     */
    public String remark;
    /**
     * 题目
     */
    public String name;

    /**
     * 作者:
     */
    public String author;

    /**
     * 评论数
     */
    public int commentNumber;

    /**
     * 点赞数
     */
    public int praise;


    /**
     * 被几人收藏（ID用逗号分隔）
     */
    public String collectIds;

    /**
     * 随机因子
     */
    public String ranomId;

    /**
     * 系统类型
     */
    public int systemType = 0;

    /**
     * 上传人ID
     */
    public String userID;
    /**
     * 文章标识，类似备注，用来做搜索条件
     */
    public String wordFlag;

    /**
     * 是否为VIP用户发布
     */
    public boolean isVipUserPublish;

    /**
     * No-argument constructor; systemType starts at 0 and every other field at its Java default.
     */
    public WriteWordEntity() {

    }

}
