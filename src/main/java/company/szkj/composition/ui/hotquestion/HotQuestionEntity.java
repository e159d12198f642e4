package company.szkj.composition.ui.hotquestion;

import cn.bmob.v3.BmobObject;

/**
 * Question card stored in Bmob. systemType 1 marks the cards listed by HotQuestionListActivity.
 */
public class HotQuestionEntity  extends BmobObject{

    public int  type ;
    public String publishID;//发布者ID
    public String publishName;//发布者昵称
    public String content ;//内容
    public String title  ;//题目
    public String  wordFlag;//分数 90字 等标识
    public String imageUrl;//图片地址
    public int    commentNumber; //评论数
    public int praise;   //赞数
    public  int  systemType = 0; // 0 自己卡片  1系统卡片
}
