/*
 * Robolectric tests that sign in through AppRun, open a screen from the home toolbar menu and
 * check what that screen does: editing the server URL, the About and Help screens, and switching
 * the language. Each test follows the same path. AppRun.home signs in and AppRun.tapMenu picks an
 * item. AppRun.nextStarted yields the intent the app started, and Robolectric builds that activity
 * from it. Started intents are read in the order the app fired them, so a permission request fired
 * by the settings screen must be taken before the next screen's intent can be read.
 */
package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.welrorix.tarasolsuite.Activities.AboutActivity;
import com.welrorix.tarasolsuite.Activities.HelpActivity;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SettingsActivity;
import com.welrorix.tarasolsuite.Activities.SplashScreenActivity;
import com.welrorix.tarasolsuite.Tools.EncryptedEditTextPreference;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own AppRun; the static
     * AppRun helpers used below act while this rule is applied.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void changingTheServerUrlEndsTheSessionAndReturnsToLogin() throws Exception {
        // A second stub server supplies the address to type in; it is stopped in finally, so it
        // ends even if an assertion fails.
        SettingsActivity settings = fromMenu("ahmad", "ahmad123", R.id.Settings, SettingsActivity.class);
        StubServer other = StubServer.start(0);
        try {
            // the screen asks the system for its permissions first
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
            // The URL row is found by the preference's own title, so the tap follows whatever text
            // that title resolves to.
            AppRun.tapRow(settings.getListView(), settings.findPreference("URL").getTitle().toString());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(android.R.id.edit)).setText(other.baseUrl());
            AppRun.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // Idling runs the work the positive button posted, so the new value is stored before
            // the screen is left.
            shadowOf(Looper.getMainLooper()).idle();
            // Leaving Settings after the URL change must start login, keep the second server's
            // address and clear the saved login.
            settings.onBackPressed();
            assertEquals(LogInActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
            assertEquals(other.baseUrl(), AppSettings.getServerUrl());
            assertNull(SessionManager.getLogin());
        } finally {
            other.stop();
        }
    }

    @Test
    public void aboutShowsTheServerVersionAndTheUser() {
        AboutActivity about = fromMenu("sara", "sara123", R.id.AboutUs, AboutActivity.class);
        // The version and user name come from the server, so the test waits before reading them.
        idle();
        assertEquals("4.0.2311.1", ((TextView) about.findViewById(R.id.tarasol_current_middleware_version_textView)).getText().toString());
        assertEquals("Sara Haddad", ((TextView) about.findViewById(R.id.user_name_textView)).getText().toString());
        // The log button hands off through a system chooser rather than naming one app.
        AppRun.tap(about.findViewById(R.id.button_log));
        assertEquals(Intent.ACTION_CHOOSER, AppRun.nextStarted().getAction());
    }

    @Test
    public void helpOpensTheBundledManual() {
        HelpActivity help = fromMenu("omar", "omar123", R.id.help, HelpActivity.class);
        idle();
        // After the wait the viewer must sit at page 0, the first page of the manual.
        assertEquals(0, ((PDFView) help.findViewById(R.id.pdfView)).getCurrentPage());
    }

    /** Logs in, picks the home menu item and opens the screen it starts. */
    private static <T extends Activity> T fromMenu(String user, String password, int item, Class<T> type) {
        AppRun.tapMenu(AppRun.home(user, password), item);
        Intent next = AppRun.nextStarted();
        // Fails at once if the menu item started a different screen; setup() then takes the
        // activity through create, start and resume with that same intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Gives background work about one second: 20 rounds of running the main looper's pending
     * tasks, each followed by a real 50 ms sleep so results posted from other threads reach the
     * UI.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than silently cutting the wait short.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void choosingArabicTurnsHomeToArabic() {
        HomePageTabActivity home = AppRun.home("ahmad", "ahmad123");
        AppRun.tapMenu(home, R.id.Settings);
        // visible() attaches the window, so the preference ListView is laid out and its rows can
        // be tapped.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, AppRun.nextStarted()).setup().visible().get();
        ListView list = settings.findViewById(android.R.id.list);
        Preference language = settings.findPreference("language_list");
        // Adapter items are compared by identity with the language preference; the index found is
        // the row to tap.
        int row = 0;
        while (list.getItemAtPosition(row) != language) row++;
        AppRun.tapRow(list, row);
        // Entry 0 of the language dialog is the choice this test expects to switch the app to
        // Arabic.
        AppRun.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
        // The language change restarts through the splash screen, which then starts home; the two
        // intents are taken in that order.
        Robolectric.buildActivity(SplashScreenActivity.class, AppRun.nextStarted()).setup();
        home = Robolectric.buildActivity(HomePageTabActivity.class, AppRun.nextStarted()).setup().get();
        assertEquals("المراسلات", ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        // Waits until the child list shows the first Arabic label, then checks the second label is
        // among its row texts and that the Settings menu title is Arabic too.
        List<String> rows = CorrespondenceJobsTest.waitFor(home, R.id.child_recyclerView, "الداخلي");
        assertTrue(rows.toString(), rows.contains("عمليات البحث المحفوظة"));
        assertEquals("الإعدادات العامة", home.toolbar.getMenu().findItem(R.id.Settings).getTitle().toString());
    }
}
