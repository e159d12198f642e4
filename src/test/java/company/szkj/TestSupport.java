package company.szkj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import company.szkj.composition.ApplicationLL;
import company.szkj.composition.R;
import company.szkj.usersystem.LoginUser;
import company.szkj.usersystem.USLoginActivity;

/** Shared steps of the job tests: the cloud data started, a user signed up and logged in, a tab hosted. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the main thread (the Bmob replacement answers there). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the cloud data as the consent screen does: a fresh store seeded from stubs/. */
    public static void startCloud() {
        ApplicationLL.instance.initCloudData();
    }

    /** Turns the device's network on or off; with it off, the Bmob replacement fails each request as the SDK does. */
    public static void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) ApplicationLL.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Signs a new user up and logs in with it, as the login screen does, and sets it for every screen. */
    public static LoginUser signUpAndLogin(String username, String password) {
        LoginUser user = new LoginUser();
        user.setUsername(username);
        user.setPassword(password);
        user.signUp(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser saved, BmobException e) {
            }
        });
        idle();
        return login(username, password);
    }

    /** Bans the user's stored row (its isForbid column), then logs in with it again. */
    public static LoginUser banAndLoginAgain(LoginUser user, String password) {
        user.isForbid = true;
        saveUser(user);
        return login(user.getUsername(), password);
    }

    /** Logs in with a stored user, as the login screen does, and sets it for every screen. */
    private static LoginUser login(String username, String password) {
        final LoginUser[] current = new LoginUser[1];
        LoginUser login = new LoginUser();
        login.setUsername(username);
        login.setPassword(password);
        login.login(new SaveListener<LoginUser>() {
            @Override
            public void done(LoginUser loggedIn, BmobException e) {
                current[0] = loggedIn;
            }
        });
        idle();
        ApplicationLL.instance.setLoginUser(current[0]);
        return current[0];
    }

    /** Logs in on the login screen: agrees to the terms, types the account and password, submits. */
    public static void loginOnScreen(String account, String password) {
        USLoginActivity login = Robolectric.buildActivity(USLoginActivity.class).setup().get();
        login.findViewById(R.id.tvUserLogin).performClick();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnSubmit).performClick();
        idle();
    }

    /** Writes the user's changed fields to its row, as the app's own updates do. */
    public static void saveUser(LoginUser user) {
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();
    }

    /** The user's row as stored. */
    public static LoginUser storedUser(String objectId) {
        final List<LoginUser> found = new ArrayList<>();
        BmobQuery<LoginUser> query = new BmobQuery<>();
        query.addWhereEqualTo("objectId", objectId);
        query.findObjects(new FindListener<LoginUser>() {
            @Override
            public void done(List<LoginUser> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        return found.get(0);
    }

    /** Hosts a tab's fragment directly in a plain FragmentActivity (the tabs begin behind MainActivity's check). */
    public static <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ShadowToast.getTextOfLatestToast();
    }
}
