/*
 * The main tabbed screen shown after login. It builds a pager whose first tab is always the
 * correspondence list, with meeting and task tabs added only when AppSettings enables them. It
 * also forwards notification launches to a correspondence loader and loads the cached user
 * settings into AppSettings. The options menu leads to settings, help, statistics, folders,
 * signature password change and logout. The password flow runs checkSignaturePassword, then
 * storeSignaturePasswordState, then promptSignatureSetup(false); the fingerprint helper's
 * dismissal opens the password dialog, and its submit calls GeneralApi. Logout clears the session
 * and restarts at the login screen.
 */
package com.welrorix.tarasolsuite.Activities;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;
import com.fingerprintdialog.Fingerprint;
import com.fingerprintdialog.FingerprintDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.welrorix.tarasolsuite.Account.AccountHelper;
import com.welrorix.tarasolsuite.AppController;
import com.welrorix.tarasolsuite.Foldaring.FolderActivity;
import com.welrorix.tarasolsuite.Fragments.MeetingMenuFragment;
import com.welrorix.tarasolsuite.Fragments.NavigationFragment;
import com.welrorix.tarasolsuite.Fragments.TasksHomeFragment;
import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Model.clsTypeSignaturePassword;
import com.welrorix.tarasolsuite.Model.clsUserSettings;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.DialogHelper;
import com.welrorix.tarasolsuite.Utils.CustomViewPager;
import com.welrorix.tarasolsuite.Utils.FingerprintHelper;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.SessionManager;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.adapters.TabPagerAdapter;
import com.welrorix.tarasolsuite.crash.LoggingCrashHandler;
import com.welrorix.tarasolsuite.data.DataBaseManager;
import com.welrorix.tarasolsuite.listeners.SignEventListener;
import com.welrorix.tarasolsuite.pdf.PresenceTimer;
import com.welrorix.tarasolsuite.requests.ApiRequests;
import com.welrorix.tarasolsuite.requests.GeneralApi;

import java.util.Objects;

/**
 * Relies on MasterActivity for the inherited context field and addDisposable, which every network
 * subscription here goes through.
 */
public  class HomePageTabActivity extends MasterActivity{

    /**
     * Read from SessionManager in onCreate; onCreateOptionsMenu and logout dereference it, so the
     * menu must not be built before onCreate sets it.
     */
    private clsLogin loginInfo;
    private final boolean isLocked = false;

    public Toolbar toolbar;
    private CustomViewPager viewPager;

    public TabLayout tabLayout;
    public TextView titleText;
    FingerprintDialog authCallback;

    String activityUid;
    String docUid;
    String docType;
    MenuItem changePassMenuItem;
    /**
     * Stays null until the options menu is inflated, which can happen after the first page
     * callback; the page listener checks for null for that reason.
     */
    public MenuItem folderingMenuItem;

    private FloatingActionButton addCorrButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before super.onCreate and setContentView; requesting
        // one after the content is set throws.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);

        super.onCreate(savedInstanceState);

        // This replaces the process-wide default handler, so uncaught exceptions on every thread
        // go to LoggingCrashHandler, not just those on this screen.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingCrashHandler(this));

        setContentView(R.layout.activity_navigation);

        Intent activityIntent = getIntent();
        activityUid = activityIntent.getStringExtra("ActivityUID");
        docUid = activityIntent.getStringExtra("DocUID");
        docType = activityIntent.getStringExtra("DocType");

        // Opened from a notification: forward it to the correspondence loader
        if (activityUid != null && docType != null && docUid != null) {

            // Runs only when all three notification extras are present. This screen keeps building
            // itself after starting the loader, so it remains below the loader in the task.
            Intent intent = new Intent(HomePageTabActivity.this, LoadingCorrNotifFireBase.class);
            intent.putExtra("ActivityUID", activityUid);
            intent.putExtra("DocType", docType);
            intent.putExtra("DocUID", docUid);
            intent.putExtra("Title", "Tarasol");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the loader can already read the flag.
            SharedPreferences sp = getSharedPreferences("TARASOL_PREF",MODE_PRIVATE);
            SharedPreferences.Editor FF = sp.edit();
            FF.putBoolean("logged", true);
            FF.apply();
            startActivity(intent);

        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_dots_setting_white));

        // Must be set before the menu is created, because the logout title uses the login name.
        loginInfo = SessionManager.getLogin();
        setSupportActionBar(toolbar);

        // The toolbar title is blanked because the tab strip or titleText serves as the heading.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        try {
            // Failures while setting up the pager and tabs are reported through LogSender instead
            // of being thrown.
            viewPager = findViewById(R.id.container);
            viewPager.setEnableSwipe(false);
            // There are at most three tabs, so a limit of three keeps every tab fragment alive and
            // switching tabs never recreates them.
            viewPager.setOffscreenPageLimit(3);

            // The static flag is set before the adapter is created and attached, so it is already
            // true when the pager instantiates NavigationFragment.
            NavigationFragment.firstLaunch = true;
            setupViewPagerAdapter(viewPager);

            tabLayout = findViewById(R.id.tabs);
            titleText = findViewById(R.id.text_title);
            tabLayout.setupWithViewPager(viewPager);
            // 0 times any density is 0 pixels, so the selection indicator is invisible on every
            // screen.
            tabLayout.setSelectedTabIndicatorHeight((int) (0 * getResources().getDisplayMetrics().density));

            // With neither optional module, the adapter holds only the correspondence tab, so the
            // strip is replaced by the plain title.
            if (!AppSettings.isMeetingEnabled() && !AppSettings.isTaskEnabled()) {
                tabLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {

            LogSender.logEvent("NavigationActivity", "Constrictor", "Exception"
                    , ex.getMessage(), "Exception");

        }

        // The cached setting is parsed so AppSettings holds a typed clsUserSettings.
        String currentUserSettings = DataBaseManager.readDecryptedFile(
                DataBaseManager.getOtherFilePath("UserSettings"));
        // Gson returns null for null input, so AppSettings receives null if no settings file could
        // be read.
        clsUserSettings userSettings = new Gson().fromJson(currentUserSettings, clsUserSettings.class);

        AppSettings.setUserSettings(userSettings);

        // Must run after setupWithViewPager, because it walks the tab views that call creates.
        applyTabFont();

        // Position 0 is always the correspondence tab, as setupViewPagerAdapter adds it first. The
        // Folders item follows the page only when folders are enabled; otherwise it keeps the
        // hidden state from onCreateOptionsMenu.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (folderingMenuItem != null) {
                    if (AppSettings.isFoldersEnabled()) {
                        folderingMenuItem.setVisible(position == 0);
                    }
                }

                if(position == 0)
                    addCorrButton.show();
                else
                    addCorrButton.hide();
            }
        });


        // Assigned after the listener is registered; the listener reads it only when a page is
        // selected later.
        addCorrButton = findViewById(R.id.add_corr);

        addCorrButton.setOnClickListener((view) -> openAddCorrespondence(view));

        PresenceTimer.start();
    }

    /**
     * The transition name must match the shared element in the target screen for the container
     * transform to animate from the button.
     */
    private void openAddCorrespondence(View view){

        ActivityOptions options;
        options = ActivityOptions.makeSceneTransitionAnimation(HomePageTabActivity.this,
                addCorrButton, getString(R.string.add_correspondence_transition));

        // Guards against starting the form from the meeting or task tab, where the button is
        // normally hidden anyway.
        if (viewPager.getCurrentItem() == 0)
            startActivity(new Intent(this, TypeFormHTMLCorrespondenceActivity.class),
                    options.toBundle());
    }

    /**
     * Tab order is fixed: correspondence first, then meetings, then tasks. For example, with tasks
     * on and meetings off, tasks take index 1.
     */
    private void setupViewPagerAdapter(CustomViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NavigationFragment(),
                getResources().getString(R.string.app_name_tarasol));

        if (AppSettings.isMeetingEnabled())
            adapter.addFragment(new MeetingMenuFragment(),
                    getResources().getString(R.string.app_name_meeting));
        if (AppSettings.isTaskEnabled())
            adapter.addFragment(new TasksHomeFragment(),
                    getResources().getString(R.string.app_name_task));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();
        // With one fragment on the back stack, Back pops it and stays on this screen; only an
        // empty back stack leaves the activity.
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack();
        else
            super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);

        MenuItem interactiveStatistics = menu.findItem(R.id.InteractiveStatistics);
        MenuItem logoutMenuItem = menu.findItem(R.id.LogOut);

        logoutMenuItem.setTitle(getString(R.string.menu_item_logout) + " " + loginInfo.getUserLoginName());
        interactiveStatistics.setVisible(AppUtils.hasSearchPermission(this) && AppSettings.isInteractiveStatisticsEnabled());
        Log.d("interactiveStatistics","" + AppSettings.isInteractiveStatisticsEnabled());

        changePassMenuItem = menu.findItem(R.id.ChangePassSignature);
        folderingMenuItem = menu.findItem(R.id.Foldering);

        // Visible only while the first tab is selected and folders are enabled; the page listener
        // keeps this in sync afterwards.
        folderingMenuItem.setVisible(
                tabLayout.getSelectedTabPosition() == 0 &&
                        AppSettings.isFoldersEnabled());

        // With checkPermission true, promptSignatureSetup never shows a prompt. It only hides the
        // change-password item when its device check returns false.
        // The OTP flag is compared as the exact string "true"; any other value, including "True",
        // counts as disabled.
        changePassMenuItem.setVisible(
                !AppUtils.getOtpSetting().equals("true") &&
                AppSettings.isChangeSignaturePasswordEnabled()
        );

        // The check runs only when Folders is not shown. On the first tab with folders enabled,
        // the change-password item keeps the visibility set above even on devices without
        // fingerprint support.
        if(tabLayout.getSelectedTabPosition() != 0 ||
                !AppSettings.isFoldersEnabled())
            promptSignatureSetup(true);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the click; unknown ids fall through to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.Settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        if (id == R.id.AboutUs) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        if (id == R.id.help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        }

        if (id == R.id.ChangePassSignature) {
            checkSignaturePassword();
            return true;
        }

        if (id == R.id.InteractiveStatistics) {
            startActivity(new Intent(this, InteractiveStatisticsActivity.class));
            return true;
        }

        if (id == R.id.Foldering) {
            context.startActivity(new Intent(context, FolderActivity.class));
            return true;
        }


        if (id == R.id.LogOut) {
            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * When offline, only a warning appears and nothing is fetched. When online, success continues
     * to saveSignaturePasswordState and any failure goes to onPasswordFetchError.
     */
    private void checkSignaturePassword() {

        if (AppUtils.isConnected()) {

            addDisposable(ApiRequests.loadTypeSignaturePassword().subscribe(
                    this::saveSignaturePasswordState
                    , this::onPasswordFetchError)
            );

        } else {

            DialogHelper dialogHelper =new DialogHelper();
            dialogHelper.showWarning(context,context.getString(R.string.not_Connected));

        }

    }

    /**
     * The fetched state is stored before the prompt opens. Because checkPermission is false, the
     * prompt either shows the fingerprint helper or, without fingerprint support, a toast.
     */
    private void saveSignaturePasswordState(clsTypeSignaturePassword info) {

        storeSignaturePasswordState(info);

        promptSignatureSetup(false);

    }

    /**
     * A missing IsHasDigitalSign is stored as "false"; the other flags are stored exactly as
     * received. The loader after login stores them too.
     */
    public static void storeSignaturePasswordState(clsTypeSignaturePassword info) {

        // Also called from outside this activity, hence static; it writes through the shared
        // general preferences, not through activity state.
        SharedPreferences.Editor pref = AppSettings.getGeneralPrefs().edit();

        pref.putString("IsHasDigitalSign" ,
                info.getIsHasDigitalSign() != null ? info.getIsHasDigitalSign() : "false");

        // Passing null to putString removes the key instead of storing a string, so missing flags
        // clear any earlier value.
        pref.putString("IsSignatureOTPEnabled", info.getIsSignatureOTPEnabled());
        pref.putString("IsSignaturePasswordExist", info.getIsSignaturePasswordExist());
        pref.putBoolean("IsSignatureNormal", info.isSignatureTypeOne());
        pref.apply();

    }

    /**
     * Opened from the fingerprint helper's onDismiss in promptSignatureSetup, not directly from
     * the menu.
     */
    void showChangePasswordDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_change_password);

        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout linearLayout = dialog.findViewById(R.id.ChangePasswordLinearLayout);
        final EditText newPasswordEditText = dialog.findViewById(R.id.NewPasswordEditText);
        final EditText confirmPasswordEditText = dialog.findViewById(R.id.ConfirmPasswordEditText);
        final EditText oldPasswordEditText = dialog.findViewById(R.id.OldPasswordEditText);

        // The stored flag is compared as the exact string "false"; any other value leaves the
        // old-password field visible.
        if (AppUtils.getSignaturePasswordExist().equals("false")) {

            oldPasswordEditText.setVisibility(View.GONE);

        }

        // In the left-to-right branch, gravity is left at the layout's default, and the
        // old-password field's text direction is not set in either branch.
        if (AppSettings.isRtl()) {

            linearLayout.setTextDirection(View.TEXT_DIRECTION_RTL);
            newPasswordEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
            confirmPasswordEditText.setTextDirection(View.TEXT_DIRECTION_RTL);

            oldPasswordEditText.setGravity(Gravity.END);
            newPasswordEditText.setGravity(Gravity.END);
            confirmPasswordEditText.setGravity(Gravity.END);

        } else {

            linearLayout.setTextDirection(View.TEXT_DIRECTION_LTR);
            newPasswordEditText.setTextDirection(View.TEXT_DIRECTION_LTR);
            confirmPasswordEditText.setTextDirection(View.TEXT_DIRECTION_LTR);

        }

        Button submit = dialog.findViewById(R.id.DialogSaveButton);
        Button cancel = dialog.findViewById(R.id.DialogCancelButton);

        dialog.show();

        cancel.setOnClickListener((v) -> onPasswordDialogCancel(dialog,v));

        submit.setOnClickListener((v) ->
                submitPasswordChange(
                        newPasswordEditText,
                        confirmPasswordEditText,
                        oldPasswordEditText,
                        dialog,
                        v ));

    }

    /**
     * The keyboard is hidden 200 ms after dismissal on a Handler bound to the calling thread's
     * looper, here the main thread because clicks arrive there.
     */
    private void onPasswordDialogCancel(Dialog dialog, View v) {
        dialog.dismiss();

        try {

            new Handler().postDelayed(this::startPasswordSettings, 200);

        } catch (Exception ex) {

            LogSender.logEvent("HomePageTapActivity", "onClick:ChangePass"
                    , " Exception ::", ex.getMessage(), "Exception");
            Log.d("Exception", "onResume: " + ex.getMessage());

        }
    }

    private void submitPasswordChange(
            EditText newPasswordEditText,
            EditText confirmPasswordEditText,
            EditText oldPasswordEditText,
            Dialog dialog,
            View v) {

        // Both values are trimmed before comparison, so "abc" and "abc " match. A field holding
        // only spaces counts as empty.
        String newPassword = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();

        if (newPassword.trim().isEmpty() || confirmPassword.trim().isEmpty()) {

            Toast.makeText(this
                    , getResources().getString(R.string.fill_all_fields)
                    , Toast.LENGTH_SHORT)
                    .show();

        } else if (newPassword.equals(confirmPassword)) {

            // The old password is sent untrimmed. When its field is hidden because no password
            // exists yet, it sends whatever text the field holds, normally none.
            addDisposable(
                    GeneralApi.saveSignaturePassword(
                            newPassword, oldPasswordEditText.getText().toString())
                        .subscribe( (data)-> onPasswordChangeResponse(oldPasswordEditText, dialog, data)
                            , (e)-> onPasswordChangeError(oldPasswordEditText,e))
            );

        } else {

            // On a mismatch, the dialog stays open with the error on the confirm field, and no
            // request is sent.
            confirmPasswordEditText.setError(getResources().getString(R.string.not_matching_password));

        }

    }

    /**
     * Only the exact message "Invalid current password" is treated as a wrong old password; any
     * other failure shows its raw message in a toast.
     */
    private void onPasswordChangeError(EditText oldPasswordEditText, Throwable e) {
        if ("Invalid current password".equals(e.getMessage()))
            oldPasswordEditText.setError(getResources().getString(R.string.invalid_old_password));
        else
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Response code "2005" marks a wrong old password and "200" marks success; every other code
     * shows the server's message and leaves the dialog open.
     */
    private void onPasswordChangeResponse(EditText oldPasswordEditText, Dialog dialog, clsResponse data) {
        if (data.getCode().equals("2005")) {

            oldPasswordEditText.setError(getResources().getString(R.string.invalid_old_password));

        } else if (data.getCode().equals("200")) {

            Toast.makeText(HomePageTabActivity.this
                    , getResources().getString(R.string.success_change_password_signature)
                    , Toast.LENGTH_SHORT)
                    .show();

            SharedPreferences.Editor pref = AppSettings.getGeneralPrefs().edit();
            // Records that a password now exists, under the same key that
            // storeSignaturePasswordState writes.
            pref.putString("IsSignaturePasswordExist", "true");
            pref.apply();

            dialog.dismiss();

            try {

                new Handler().postDelayed(this::restartPasswordSettings, 200);

            } catch (Exception ex) {

                LogSender.logEvent("HomePageTapActivity", "onSuccess:ChangePass"
                        , " Exception ::", ex.getMessage(), "Exception");
                Log.d("Exception", "onResume: " + ex.getMessage());

            }

        } else {
            Toast.makeText(this
                    , data.getMessage()
                    , Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * The error is not inspected: every fetch failure shows the same feature-unavailable message,
     * with a fixed version text filled into the resource's placeholder.
     */
    private void onPasswordFetchError(Throwable ignored) {
        Toast.makeText(this
                , String.format(
                        this.getString(R.string.feature_not_available)
                        , "3.2.1908.21")
                , Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Runs 200 ms after a successful change and only hides the keyboard.
     */
    private void restartPasswordSettings() {

        AppUtils.hideKeyboard(this);
    }

    /**
     * finish is not overridden here, so this closes the activity directly and skips the reverse
     * shared-element animation.
     */
    @Override
    public void finishAfterTransition() {

        super.finish();

    }

    /**
     * Runs 200 ms after the dialog is cancelled and only hides the keyboard.
     */
    private void startPasswordSettings() {

        AppUtils.hideKeyboard(this);

    }

    /**
     * When online, the stored account is removed and the server is notified; success and failure
     * both dismiss the progress and redirect, so the user always ends at the login screen. When
     * offline, the server call is skipped.
     */
    void logout() {
        LogSender.logEvent("NavigationActivity", "onOptionsItemSelected", "selected"
                , "action logout", "Information");

        if (AppUtils.isConnected()) {


            final DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showProgress(this);

            if (!loginInfo.getUserName().equals(""))
                AccountHelper.getInstance().removeAccount(loginInfo.getUserName());


            addDisposable(
                    GeneralApi.logOut()
                            .subscribe( (data)-> onLogoutSuccess(dialogHelper,data)
                                , (data)-> onLogoutError(dialogHelper,data))
            );

        } else {

            redirectToLogin();

        }
    }

    private void onLogoutSuccess(DialogHelper dialogHelper, com.google.gson.JsonElement data) {
        dialogHelper.dismissProgress();
        redirectToLogin();
    }

    private void onLogoutError(DialogHelper dialogHelper, Throwable ignored) {

        dialogHelper.dismissProgress();
        redirectToLogin();

    }

    /**
     * NEW_TASK with CLEAR_TASK starts the login screen as the root of a fresh task, and
     * finishAffinity closes this activity and those below it, so Back cannot return here.
     */
    public void redirectToLogin() {
        SessionManager.clearSession(this);
        AppController.correspondenceTypes = null;
        Intent in = new Intent(this, LogInActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finishAffinity();
    }


    /**
     * Four cases: fingerprint available and checkPermission false shows the helper; available and
     * true does nothing; unavailable and true hides the change-password item; unavailable and
     * false shows a toast. Only the helper's dismissal leads on, to the password dialog, because
     * its other callbacks are empty.
     */
    public void promptSignatureSetup(boolean checkPermission) {
        boolean isFPAvailable = Fingerprint.isAvailable(HomePageTabActivity.this);
        authCallback = null;
        if (isFPAvailable) {
            if (!checkPermission) {
                FingerprintHelper fingerprintHelper = new FingerprintHelper(this
                        , HomePageTabActivity.this
                        , false
                        , new SignEventListener() {
                    @Override
                    public void onDismiss() {
                        showChangePasswordDialog();
                    }
                    @Override public void onWarning(String warning) { }
                    @Override public void onError(String error) { }
                    @Override public void onSuccess(String message) { }
                });

                fingerprintHelper.show(getResources().getString(R.string.ChangePasswordSignature));
            }

        } else {

            if (checkPermission)
                changePassMenuItem.setVisible(false);
            else
                Toast.makeText(HomePageTabActivity.this
                            , getResources().getString(R.string.device_not_support_fingerprint)
                            , Toast.LENGTH_SHORT)
                        .show();

        }
    }

    /**
     * Assumes the TabLayout's first child holds one view group per tab. It styles only the text
     * views of tabs that exist at call time, loading the asset typeface anew for each one.
     */
    public void applyTabFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(
                            Typeface.createFromAsset(getAssets(), "fonts/kufi_font.ttf"));
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }

}
