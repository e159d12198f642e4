/*
 * Configuration record, as a BmobObject, holding the app version, module type, update flag, ad
 * switch, newest version code, download address and update notes.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

public class ConfigInfo  extends BmobObject {
    private static final long serialVersionUID = -2892984537710941424L;
    public String version;// 版本
    public int modelType;  // 模块类型
    public int updateFlag;
    public boolean adIsOpen;//是否打开广告
    public int versionCodeNewest;//最新更新编号
    public String versionNewestUrl;//新版本下载地址
    public String updateContent;//更新日志
}
