/*
 * Turns a system ZWArticle into a new ZWOtherArticle by copying its fields one by one, keeping the
 * same objectId. The copy gets no collectIds and isVipUserPublish false. content is not carried
 * over, so the copy's content stays null, and the input must be non-null because it is read at
 * once.
 */
package company.szkj.composition.entity;

public class WriteToCompositionUtil {

    public static ZWOtherArticle as(ZWArticle zwArticle){
        ZWOtherArticle otherArticle = new ZWOtherArticle();
        otherArticle.setObjectId(zwArticle.getObjectId());
        otherArticle.author =  zwArticle.author;
        otherArticle.collectIds = null;//系统文章没有收藏者记录
        otherArticle.commentNumber = zwArticle.commentNumber;
        otherArticle.introduce = zwArticle.introduce;
        otherArticle.isVipUserPublish = false;
        otherArticle.name = zwArticle.name;
        otherArticle.praise = zwArticle.praise;
        otherArticle.ranomId = zwArticle.ranomId;
        otherArticle.remark = zwArticle.remark;
        // 2 marks a record converted from the system table, following ZWOtherArticle's systemType
        // legend.
        otherArticle.systemType = 2;
        otherArticle.type = zwArticle.type;
        otherArticle.userID = zwArticle.userID;
        otherArticle.wordFlag = zwArticle.wordFlag;
        return otherArticle;
    }
}
