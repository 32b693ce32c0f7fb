/*
 * Lets the Android account framework call this app to add an account. onCreate builds one
 * AccountAuthenticator, and onBind hands out its binder to the system. When an account of this
 * app's type is added, addAccount returns an intent for LogInActivity, but only if AccountHelper
 * holds no account yet. confirmCredentials returns null, and the remaining operations throw
 * UnsupportedOperationException.
 */
package com.welrorix.tarasolsuite.service;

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
import com.welrorix.tarasolsuite.requests.AccountHelper;

public class TaskAuthenticatorService extends Service {
    /**
     * This is created in onCreate, which the system runs before onBind, so onBind does not return
     * from a null field.
     */
    private AccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onCreate() {
        Log.i("AuthenticatorService", "Service created");
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Log.i("AuthenticatorService", "Service destroyed");
    }

    /**
     * The class is inner rather than static so that addAccount can call the enclosing service's
     * getApplicationContext.
     */
    public class AccountAuthenticator extends AbstractAccountAuthenticator {

        public AccountAuthenticator(Context context) {

            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse authenticatorResponse, String s, String s1, String[] strings, Bundle bundle) {
            // When an account already exists, the options bundle goes back unchanged with no
            // KEY_INTENT, so no login screen is launched.
            if (AccountHelper.getInstance().getAccount() == null) {
                Intent intent = new Intent(getApplicationContext(), LogInActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("add_account", true);
                // KEY_INTENT makes AccountManager launch this intent, and the "add_account" extra
                // marks the launch as coming from an add-account request.
                bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            }
            return bundle;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse authenticatorResponse, String s) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse authenticatorResponse, Account account, Bundle bundle) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse authenticatorResponse, Account account, String s, Bundle bundle) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(String s) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse authenticatorResponse, Account account, String[] strings) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                        Account account,
                                        String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException();
        }
    }
}
