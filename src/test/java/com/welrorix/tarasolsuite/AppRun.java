package com.welrorix.tarasolsuite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrorix.tarasolsuite.Tools.ByteHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Runs the app against the server replacement: starts it, points the app's server URL setting at it
 * (stored encrypted, as the settings screen stores it),
 * and waits for the app's screens while the main looper runs.
 */
public class AppRun extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("TARASOL_PREF", Context.MODE_PRIVATE)
                .edit().putString("URL", ByteHelper.encryptString(server.baseUrl())).commit();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** The next screen the app starts, waiting up to ten seconds for it. */
    public static Intent nextStarted() {
        for (int i = 0; i < 200; i++) {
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
