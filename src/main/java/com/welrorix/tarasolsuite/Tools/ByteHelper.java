/*
 * Encrypts and decrypts stored strings and byte arrays. encryptString and decryptString use
 * AES/CBC with one fixed array as both key and IV, and decryptString falls back to decryptPbe when
 * that path fails. encryptBytes and decryptBytes instead use the Base64 AES key held in
 * AppSettings, which useUserKey fills by passing the key-file words through generateAesKey;
 * deriveAesKey turns that text back into a key. The four encrypt/decrypt methods catch their own
 * exceptions and return null, an empty string or an empty array instead.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.welrorix.tarasolsuite.Utils.AppSettings;
import com.welrorix.tarasolsuite.Utils.AppUtils;
import com.welrorix.tarasolsuite.Utils.LogSender;
import com.welrorix.tarasolsuite.data.DataBaseManager;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ByteHelper {

    static byte[] iv = new byte[16];
    /**
     * Encrypts the UTF-8 bytes of str, so equal inputs always give equal Base64 text, which
     * decryptString reverses. Base64.DEFAULT wraps long output with line breaks. Any failure, a
     * null str included, is printed and returns null.
     */
    public static String encryptString(String str)
    {
        try {
            byte[] keyArr= {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
            IvParameterSpec iv = new IvParameterSpec(keyArr);
            SecretKeySpec skeySpec = new SecretKeySpec(keyArr, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKey key = skeySpec;
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encryForDatabase = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encryForDatabase, Base64.DEFAULT);
        }
        catch (Exception ex)
        {
            System.out.println("Error while encrypting: " + ex.toString());
            return null;
        }
    }

    /**
     * Plain "AES" uses the provider's default mode and padding, so decryptBytes must resolve it
     * the same way. An empty result signals failure, because padding makes even empty input
     * encrypt to a full block.
     */
    public static byte[] encryptBytes(byte[] bytes)
    {
        byte[] cipherBytes = new byte[0];
        try {
            String encryptionKeyString = AppSettings.getEncryptionKey();
            deriveAesKey(encryptionKeyString);
            SecretKeySpec encryptionKey = deriveAesKey(encryptionKeyString);
            Cipher decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.ENCRYPT_MODE, encryptionKey);
            cipherBytes = decryptCipher.doFinal(bytes);

        }
        catch (Exception ex)
        {

        }
        return cipherBytes;
    }

    /**
     * Text not produced by encryptString normally fails the padding check here and is retried
     * through decryptPbe. If both paths throw, the result is an empty string.
     */
    public static String decryptString(String str)
    {
        try {
            byte[] keyArr= {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
            IvParameterSpec iv = new IvParameterSpec(keyArr);
            SecretKeySpec skeySpec = new SecretKeySpec(keyArr, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            SecretKey key = skeySpec;
            cipher.init(Cipher.DECRYPT_MODE, key,iv);
            byte[] decryForDatabase= cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
            return  new String(decryForDatabase);
        }
        catch (Exception ex)
        {

        }
        try
        {
            return decryptPbe(str);
        }
        catch (Exception ex)
        {

        }
        return  "";
    }

    /**
     * Mirrors encryptBytes with the same AppSettings key. A failure is logged through LogSender
     * with the exception message and returns an empty array.
     */
    public static byte[] decryptBytes(byte[] bytes)
    {
        byte[] clearBytes = new byte[0];
        try {
            String encKey = AppSettings.getEncryptionKey();
            String FileNameAddress = DataBaseManager.getKeyPath();

            String strSecret = DataBaseManager.readDecryptedFile(FileNameAddress);

            deriveAesKey(encKey);
            SecretKeySpec encryptionKey = deriveAesKey(encKey);

            Cipher decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, encryptionKey);
            clearBytes = decryptCipher.doFinal(bytes);
        }
        catch (Exception ex) {
            LogSender.logEvent("AppCipher", "decrypt", "Exception", ex.getMessage(), "Exception");
        }

        return clearBytes;
    }

    /**
     * Password characters for the key built in decryptPbe.
     */
    private final static char[] passwordChars = {
            'C' ,'H' ,'A' , 'N' , 'G' , 'E' , 'M' , 'E'
    };
    /**
     * Returns null for null and "" for "" before any cipher work. Otherwise it uses
     * PBEWithMD5AndDES with 20 iterations and this device's ANDROID_ID as salt, so it only
     * decrypts data encrypted under the same ANDROID_ID. Failures are rethrown wrapped in a
     * RuntimeException, which decryptString catches.
     */
    public static String decryptPbe(String str) {
        if (str == null){ return null;}

        try {
            if (str.equals("")){return "";}

            byte[] crypted = Base64.decode(str,Base64.DEFAULT);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = factory.generateSecret(new PBEKeySpec(passwordChars));
            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            Context mContext = AppUtils.getAppContext();
            pbeCipher.init(Cipher.DECRYPT_MODE,key,
                    new PBEParameterSpec(Settings.Secure.getString(mContext.getContentResolver(),
                            Settings.Secure.ANDROID_ID).getBytes("utf-8"), 20));

            String result = new String(pbeCipher.doFinal(crypted),"utf-8");
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Keys the user's files: the AES key grows from the words in the user's plain key file, written at the first login. */
    public static void useUserKey() {
        // Saved words are reused, so repeated calls feed the same words to generateAesKey; only an
        // empty read creates new ones.
        String words = DataBaseManager.readDecryptedFile(DataBaseManager.getKeyPath());
        if (words.isEmpty()) {
            // A random UUID string becomes the words and is saved as the "key" file for later
            // calls.
            words = java.util.UUID.randomUUID().toString();
            DataBaseManager.saveFile(DataBaseManager.getOtherDirectory(), "key", words);
        }
        // Stored without line breaks for deriveAesKey to decode. If generateAesKey fails, this
        // stores an empty string, which makes SecretKeySpec throw later.
        AppSettings.setEncryptionKey(Base64.encodeToString(generateAesKey(words), Base64.NO_WRAP));
    }

    /**
     * Draws a 128-bit (16-byte) AES key from SHA1PRNG seeded with the default-charset bytes of
     * randomWords. Returns an empty array if any step throws.
     */
    public static byte[] generateAesKey(String randomWords)
    {
        byte[] symmetricKey = new byte[0];
        try {
            byte[] words = randomWords.getBytes();
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
            sr.setSeed(words);
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            symmetricKey = skey.getEncoded();

        } catch (Exception ex) {

        }
        return symmetricKey;
    }

    /**
     * Wraps the decoded bytes with no length check. Lengths other than 16, 24 or 32 fail at
     * Cipher.init, while empty or malformed Base64 input throws here, inside the callers' try
     * blocks.
     */
    public static SecretKeySpec deriveAesKey(String encryptionKey)
    {
        byte[] encryptedKeyB64 = Base64.decode(encryptionKey,Base64.DEFAULT);
        SecretKeySpec key = new SecretKeySpec(encryptedKeyB64, 0, encryptedKeyB64.length, "AES");
        return key;
    }
}
