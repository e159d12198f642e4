package company.szkj.composition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import company.szkj.composition.ui.MainActivity;

/**
 * The start command: runs the app under Robolectric (its host here) from its launcher, as a new
 * user would. It opens the launcher (the consent screen), taps agree, follows the splash screen to
 * the main screen, and prints what each screen shows. It plays the host's part and no more: the
 * host reports a signing certificate of its own making (a debug certificate, no key of the app),
 * and the main screen's signature check acts on it as written.
 *
 *   mvn -q test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        // The host's own debug certificate.
        Signature debugCertificate = new Signature("StartRun debug certificate".getBytes(StandardCharsets.UTF_8));
        shadowOf(pm).getInternalMutablePackageInfo(packageName).signatures = new Signature[]{debugCertificate};
        System.out.println("== host: signing certificate reported: a self-made debug certificate, MD5 "
                + MainActivity.encryptionMD5(debugCertificate.toByteArray()));

        Intent launch = pm.getLaunchIntentForPackage(packageName);
        Activity consent = start(launch);
        idle();
        print(consent);

        System.out.println("== tap: 同意 (tvFirstAgree)");
        consent.findViewById(R.id.tvFirstAgree).performClick();
        idle();

        Activity splash = start(shadowOf(consent).getNextStartedActivity());
        print(splash);
        idle();

        Activity main = start(shadowOf(splash).getNextStartedActivity());
        idle();
        print(main);

        String md5 = ((MainActivity) main).getSMd5Str();
        System.out.println("== signature check (MainActivity.initWidget): MD5 " + md5
                + (md5.startsWith("5d1691") && md5.endsWith("493b8a") ? " matches: the app stays open"
                : " does not match 5d1691…493b8a: every screen closed")
                + " (MainActivity finishing: " + main.isFinishing() + ")");
    }

    private Activity start(Intent intent) throws Exception {
        if (intent == null) {
            throw new AssertionError("no screen was started");
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start: " + screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("-- " + activity.getClass().getSimpleName() + " shows" + (activity.isFinishing() ? " (finishing)" : "") + ":");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
