/*
 * Holds one writing-skills article as a Bmob object with title, author, body, source note, likes,
 * image and category.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 写作技巧实体类
 */
public class WritingSkillsInfo extends BmobObject {
    /**
     * 标题
     */
    public String title;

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
     * 备注,用来备注写作技巧出自哪里
     */
    public String remark;

    /**
     * 点赞个数
     */
    public int praise;

    /**
     * 图片
     */
    public String imageUrl;

    /**
     * 分类
     */
    public int type;

    /**
     * systemType, though declared below, is still set to 0 before this body runs.
     */
    public WritingSkillsInfo() {

    }

    /**
     * 系统类型
     */
    public int systemType = 0;
}
