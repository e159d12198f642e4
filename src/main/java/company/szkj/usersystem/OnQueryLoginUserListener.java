package company.szkj.usersystem;

/**
 * Callback for a user lookup. It always answers: a failed lookup hands back a new LoginUser with a
 * random nickname.
 */
public interface OnQueryLoginUserListener {

    void querySuccess(LoginUser loginUser);
}
