package com.welrorix.tarasolsuite.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrorix.tarasolsuite.ApiConnection.ApiErrorCode;
import com.welrorix.tarasolsuite.ApiConnection.ErrorHandler;
import com.welrorix.tarasolsuite.PendingActions.PendingActionTrigger;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.enums.ThemeType;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Root of every screen: the theme chosen in the settings, the toolbar with its title and back
 * arrow, and the requests that are disposed of with the screen.
 */
public class BaseActivity4 extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Reports API errors on the UI thread: a cancelled session logs in again, others are shown.
     */
    public class ApiErrorHandler implements ErrorHandler {
        @Override
        public void onError(ApiErrorCode errorCode, String message) {
            runOnUiThread(() -> showError(errorCode, message));
        }

        public void handleError(ApiErrorCode errorCode, String message) {
            onError(errorCode, message);
        }

        public void showError(ApiErrorCode errorCode, String message) {
            if (errorCode == ApiErrorCode.CanceledSession)
                PendingActionTrigger.refreshSession(BaseActivity4.this);
            else
                Toast.makeText(BaseActivity4.this, errorCode == ApiErrorCode.IpServerError ? getString(R.string.serverIp_error)
                        : errorCode == ApiErrorCode.IISError ? getString(R.string.server_connection_error) : message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run before the window is built: sets the theme of the settings.
     */
    protected void onPreCreate() {
        ThemeType theme = AppSettings.getTheme();
        setTheme(theme == ThemeType.Golden ? R.style.Golden : theme == ThemeType.Tanmiah ? R.style.Tanmiah : R.style.Default);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes the layout's toolbar the action bar with this title and an arrow that goes back.
     */
    protected void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    protected void setToolbarTitle(String title) {
        setupToolbar(title);
    }

    protected void setActivityTitle(String title) {
        setupToolbar(title);
    }

    protected void setScreenTitle(String title) {
        setupToolbar(title);
    }

    protected void setActionBarTitle(String title) {
        setupToolbar(title);
    }

    protected void initToolbar(String title) {
        setupToolbar(title);
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    protected void handleFetchDummy(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
