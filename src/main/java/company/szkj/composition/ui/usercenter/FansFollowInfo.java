/*
 * Bmob-stored record linking a user to a follower by ID, with each side's integral and optional
 * LoginUser objects.
 */
package company.szkj.composition.ui.usercenter;

import cn.bmob.v3.BmobObject;

import company.szkj.usersystem.LoginUser;

public class FansFollowInfo extends BmobObject {
    public String userID;//用户ID
    public String fUserID;//粉丝ID


    public float userIntegral=0;//账户用户
    public float fUserIntegral=0;//粉丝用户


    public LoginUser userBean;
    public LoginUser fUserBean;
}
