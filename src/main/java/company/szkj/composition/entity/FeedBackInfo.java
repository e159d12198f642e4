/*
 * Feedback record as a BmobObject: the message and contact details, the device imei, and the ids
 * of the feedback's target object and its author.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 意见反馈实体
 * @className FeedBackInfo
 */
public class FeedBackInfo extends BmobObject {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 5590545625722535515L;
    public String feedObjectID;
    public String feedObjectAuthorID;
    public String content;
    public String imei;
    public String contact;
}
