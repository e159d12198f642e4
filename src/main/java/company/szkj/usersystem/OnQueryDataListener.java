/*
 * Callback interface whose single method receives the UserInfo a successful load produced.
 */
package company.szkj.usersystem;

import company.szkj.composition.entity.UserInfo;

public interface OnQueryDataListener {

    void loadSuccess(UserInfo userInfo);
}
