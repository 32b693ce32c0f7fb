/*
 * Receives SMS Retriever broadcasts from Google Play services and forwards the result to the
 * attached SmsListener. SUCCESS passes on the consent intent, TIMEOUT calls onTimeout, and other
 * status codes are ignored.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Objects;

public class SmsRetrieverReceiver extends BroadcastReceiver {

    /**
     * Must be set before a SUCCESS or TIMEOUT broadcast arrives, because both cases call it
     * without a null check.
     */
    public SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Objects.equals keeps a null action from throwing; such intents are skipped.
        if(Objects.equals(intent.getAction(), SmsRetriever.SMS_RETRIEVED_ACTION)) {
            Bundle extras = intent.getExtras();
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get consent intent
                    Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                    listener.onConsentIntent(consentIntent);
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Notify timeout event
                    listener.onTimeout();
                    break;
            }
        }
    }

    /**
     * Callbacks for the two handled outcomes. The consent intent is the one the caller starts to
     * ask the user.
     */
    public interface SmsListener {
        void onTimeout();
        void onConsentIntent(Intent intent);

    }
}
