/*
 * Robolectric tests of how a user gets in: the start screen sending someone with no saved login to
 * the login screen, a password login, and fingerprint login turned on in Settings. Screens are
 * built from the intents AppRun.nextStarted returns in the order the app fired them. A started
 * splash screen is what marks a successful login. The fingerprint test sets up the shadowed
 * FingerprintManager and package feature before building any screen, so every activity sees a
 * sensor with one enrolled finger.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.EditText;

import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.Activities.SplashScreenActivity;
import com.welrorix.tarasolsuite.Activities.StartAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void startWithoutSavedLoginOpensLoginAndLoggingInGoesToTheSplashScreen() {
        // With nothing saved, the start screen must hand off to the login screen.
        Robolectric.buildActivity(StartAppActivity.class).setup();
        Intent login = AppRun.nextStarted();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());

        LogInActivity screen = Robolectric.buildActivity(LogInActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.userNameEditText)).setText("sara");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("sara123");
        // A correct name and password must lead straight to the splash screen.
        AppRun.tap(screen.findViewById(R.id.login_button));

        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void fingerprintLoginSetInSettingsLogsInOnARecognisedFingerOnly() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // Sensor present, one enrolled finger and the system feature flag are all set before home
        // is built, so every screen sees them.
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        HomePageTabActivity home = AppRun.home("sara", "sara123");
        AppRun.tapMenu(home, R.id.Settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppRun.nextStarted()).setup().get();
        // Settings asks for permissions when it opens; that intent must be taken before later ones
        // can be read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
        // Turning fingerprint login on opens a dialog where sara's name and password are entered
        // again before OK.
        AppRun.tapRow(settings.getListView(), context.getString(R.string.enable_login_by_finger_print));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userNameEditText)).setText("sara");
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText("sara123");
        AppRun.tap(dialog.findViewById(R.id.ok_button));
        settings.onBackPressed();
        // Logging out brings up a login screen whose fingerprint button works from what Settings
        // set up.
        AppRun.tapMenu(home, R.id.LogOut);

        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.tap(login.findViewById(R.id.fingerprint_button));
        // A rejected finger must start nothing; idling first lets any posted work run before the
        // check.
        fingerprint.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(context).getNextStartedActivity());
        // The accepted finger must lead on to the splash screen.
        fingerprint.authenticationSucceeds();
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
