package com.fingerprintdialog;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Stands in for the fingerprint-dialog library the app was built with (its shrunk name c.g.a is
 * all that is left; not identifiable, so not to be had from a registry). Hands on to Android's
 * FingerprintManager.
 */
public final class Fingerprint {
    public interface Callback {
        void onAuthenticationFailed();

        void onAuthenticationSucceeded();

        void onCancelled();

        void onError(String errString, int errCode);
    }

    /** Whether the device has a fingerprint reader with at least one finger enrolled. */
    public static boolean isAvailable(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
