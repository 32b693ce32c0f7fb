/*
 * Bound service that exposes an account authenticator to the Android account framework. onCreate
 * builds the authenticator and onBind hands out its binder, so binding relies on the platform
 * calling onCreate first. addAccount asks AccountHelper for a saved login and, when there is none,
 * puts an intent for LogInActivity carrying the "add_account" extra into the returned bundle.
 * confirmCredentials returns null, and each other authenticator operation throws
 * UnsupportedOperationException.
 */
package com.welrorix.tarasolsuite.Account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.welrorix.tarasolsuite.Activities.LogInActivity;

/**
 * A Service to handle the logic of authentication requests.
 */
public class AuthenticatorService extends Service {
    /**
     * Stays null until onCreate runs; onBind reads it.
     */
    private AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        Log.i("AuthenticatorService", "Service created");
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.i("AuthenticatorService", "Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder through which the system reaches this authenticator's methods.
        return authenticator.getIBinder();
    }

    /**
     * Authenticator that opens the login screen when no account is stored.
     */
    public class AccountAuthenticator extends AbstractAccountAuthenticator {

        public AccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                                 String authTokenType, String[] requiredFeatures, Bundle options) {
            // getLogin also returns null when GET_ACCOUNTS is not granted, so the login screen is
            // offered in that case as well.
            if (AccountHelper.getInstance().getLogin() == null) {
                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                intent.putExtra("add_account", true);
                // The caller's options bundle is returned with KEY_INTENT set so that the account
                // framework launches the login screen. When a login already exists, the bundle
                // comes back without that key.
                options.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return options;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Returning null reports no result for credential confirmation.
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // The remaining operations are not supported, so an AccountManager caller that reaches
            // any of them gets an exception.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                                   String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }
    }
}
