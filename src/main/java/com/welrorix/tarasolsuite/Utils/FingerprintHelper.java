package com.welrorix.tarasolsuite.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import c.g.a.a_2;
import c.g.a.b_2;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.listeners.SignEventListener;

public class FingerprintHelper extends b_2 {

    private Context context;

    private boolean showChangePassword;

    private SignEventListener callback;

    private b_2 dialog = null;

    public FingerprintHelper(Activity activity, Context context,boolean showChangePassword,SignEventListener callback) {
        super(activity);
        dialog = new b_2((Activity) context);
        this.context = context;
        this.showChangePassword = showChangePassword;
        this.callback = callback;
    }

    public void show(String text) {
        if(!dialog.j()){
            // Reinitialize
            dialog = new b_2((Activity) context);

            dialog.q(text).m(false)
                    .n(context.getResources().getString(R.string.button_cancel), (dialog, which) -> onCancelClicked(dialog,which)).o(new a_2.b_2() {
                @Override
                public void a() {
                    callback.onSuccess(context.getString(R.string.authentication_failed));
                }

                @Override
                public void b() {
                    callback.onDismiss();
                    if (dialog.j())
                        dialog.k();
                }

                @Override
                public void c() {
                    callback.onSuccess("Error");
                }

                @Override
                public void d(String errString, int errCode) {
                    callback.onError(String.valueOf(errCode));
                }
            });

            dialog.a(context.getResources().getString(R.string.fingerauth_dialog_success), context.getResources().getString(R.string.fingerauth_dialog_not_recognized));
            dialog.b(context.getResources().getString(R.string.fingerauth_dialog_hint));

            if (showChangePassword)
                dialog.p(context.getString(R.string.ChangePasswordSignature).toLowerCase(), (dialog, which) -> onChangePasswordClicked(dialog,which));

            dialog.r();
        }
    }

    private void onChangePasswordClicked(DialogInterface dialogInterface, int i) {
        k();
        callback.onError("");
    }

    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        dialog.k();
        callback.onWarning("");
    }

}
