package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrorix.tarasolsuite.Account.AccountHelper;
import com.welrorix.tarasolsuite.Activities.HomePageTabActivity;
import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SplashScreenActivity;
import com.welrorix.tarasolsuite.Activities.StartAppActivity;
import com.welrorix.tarasolsuite.PendingActions.ActionManager;

import com.welrorix.tarasolsuite.Tools.ByteHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.data.TarasolDbHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import stubserver.StubServer;

/**
 * Runs the app against the server replacement: starts it, points the app's server URL setting at it
 * (stored encrypted, as the settings screen stores it),
 * and waits for the app's screens while the main looper runs.
 */
public class AppRun extends ExternalResource {

    public StubServer server;

    // each test is a new process: local broadcasts must not reach the screens the last test left open, the
    // action queues start empty, and the app-wide tap debounce keeps no earlier clock (a device's clock runs
    // from its boot, long before the app's first tap)
    {
        try {
            Field last = AppUtils.class.getDeclaredField("lastActionTime");
            last.setAccessible(true);
            last.set(null, -1000L);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            for (String queue : new String[]{"pendingActions", "inProgressActions", "succeededActions"}) {
                Field actions = ActionManager.class.getDeclaredField(queue);
                actions.setAccessible(true);
                actions.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        // each test is a new process: the account helper, the database helper and the file provider's roots must
        // not keep the last test's application and files folder
        Field helper = AccountHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        Field database = TarasolDbHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
                .edit().putString("URL", ByteHelper.encryptString(server.baseUrl())).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Starts the app as its launcher does and logs in on the login screen it opens; returns the intent of
     * the next screen (the splash screen).
     */
    public static Intent login(String user, String password) {
        Robolectric.buildActivity(StartAppActivity.class).setup();
        LogInActivity screen = Robolectric.buildActivity(LogInActivity.class, nextStarted()).setup().get();
        ((EditText) screen.findViewById(R.id.userNameEditText)).setText(user);
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText(password);
        tap(screen.findViewById(R.id.login_button));
        return nextStarted();
    }

    /** Logs in, runs the splash screen until its download reaches 100 % and returns the home screen it opens, built. */
    public static HomePageTabActivity home(String user, String password) {
        Robolectric.buildActivity(SplashScreenActivity.class, login(user, password)).setup();
        Intent home = nextStarted(600);
        if (!HomePageTabActivity.class.getName().equals(home.getComponent().getClassName()))
            throw new AssertionError("the splash screen opened " + home.getComponent());
        return Robolectric.buildActivity(HomePageTabActivity.class, home).setup().get();
    }

    /** Runs the main looper until done holds, for up to ten seconds, and asserts it. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the view as a user does: it must be on the screen and enabled. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no such view", view);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not enabled: " + view, view.isEnabled());
        view.performClick();
    }

    /** Taps the item of the screen's action bar menu as a user does: it must be visible and enabled. */
    public static void tapMenu(android.app.Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = menuBar(screen.getWindow().getDecorView(), id);
        assertNotNull("no menu item " + screen.getResources().getResourceEntryName(id), bar);
        MenuItem item = bar.getMenu().findItem(id);
        assertTrue("hidden: " + item.getTitle(), item.isVisible());
        assertTrue("disabled: " + item.getTitle(), item.isEnabled());
        bar.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at that position of the list as a user does: it must be on the screen and enabled. */
    public static void tapRow(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        assertTrue("not shown: " + row, row.isShown());
        assertTrue("not enabled: " + row, list.getAdapter().isEnabled(position));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pulls the shown list down with a finger, as a user does to refresh it, and asserts the pull started the
     * refresh. The layout tells its listener when its spinner's animation ends as the window is drawn, so for
     * the pull the window is laid out again with a surface to draw on and its frames are run until the spinner
     * has settled.
     */
    public static void pullDown(SwipeRefreshLayout layout) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown: " + layout, layout.isShown());
        View window = layout.getRootView();
        ShadowView.setUseRealDrawTraversals(true);
        try {
            ((WindowManager) layout.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(window, window.getLayoutParams());
            shadowOf(Looper.getMainLooper()).idle();
            long start = SystemClock.uptimeMillis();
            float x = layout.getWidth() / 2f;
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
            for (int y = 60; y <= 660; y += 100)
                layout.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, x, y, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(start, start + 700, MotionEvent.ACTION_UP, x, 660, 0));
            assertTrue("the pull did not refresh", layout.isRefreshing());
            View spinner = null;
            for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof ImageView) spinner = layout.getChildAt(i);
            for (int i = 0; i < 60 && spinner.getAnimation() != null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            assertTrue("the spinner did not settle", spinner.getAnimation() == null);
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As home, but returns the home screen's controller, so that a test can leave the screen and come back to it. */
    public static ActivityController<HomePageTabActivity> homeScreen(String user, String password) {
        Robolectric.buildActivity(SplashScreenActivity.class, login(user, password)).setup();
        return Robolectric.buildActivity(HomePageTabActivity.class, nextStarted(600)).setup();
    }

    /**
     * Taps the row of the list that shows the text as a user does, scrolling down to it if need be:
     * it must be on the screen and enabled.
     */
    public static void tapRow(ViewGroup list, String text) {
        waitFor(() -> rowWith(list, text) != null || scrollDown(list));
        View row = rowWith(list, text);
        assertTrue("not shown: " + text, row.isShown());
        if (list instanceof AdapterView) {
            AdapterView<?> rows = (AdapterView<?>) list;
            int position = rows.getPositionForView(row);
            assertTrue("not enabled: " + text, ((ListAdapter) rows.getAdapter()).isEnabled(position));
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        } else
            tap(row);
    }

    /** Long-presses the row of the list that shows the text as a user does: it must be on the screen. */
    public static void longPressRow(ViewGroup list, String text) {
        waitFor(() -> rowWith(list, text) != null || scrollDown(list));
        View row = rowWith(list, text);
        assertTrue("not shown: " + text, row.isShown());
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the pop-up menu on the screen that shows the title, as a user does. */
    public static void tapPopupItem(String title) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapRow(content instanceof AbsListView ? (AbsListView) content : (ViewGroup) ((ViewGroup) content).getChildAt(0), title);
    }

    /** Taps the item of the pop-up menu on the screen, as a user does: the menu must show it. */
    public static void tapPopupItem(int id) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AbsListView rows = content instanceof AbsListView ? (AbsListView) content : (AbsListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < rows.getCount(); i++)
            if (((MenuItem) rows.getItemAtPosition(i)).getItemId() == id) {
                // scrolled to, as a user scrolls a long menu
                rows.setSelection(i);
                waitFor(() -> !rows.isLayoutRequested());
                tapRow(rows, i);
                return;
            }
        throw new AssertionError("not offered: " + rows.getResources().getResourceEntryName(id));
    }

    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean scrollDown(ViewGroup list) {
        if (list instanceof AbsListView) ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
        else if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        return false;
    }

    /** Whether the view, or one under it, shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static Toolbar menuBar(View view, int id) {
        if (view instanceof Toolbar && ((Toolbar) view).getMenu().findItem(id) != null) return (Toolbar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar bar = menuBar(((ViewGroup) view).getChildAt(i), id);
                if (bar != null) return bar;
            }
        return null;
    }

    /** The next screen the app starts, waiting up to ten seconds for it. */
    public static Intent nextStarted() {
        return nextStarted(200);
    }

    private static Intent nextStarted(int polls) {
        for (int i = 0; i < polls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no screen was started");
    }
}
