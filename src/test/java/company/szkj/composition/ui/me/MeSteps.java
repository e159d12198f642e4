package company.szkj.composition.ui.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import company.szkj.TestSupport;
import company.szkj.composition.R;
import company.szkj.composition.entity.ZWOtherArticle;
import company.szkj.usersystem.LoginUser;

/** Steps shared by the tests of the 我的 tab, its lists, writing, avatar and background jobs. */
public final class MeSteps {

    public static final String LOGIN_TIP = "使用需要先登录噢，快去登录吧！(选择QQ授权登录只需一键操作很快的哦)";

    private MeSteps() {
    }

    /** Whether Glide puts a decoded picture (a head image) into the view within about 2 s. */
    public static boolean pictureLoaded(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            TestSupport.idle();
        }
        return view.getDrawable() instanceof BitmapDrawable;
    }

    /** The stored works (ZWOtherArticle) where key equals value. */
    public static List<ZWOtherArticle> storedWorks(String key, Object value) {
        final List<ZWOtherArticle> found = new ArrayList<>();
        MeSteps.<ZWOtherArticle>query(key, value).findObjects(new FindListener<ZWOtherArticle>() {
            @Override
            public void done(List<ZWOtherArticle> list, BmobException e) {
                found.addAll(list);
            }
        });
        TestSupport.idle();
        return found;
    }

    private static <T> BmobQuery<T> query(String key, Object value) {
        BmobQuery<T> query = new BmobQuery<>();
        query.addWhereEqualTo(key, value);
        query.setLimit(100);
        return query;
    }

    /** Lets posted work and the next frames run, so lists lay out their rows. */
    public static void show() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The screen started last (null when none), from any activity. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String nextStartedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The shown view whose text is exactly text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The app's message dialog showing last (LDialog). */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogMessage() {
        return ((TextView) dialog().findViewById(R.id.platform_dialog_message)).getText().toString();
    }

    /** Clicks OK (okView) or cancel (cancleView) of the dialog showing. */
    public static void answer(int buttonId) {
        dialog().findViewById(buttonId).performClick();
        TestSupport.idle();
    }
}
