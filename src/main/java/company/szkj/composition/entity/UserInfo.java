/*
 * Holds a user's profile record as a Bmob object: identity, device details, channel, version, VIP
 * and admin flags, spending, points and usage counters. Every string field starts as an empty
 * string and every number or flag as zero or false, so a new instance reads as an ordinary non-VIP
 * user until it is set. The fields are public, and the getter and setter pairs only read and write
 * them, so direct field access and the accessors are interchangeable.
 */
package company.szkj.composition.entity;

import cn.bmob.v3.BmobObject;

/**
 * 用户信息
 */
public class UserInfo extends BmobObject {

    private static final long serialVersionUID = 6906069133266216110L;

    /**
     * 用户名
     */
    public String name = "";
    /**
     * 头像
     */
    public String headImageUrl = "";

    /**
     * 用户唯一ID
     */
    public String userID = "";
    /**
     * 手机型号分辨率
     */
    public String mobileScreen = "";

    /**
     * 手机号码
     */
    public String mobileNumber = "";

    /**
     * 手机型号
     */
    public String mobileName = "";

    /**
     * 渠道
     */
    public String downloadChannel = "";

    /**
     * 当前使用地址
     */
    public String currentAddress = "";

    /**
     * 是否使用主页
     */
    public boolean isUseHome = false;

    /**
     * 当前版本号
     */
    public String currentVersion = "";

    /**
     * 累计消费
     */
    public double spentMoney = 0;

    /**
     * VIP剩余天数
     */
    public int remainUseDay = 0;

    /**
     * 是否为VIP
     */
    public boolean isVip = false;

    /**
     * 是否为admini
     */
    public boolean isAdmini = false;

    /**
     * 是否禁用(封号)
     */
    public boolean isForbid = false;

    /**
     * 积分
     */
    public float integral = 0.0f;

    /**
     * 个人使用次数
     */
    public int useCounts = 0;

    /**
     * 转盘消耗积分
     */
    public int useDrawScore = 0;

    public String getName() {
        return name;
    }

    /**
     * Passing null here replaces the empty-string default, so callers of getName may then see
     * null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * The boolean accessors drop the is prefix on the setter, so setVip writes isVip and
     * setUseHome writes isUseHome.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getMobileScreen() {
        return mobileScreen;
    }

    public void setMobileScreen(String mobileScreen) {
        this.mobileScreen = mobileScreen;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public boolean isUseHome() {
        return isUseHome;
    }

    public void setUseHome(boolean isUseHome) {
        this.isUseHome = isUseHome;
    }

    public String getDownloadChannel() {
        return this.downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    /**
     * Only useCounts has accessors among the numeric fields; spentMoney, remainUseDay, integral
     * and useDrawScore are read and written through the public fields directly.
     */
    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }

}
