package com.welrorix.tarasolsuite;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.welrorix.tarasolsuite.Activities.LogInActivity;
import com.welrorix.tarasolsuite.Activities.SplashScreenActivity;
import com.welrorix.tarasolsuite.Activities.StartAppActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    @Rule
    public AppRun app = new AppRun();

    @Test
    public void startWithoutSavedLoginOpensLoginAndLoggingInGoesToTheSplashScreen() {
        Robolectric.buildActivity(StartAppActivity.class).setup();
        Intent login = AppRun.nextStarted();
        assertEquals(LogInActivity.class.getName(), login.getComponent().getClassName());

        LogInActivity screen = Robolectric.buildActivity(LogInActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.userNameEditText)).setText("sara");
        ((EditText) screen.findViewById(R.id.passwordEditText)).setText("sara123");
        screen.findViewById(R.id.login_button).performClick();

        assertEquals(SplashScreenActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
