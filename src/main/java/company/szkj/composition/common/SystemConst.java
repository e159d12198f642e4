/*
 * Holds app-wide switches and version strings as static fields. The final fields are compile-time
 * constants, while CONFIG_VERSION, isShowAi and isForbid are plain statics that other code can
 * reassign at runtime.
 */
package company.szkj.composition.common;

public class SystemConst implements IConst {

    /**
     * 版本信息
     */
    public static String CONFIG_VERSION =  "zw_262";

    /**
     * 用户标记
     */
    public static final String CONFIG_VERSION_USER_FLAG = "_min"+"oad";

    /**
     * 配置版本号专用后缀 无用户评论
     */
    public static final String USER_FLAG_NO_COMMENT = "vi";

    public static final boolean isEnableAiConfig = true; //是否启动服务器配置ai信息

    public static final boolean isOnlyLocalFunction  = true;//是否只使用本地功能而不用请求网络

    public static boolean isShowAi = false; //true 显示ai提交功能

    public static boolean isForbid = false;//是否封禁 默认不封禁

    public static final boolean isAdmin = false;//是否是管理员版


}
