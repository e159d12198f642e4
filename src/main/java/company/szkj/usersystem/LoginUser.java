/*
 * A Bmob user record that adds this app's profile, device, channel, version, spending, VIP, ban,
 * points and background fields to the built-in account. It only holds data. Each extra field is
 * public and also has a getter and setter, and other screens read some fields directly, for
 * example isVip and spentMoney on the account screen. Values change only when a caller sets them;
 * nothing here checks or derives them.
 */
package company.szkj.usersystem;

import cn.bmob.v3.BmobUser;

public class LoginUser extends BmobUser {

    /**
     * Every String field starts as an empty string rather than null, so a fresh object can be
     * concatenated or measured without a null check. A setter can still store null.
     */
    public String bindImei = "";
    public String safeCode = "";
    public String nickName = "";//用户昵称
    public String headImageUrl = "";
    public String mobileName = "";//机器的型号名称
    public String downloadChannel = "";//下载渠道
    public String currentVersion = "";//当前版本
    /**
     * The account screen reads this field directly: when isVip is true and this is above 1,
     * deleting the account first shows an extra VIP warning.
     */
    public double spentMoney = 0;//累计消费额
    public int remainUseDay = 0;//剩余使用天数
    /**
     * The account screen reads this field directly, not through isVip(), to pick the VIP or
     * non-VIP icon.
     */
    public boolean isVip = false;
    public boolean isForbid = false;
    public float integral = 0;
    public float experience = 0;
    public int useCounts = 0;
    public String centerBgRName = "";

    public String getBindImei() {
        return bindImei;
    }

    public void setBindImei(String bindImei) {
        this.bindImei = bindImei;
    }

    public String getSafeCode() {
        return safeCode;
    }

    public void setSafeCode(String safeCode) {
        this.safeCode = safeCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getDownloadChannel() {
        return downloadChannel;
    }

    public void setDownloadChannel(String downloadChannel) {
        this.downloadChannel = downloadChannel;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public double getSpentMoney() {
        return spentMoney;
    }

    public void setSpentMoney(double spentMoney) {
        this.spentMoney = spentMoney;
    }

    public int getRemainUseDay() {
        return remainUseDay;
    }

    public void setRemainUseDay(int remainUseDay) {
        this.remainUseDay = remainUseDay;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * The boolean setters drop the "is" prefix of their fields, giving setVip and setForbid.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isForbid() {
        return isForbid;
    }

    public void setForbid(boolean forbid) {
        isForbid = forbid;
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public int getUseCounts() {
        return useCounts;
    }

    public void setUseCounts(int useCounts) {
        this.useCounts = useCounts;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getMobileName() {
        return mobileName;
    }

    public void setMobileName(String mobileName) {
        this.mobileName = mobileName;
    }

    public String getCenterBgRName() {
        return centerBgRName;
    }

    public void setCenterBgRName(String centerBgRName) {
        this.centerBgRName = centerBgRName;
    }
}
