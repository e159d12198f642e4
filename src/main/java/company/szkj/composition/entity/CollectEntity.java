package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 收藏库
 */
@SuppressWarnings("serial")
public class CollectEntity extends BmobObject implements Serializable {

    /**
     * 收藏的作文
     */
    public CompositionEntity collectComposition;
    /**
     * 收藏的论坛内容
     */
    public WriteWordEntity collectWriteWord;

    /**
     * 收藏人ID
     */
    public String userID = "";

    /**
     * 0:作文，1：论坛
     */
    public int type;
}
