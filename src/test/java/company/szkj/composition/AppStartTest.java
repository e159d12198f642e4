/*
 * Drives the first start under Robolectric, from the launcher intent through consent, splash and
 * MainActivity. Consent is stored as shared-preferences state, which later starts read. The first
 * test makes the host report a self-made certificate before any screen starts, so MainActivity's
 * check sees a mismatch and closes. The second test sets the stored flag back and expects the
 * splash screen to return to the consent screen.
 */
package company.szkj.composition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import company.szkj.composition.ui.MainActivity;
import company.szkj.usersystem.USFirstAlertActivity;

/**
 * J1/J3 the start: the launcher is the consent screen; agreeing leads through the splash screen
 * (no ad) to MainActivity, whose signature check acts on the certificate the host reports (here a
 * self-made debug certificate, which does not match, so every screen closes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void consentThenSplashThenMain() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // This must be set before MainActivity is built, because its signature check reads these
        // signatures while it sets up.
        shadowOf(pm).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature("AppStartTest debug certificate".getBytes(StandardCharsets.UTF_8))};

        Intent launch = pm.getLaunchIntentForPackage(packageName);
        // The manifest's launch intent must resolve to the consent screen, not the splash screen.
        assertEquals(USFirstAlertActivity.class.getName(), launch.getComponent().getClassName());
        USFirstAlertActivity consent = Robolectric.buildActivity(USFirstAlertActivity.class, launch).setup().get();
        idle();
        // On a first start, the consent screen stays open until the user agrees.
        assertFalse(consent.isFinishing());

        consent.findViewById(R.id.tvFirstAgree).performClick();
        idle();
        // Tapping agree starts the splash screen. The intent is taken from the consent screen's
        // recorded starts and replayed.
        Intent toSplash = shadowOf(consent).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), toSplash.getComponent().getClassName());

        AppStartActivity splash = Robolectric.buildActivity(AppStartActivity.class, toSplash).setup().get();
        idle();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The splash screen finishes after handing over, so back does not return to it.
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle();
        // With the mismatched certificate, MainActivity closes itself during setup.
        assertTrue(main.isFinishing());

        // A later start skips the prompt.
        USFirstAlertActivity later = Robolectric.buildActivity(USFirstAlertActivity.class, launch).setup().get();
        idle();
        // The agree tap stored consent, so the same launch intent now forwards straight to the
        // splash screen and the prompt closes.
        assertEquals(AppStartActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void withdrawnConsentGoesBackToTheConsentScreen() {
        // Setting isFirstShow to true in the "composition" preferences puts the app back into its
        // not-yet-agreed state.
        new com.yljt.platform.utils.SPUtils(ApplicationLL.getContext(), "composition").putBoolean("isFirstShow", true);
        Activity splash = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        idle();
        assertEquals(USFirstAlertActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * This is the same main-looper drain as TestSupport.idle. It runs posted work, such as delayed
     * starts, synchronously.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
