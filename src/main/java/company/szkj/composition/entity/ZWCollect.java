/*
 * Collection record as a BmobObject with a user id, a type, and two article references, one
 * ZWArticle and one ZWOtherArticle.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 收藏模型
 * @className ZWCollect
 */
public class ZWCollect extends BmobObject implements Serializable {

    public ZWArticle clSysArticle;
    public ZWOtherArticle clOtherArticle;
    public String userID="";
    public int type;

}
