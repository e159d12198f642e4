/*
 * Holds one comment as a Bmob cloud record: display name, avatar link, text, user and owner ids,
 * and praise count.
 */
package company.szkj.composition.ui.comment;

import cn.bmob.v3.BmobObject;

public class CommentInfo extends BmobObject {
    /**
     * 用户名
     */
    public String nickName;
    /**
     * 头像地址
     */
    public String headImageUrl;
    /**
     * 评论内容
     */
    public String content;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 主人ID
     */
    public String ownerId;
    /**
     * 点赞次数
     */
    public int praiseCount;

    /**
     * The avatar link starts empty, and the list adapter shows an empty link as the default head
     * image.
     */
    public CommentInfo() {
        headImageUrl="";
    }
}
