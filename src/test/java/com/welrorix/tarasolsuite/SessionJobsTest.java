/*
 * Robolectric tests for signing in and staying signed in: the start screen's settings and
 * auto-login, a wrong password, the splash screen's stored positions, home's tabs, menu, counters
 * and offline banner, saved searches, logout, the signature password change behind a fingerprint,
 * the session refresh service and the account authenticator. Each test logs in through the AppRun
 * rule or drives the login screen itself, and builds the screens the app starts from
 * AppRun.nextStarted. Server-side effects are checked by calling the server replacement directly
 * with post, in a given session, the way the app sends its requests. until polls a condition by
 * idling the main looper between short sleeps.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welrorix.tarasolsuite.Account.AuthenticatorService;
import com.welrorix.tarasolsuite.Activities.ActionActivity;
import com.welrorix.tarasolsuite.Activities.CorrespondenceListActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.InteractiveStatisticsActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SavedSearchesActivity;
import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.Activities.SplashScreenActivity;
import com.welrorix.tarasolsuite.Activities.StartAppActivity;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.data.DataRepository;
import com.welrorix.tarasolsuite.service.RefreshSessionService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Rule
    public AppRun app = new AppRun();

    /**
     * The application context shared by every test here, for resources, system services and
     * recorded activity starts.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void startFetchesSettingsAndLogoThenLogsInByItselfWhenRemembered() {
        // The start screen fetches the settings and starts the login screen, which is built from
        // that intent.
        Robolectric.buildActivity(StartAppActivity.class).setup();
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, AppRun.nextStarted()).setup().get();
        // The start screen must have written the settings file before login.
        assertTrue(AppSettings.settingsFileExists());
        AppRun.tap(login.findViewById(R.id.settings_button));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppRun.nextStarted()).setup().get();
        // Opening settings also requests permissions, which Robolectric records as a started
        // intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
        // Tapping the "remember me" row, found by its title, turns it on before logging in.
        AppRun.tapRow(settings.getListView(), settings.findPreference("remember_me").getTitle().toString());
        settings.onBackPressed();
        ((EditText) login.findViewById(R.id.userNameEditText)).setText("sara");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("sara123");
        AppRun.tap(login.findViewById(R.id.login_button));
        // A successful login moves on to the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // With the login remembered, a fresh start goes straight to the splash screen, skipping
        // login.
        Robolectric.buildActivity(StartAppActivity.class).setup();
        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreenWithTheServersMessage() {
        Robolectric.buildActivity(StartAppActivity.class).setup();
        LogInActivity screen = Robolectric.buildActivity(LogInActivity.class, AppRun.nextStarted()).setup().get();
        ((EditText) screen.findViewById(R.id.userNameEditText)).setText("sara");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("wrong");
        AppRun.tap(screen.findViewById(R.id.login_button));
        // The error dialog must show the server's message exactly as sent.
        until(() -> ShadowDialog.getLatestDialog() != null
                && AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Engine-4810:Invalid user name or password"));
        // No screen was started, so the app stays on login.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void splashStoresTheUsersPositionsAndOpensHome() {
        AppRun.home("sara", "sara123");
        // After the splash screen, the first stored position is P2.
        assertEquals("P2", DataRepository.getFromPositionsList().get(0).getUID());
    }

    @Test
    public void homeShowsMailMeetingAndTaskTabsAndItsMenuOpensTheStatisticsTheUserMaySee() {
        HomePageTabActivity home = AppRun.home("sara", "sara123");
        // Home has exactly three tabs.
        assertEquals(3, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        AppRun.tapMenu(home, R.id.InteractiveStatistics);
        assertEquals(InteractiveStatisticsActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSavedSearchFromItsRowListsTheMatchingCorrespondences() {
        HomePageTabActivity home = AppRun.home("ahmad", "ahmad123");
        // The saved searches row is found by the localized label it shows.
        AppRun.tapRow(home.findViewById(R.id.child_recyclerView), context.getString(R.string.saved_searches));
        SavedSearchesActivity saved = Robolectric.buildActivity(SavedSearchesActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.tapRow(saved.findViewById(R.id.recyclerView), "Security matters");
        CorrespondenceListActivity found = Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
        until(() -> AppRun.shows(found.findViewById(R.id.correspondence_recyclerView), "IT security policy update"));
    }

    @Test
    public void finishingACorrespondenceLowersHomesIncomingCounter() {
        HomePageTabActivity home = AppRun.home("lina", "lina123");
        RecyclerView rows = home.findViewById(R.id.child_recyclerView);
        // Waits until the incoming counter first reads 1, so the drop to 0 below is a change.
        until(() -> "1".equals(counter(rows, "Incoming")));
        AppRun.tapRow(rows, "Incoming");
        CorrespondenceListActivity list = Robolectric.buildActivity(CorrespondenceListActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.longPressRow(list.findViewById(R.id.correspondence_recyclerView), "Contract renewal - Acme Suppli...");
        // The finish item is chosen by its menu text here.
        AppRun.tapPopupItem(context.getString(R.string.menu_item_finish));
        ActionActivity action = Robolectric.buildActivity(ActionActivity.class, AppRun.nextStarted()).setup().get();
        AppRun.tap(action.findViewById(R.id.procedure_toolbar_item));
        // The home rows, still held from before, must show the refreshed count once the finish is
        // done.
        until(() -> "0".equals(counter(rows, "Incoming")));
    }

    /** The counter shown on the home row of that name; a row shows none for 0. */
    private static String counter(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppRun.shows(rows.getChildAt(i), name)) {
                TextView counter = rows.getChildAt(i).findViewById(R.id.counter_textView);
                // A hidden counter view is read as "0".
                return counter.isShown() ? counter.getText().toString() : "0";
            }
        return null;
    }

    @Test
    public void logoutEndsTheServerSessionAndReturnsToLogin() throws Exception {
        HomePageTabActivity home = AppRun.home("sara", "sara123");
        // The session ID is read before logout, then used to ask the server about it.
        String session = SessionManager.getLogin().getSessionID();
        AppRun.tapMenu(home, R.id.LogOut);
        assertEquals(LogInActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // Refreshing the ended session must return a reply that contains 4520.
        assertTrue(post("RefreshSession", session, "[]").contains("4520"));
    }

    @Test
    public void signaturePasswordIsChangedAfterARecognisedFinger() throws Exception {
        ShadowFingerprintManager fingerprint = Shadow.extract(context.getSystemService(FingerprintManager.class));
        // Hardware present with one enrolled finger, so the change password dialog asks for a
        // fingerprint first.
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        HomePageTabActivity home = AppRun.home("sara", "sara123");
        // the approve and forward password guard reads what the loader stored from the server's state
        assertEquals("true", AppUtils.getSignaturePasswordExist());
        AppRun.tapMenu(home, R.id.ChangePassSignature);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The recognized finger is what lets the dialog with the password fields open.
        fingerprint.authenticationSucceeds();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.NewPasswordEditText) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.OldPasswordEditText)).setText("1234");
        ((EditText) dialog.findViewById(R.id.NewPasswordEditText)).setText("5678");
        ((EditText) dialog.findViewById(R.id.ConfirmPasswordEditText)).setText("5678");
        AppRun.tap(dialog.findViewById(R.id.DialogSaveButton));
        until(() -> context.getString(R.string.success_change_password_signature).equals(ShadowToast.getTextOfLatestToast()));
        String session = SessionManager.getLogin().getSessionID();
        // The server must accept the new password as valid for this session.
        assertTrue(post("UserSignaturePasswordCheckValidity", session, "[{\"Text\":\"SignaturePassword\",\"Value\":\"5678\"}]").contains("\"true\""));
    }

    @Test
    public void refreshServiceLogsInAgainWhenTheServerCanceledTheSession() throws Exception {
        AppRun.home("sara", "sara123");
        String session = SessionManager.getLogin().getSessionID();
        // Ends the session on the server directly, without the app knowing.
        post("LogOut", session, "[]");
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        // The refresh intent is taken from the alarm the app scheduled, so the service runs with
        // the same intent the alarm would send.
        Intent refresh = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(RefreshSessionService.class, refresh).create().startCommand(0, 1);
        // A changed session ID shows that the service logged in again.
        until(() -> !session.equals(SessionManager.getLogin().getSessionID()));
        // The new session must be one the server still refreshes.
        assertTrue(post("RefreshSession", SessionManager.getLogin().getSessionID(), "[]").contains("\"true\""));
    }

    @Test
    public void authenticatorAsksForTheLoginScreenOnlyWithoutAStoredAccount() {
        // The authenticator needs this permission to look up stored accounts.
        shadowOf(context).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AuthenticatorService service = Robolectric.buildService(AuthenticatorService.class).create().get();
        String type = context.getString(R.string.account_type);
        // With no stored account, adding one returns an intent for the login screen.
        Intent login = service.new AccountAuthenticator(service).addAccount(null, type, null, null, new Bundle())
                .getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());
        // The login intent is flagged as adding an account.
        assertTrue(login.getBooleanExtra("add_account", false));

        AppRun.login("sara", "sara123");
        // After a login has stored the account, no login intent is returned.
        assertNull(service.new AccountAuthenticator(service).addAccount(null, type, null, null, new Bundle())
                .getParcelable(AccountManager.KEY_INTENT));
    }

    @Test
    public void losingTheNetworkShowsTheOfflineBannerOnHome() {
        HomePageTabActivity home = AppRun.home("sara", "sara123");
        // Without network info, the connectivity broadcast reads as offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String offline = context.getString(R.string.not_Connected);
        until(() -> AppRun.shows(home.getWindow().getDecorView(), offline));
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    private static void until(BooleanSupplier condition) {
        // 200 rounds of 50 ms sleep give about ten seconds; each round idles the main looper
        // first, so the condition sees work the app has posted.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                // The sleep gives work off the main thread, such as server calls, time to finish
                // and post its results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test when the condition never held.
        throw new AssertionError("condition not met in time");
    }

    /** A call to the server replacement in the given session, as the app sends it. */
    private String post(String method, String session, String body) throws Exception {
        // Builds the same URL the app uses: the server base, then "Corr/", the method name, and
        // the session as a query parameter.
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "Corr/" + method + "?SessionId=" + session).openConnection();
        // Sending a body makes HttpURLConnection use POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Response codes of 400 and up are read from the error stream, so error replies come back
        // as text instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
