/*
 * Holds the app-wide state: the Application instance and its context, both set in onCreate, plus
 * the server config, speech control and logged-in user. Bmob and the speech engine start only when
 * initCloudData is called, which AppStartActivity does after its agreement check. setLoginUser
 * keeps SystemConst.isForbid in step with the current user.
 */
package company.szkj.composition;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import company.szkj.composition.common.SystemConst;
import company.szkj.composition.control.BaseAudioControll;
import company.szkj.composition.entity.ConfigInfo;
import company.szkj.usersystem.LoginUser;

import java.util.Arrays;
import java.util.List;

/**
 * 应用入口：保存全局的登录用户、服务器配置和朗读控制。
 * 云端数据（Bmob）和朗读引擎在用户做出协议选择之后才由 initCloudData 启动。
 */
public class ApplicationLL extends Application {

    private static final String BMOB_APP_KEY = "YOUR_BMOB_APP_KEY";

    public static ApplicationLL instance;

    private static Context mContext;

    /**
     * 服务器配置信息
     */
    public ConfigInfo configInfo;

    /**
     * 朗读控制
     */
    public BaseAudioControll audioControll;

    /**
     * 当前登录用户，null 表示未登录
     */
    private LoginUser loginUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * 同意协议（或选择仅浏览）之后初始化云端数据和朗读引擎
     */
    public void initCloudData() {
        Bmob.initialize(this, BMOB_APP_KEY);
        // The null check stops repeated calls from building and initialising a second speech
        // engine; Bmob.initialize still runs on every call.
        if (audioControll == null) {
            audioControll = new BaseAudioControll();
            audioControll.initialTts(this);
        }
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
        // A null user (logged out) clears the forbid flag.
        SystemConst.isForbid = loginUser != null && loginUser.isForbid;
    }

    /**
     * 当前用户的数据所用的Id（兼容两个Id）
     */
    public List<String> getCompatibleUserIds() {
        return getOtherCompatibleUserIds(loginUser);
    }

    /**
     * 其他用户的数据所用的Id（兼容两个Id）
     */
    public List<String> getOtherCompatibleUserIds(LoginUser user) {
        // user must not be null. The list holds the bound IMEI first and the object id second, so
        // data stored under either id can be matched.
        return Arrays.asList(user.getBindImei(), user.getObjectId());
    }
}
