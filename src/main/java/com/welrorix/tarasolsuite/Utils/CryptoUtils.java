/*
 * Converts strings to and from Base64 ciphertext. decryptAes first tries AES in CBC mode with
 * PKCS5 padding, then falls back to decryptPbe, a password-based DES decryption salted with the
 * device's ANDROID_ID. encryptAes produces only the AES form.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * Returns the first decryption that succeeds, or an empty string when neither does. Every
     * failure is swallowed, so callers cannot tell bad input from an empty plaintext. A null input
     * makes the AES step fail and decryptPbe return null, so the result is null.
     */
    public static String decryptAes(String cryptText, Context context) {
        try {
            byte[] utf8 = new byte[16];
            IvParameterSpec iv = new IvParameterSpec(utf8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(utf8, "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            c.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            return new String(c.doFinal(Base64.decode(cryptText, Base64.DEFAULT)));
        } catch (Exception ignored) {
        }
        // Reached only when the AES attempt throws, for example on bad padding or text that is not
        // Base64.
        try {
            return CryptoUtils.decryptPbe(cryptText, context);
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Returns Base64 text encoded with Base64.DEFAULT, which may contain line breaks. Returns null
     * when encryption throws, after printing the error.
     */
    public static String encryptAes(String value, Context context) {
        try {
            byte[] utf8 = new byte[16];
            IvParameterSpec iv = new IvParameterSpec(utf8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(utf8, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
            byte[] ivBytes = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            String cryptText = Base64.encodeToString(ivBytes, Base64.DEFAULT);
            return cryptText;
        } catch (Exception e) {
            System.out.println("Error while encrypting: " + e.toString());
        }
        return null;
    }

    private static final char[] passwordChars =
        "PBE_PASSWORD_PLACEHOLDER".toCharArray();

    public static String decryptPbe(String cryptStr, Context context) {
        // Null input gives null output, and an empty string gives an empty string without touching
        // the cipher.
        if (cryptStr == null) {
            return null;
        }
        try {
            if (cryptStr.equals(""))
                return "";
            byte[] dec = Base64.decode(cryptStr, Base64.DEFAULT);

            // Create a secret key using java cryptography extensions

            SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = keyFac.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

            // Prepare the parameter to the ciphers

            PBEParameterSpec pbeParamSpec = new PBEParameterSpec(
                Settings.Secure
                    .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    .getBytes("utf-8"), //salt
                20);//iterations

            // Decryption process
            pbeCipher.init(Cipher.DECRYPT_MODE, key, pbeParamSpec);
            // The salt is the bytes of the device's ANDROID_ID, used with 20 iterations, so text
            // encrypted under a different ANDROID_ID fails to decrypt here.
            return new String(pbeCipher.doFinal(dec), "utf-8");
        } catch (Exception e) {
            LogSender.logEvent("NVSCipher", "decrypt", "Exception :", e.getMessage(), "Exception");
            // Failures are logged and rethrown wrapped in RuntimeException; decryptAes catches
            // this and returns an empty string.
            throw new RuntimeException(e);
        }
    }
}
