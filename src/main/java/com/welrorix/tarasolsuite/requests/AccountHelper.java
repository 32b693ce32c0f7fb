/*
 * Keeps a single login in the Android AccountManager under the app's account type. addAccount
 * stores or refreshes it with a CryptoUtils-encrypted password, getAccount reads it back into a
 * clsTaskUser with the password decrypted, and removeAccount deletes it. All three act only on the
 * first account returned for that type, and the read and remove paths do nothing unless
 * GET_ACCOUNTS is granted. The shared instance takes the application context from AppUtils when it
 * is first created.
 */
package com.welrorix.tarasolsuite.requests;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.Model.clsTaskUser;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.CryptoUtils;

public class AccountHelper {

    private static AccountHelper instance;
    Context context;

    AccountHelper() {
        context = AppUtils.getAppContext();
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AccountHelper getInstance() {
        if (instance == null) {
            instance = new AccountHelper();
        }
        return instance;
    }


    public void addAccount(clsLogin user) {
        try {
            AccountManager am = AccountManager.get(context);
            Account account = new Account(user.getUserName(), context.getString(R.string.account_type));

            // The same login keeps its account and gets the new password.
            Account[] existing = am.getAccountsByType(context.getString(R.string.account_type));
            if (existing != null && existing.length > 0 && account.equals(existing[0])) {
                am.setPassword(account, CryptoUtils.encryptAes(user.getPassword(), context));
                return;
            }

            // Drops the previous first account before adding, so a different user name replaces
            // it; removal needs GET_ACCOUNTS, and without that permission the old account stays.
            removeAccount();

            // The password is stored CryptoUtils-encrypted, and getAccount decodes it.
            am.addAccountExplicitly(account, CryptoUtils.encryptAes(user.getPassword(), context), null);
        } catch (Exception e) {
            // Any failure ends here, with nothing reported to the caller.
            e.getMessage();
        }
    }


    /**
     * Returns null when GET_ACCOUNTS is not granted or no account of the type exists.
     */
    public clsTaskUser getAccount() {
        final AccountManager accountManager = AccountManager.get(context);
        clsTaskUser taskUser = null;
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)) {
            final Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
            if (accounts != null && accounts.length > 0) {
                Account account = accounts[0];
                taskUser = new clsTaskUser();
                taskUser.setUserName(account.name);
                taskUser.setPassword(CryptoUtils.decryptAes(accountManager.getPassword(account), context));
            }
        }
        return taskUser;
    }

    public void removeAccount() {
        final AccountManager accountManager = AccountManager.get(context);
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)) {
            final Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
            if (accounts != null && accounts.length > 0) {
                Account account = accounts[0];

                // API 22 and later take the overload with an Activity argument, passed as null
                // here; older releases use the three-argument form, and neither returned future is
                // awaited.
                if (Build.VERSION.SDK_INT >= 22)
                    accountManager.removeAccount(account, null, null, null);
                else
                    accountManager.removeAccount(account, null, null);
            }
        }
    }

}
