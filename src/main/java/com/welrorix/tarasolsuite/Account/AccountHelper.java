/*
 * Keeps one saved login in the Android AccountManager, under the account type named in the string
 * resources, and reads it back. A singleton created on first use holds the context that every call
 * uses. saveLogin either gives the matching first account a new password, or removes the first
 * existing account and adds a new one. Passwords go through ByteHelper.encryptString on the way in
 * and decryptString on the way out. getLogin and clearAccounts look only at the first account of
 * the type, and only when GET_ACCOUNTS is granted.
 */
package com.welrorix.tarasolsuite.Account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Tools.ByteHelper;
import com.welrorix.tarasolsuite.Utils.AppUtils;

public class AccountHelper {

    private static AccountHelper instance;
    /**
     * Context taken from AppUtils in the constructor and used for every AccountManager lookup and
     * resource string.
     */
    Context context;

    AccountHelper() {
        context = AppUtils.getAppContext();
    }

    /**
     * Created on first use with the context from AppUtils, so that context must exist before
     * the first call.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }

        return instance;
    }

    public void saveLogin(clsLogin login) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(login.getUserName(), context.getString(R.string.account_type));

        // The same login keeps its account and gets the new password.
        Account[] existing = accountManager.getAccountsByType(context.getString(R.string.account_type));
        // Account equality compares name and type, and only the first stored account is checked.
        // For example, if "ali" is stored and "ali" logs in, only the password is replaced; if
        // "sara" logs in, the code falls through and "ali" is removed.
        if (existing != null && existing.length > 0 && account.equals(existing[0])) {
            accountManager.setPassword(account, ByteHelper.encryptString(login.getPassword()));
            return;
        }
        // clearAccounts removes only the first account of the type, and does nothing without
        // GET_ACCOUNTS.
        clearAccounts();
        // The user name becomes the account name. The password is stored through
        // ByteHelper.encryptString, and getLogin reverses it with decryptString, so the two must stay paired.
        accountManager.addAccountExplicitly(account, ByteHelper.encryptString(login.getPassword()), null);
    }

    public void removeAccount(String accountName) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(accountName, context.getString(R.string.account_type));
        // The four-argument removeAccount is used from API 22 onward and the three-argument one on
        // older devices. Neither call passes a callback, so the outcome of the removal is not
        // observed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccount(account, null, null, null);
        } else {
            accountManager.removeAccount(account, null, null);
        }
    }

    public clsLogin getLogin() {
        clsLogin logIn = null;
        AccountManager accountManager = AccountManager.get(context);

        // Without the permission the method returns null, the same result as when no account is
        // stored.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));

            if (accounts == null || accounts.length <= 0) {
                return null;
            }

            // only the first account is used
            Account account = accounts[0];
            logIn = new clsLogin();
            // The account name fills both the login name and the user name; other clsLogin fields
            // keep their defaults.
            logIn.setUserLoginName(account.name);
            logIn.setUserName(account.name);
            logIn.setPassword(ByteHelper.decryptString(accountManager.getPassword(account)));

        }

        return logIn;
    }

    public void clearAccounts() {
        AccountManager accountManager = AccountManager.get(context);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));

            // delete if accounts found
            if (accounts != null && accounts.length > 0) {
                // only the first account is removed
                Account account = accounts[0];

                // Same API-level split as removeAccount, applied to the first account found.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    accountManager.removeAccount(account, null, null, null);
                } else {
                    accountManager.removeAccount(account, null, null);
                }
            }
        }
    }
}
