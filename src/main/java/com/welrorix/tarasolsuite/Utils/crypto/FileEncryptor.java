package com.welrorix.tarasolsuite.Utils.crypto;

import android.util.Log;

import c.e.b.z0.k3;
import c.e.b.z0.s3;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileEncryptor {

    /**
     * Writes the result to filePath plus "_enc" and leaves the input file in place. Returns false
     * when a step inside the try fails, but exceptions from the two constructors before it reach
     * the caller.
     */
    public static boolean encryptFile(String filePath, String password) throws IOException {

        k3 inputFile = new k3(filePath);
        k3.a_5 = true;

        FileOutputStream fos = new FileOutputStream(filePath + "_enc");
        try {
            s3 d = new s3(inputFile, fos);
            // permission and encryption type flags
            d.c((password + "3").getBytes(),
                    (password + "256").getBytes(),
                    2052, 11);
            d.a();
            inputFile.j();
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            Log.d("dddddddd", "DeleteNoDocumentExceptionspondence  : " + e.getMessage());
            return false;
        }
    }
}
