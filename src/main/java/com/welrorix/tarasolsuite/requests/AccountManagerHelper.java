/*
 * Keeps the signed-in user's password, encrypted by CryptoUtils, in an Android account of the
 * app's account type, and removes it again. A lazily built shared instance serves both actions;
 * addAccount either updates the first stored account's password or clears it and adds a fresh
 * account named "admin".
 */
package com.welrorix.tarasolsuite.requests;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.welrorix.tarasolsuite.Model.clsLogin;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.CryptoUtils;

public class AccountManagerHelper {

    private static AccountManagerHelper instance;
    /**
     * Read once when the instance is built, so later calls reuse this context.
     */
    Context context = AppUtils.getAppContext();

    AccountManagerHelper() {
    }

    public static AccountManagerHelper getInstance() {
        if (instance == null)
            instance = new AccountManagerHelper();
        return instance;
    }

    public void addAccount(clsLogin user) {
        final AccountManager accountManager = AccountManager.get(context);
        final Account account = new Account("admin", context.getString(R.string.account_type));
        // The stored account keeps its place and gets the new password, since its removal is not
        // waited for and would follow the add.
        final Account[] existing = accountManager.getAccountsByType(context.getString(R.string.account_type));
        // Account equality compares name and type, so an update happens only when the first stored
        // account is also "admin"; any other name falls through to removal and a new add.
        if (existing != null && existing.length > 0 && account.equals(existing[0])) {
            accountManager.setPassword(account, CryptoUtils.encryptAes(user.getPassword(), context));
            return;
        }
        clearAccounts();
        accountManager.addAccountExplicitly(account, CryptoUtils.encryptAes(user.getPassword(), context), null);
    }


    public void clearAccounts() {
        final AccountManager accountManager = AccountManager.get(context);
        // Without GET_ACCOUNTS granted nothing is removed, and addAccount still tries the add.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED) {
            final Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.account_type));
            // Only the first account of the type is removed; a second one would remain.
            if (accounts != null && accounts.length > 0) {
                final Account targetAccount = accounts[0];
                // From API 22 the overload taking an Activity is used; both pass null callbacks,
                // so the removal result is never observed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    accountManager.removeAccount(targetAccount, null, null, null);
                } else {
                    accountManager.removeAccount(targetAccount, null, null);
                }
            }
        }


    }
}
