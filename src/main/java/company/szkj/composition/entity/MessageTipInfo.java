package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 推送消息实体类
 */
public class MessageTipInfo extends BmobObject {

    /**
     * 消息标题
     */
    public String title;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 发布人
     */
    public String author;
}
