/*
 * Writes a password-protected copy of a PDF beside the input, at the input path plus "_enc", using
 * iText's PdfReader and PdfStamper, and leaves the input file in place. It returns true once the
 * stamper closes; any exception inside the try is logged, the partial output is closed and
 * deleted, and false is returned.
 */
package com.welrorix.tarasolsuite.Utils.crypto;

import android.util.Log;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileEncryptor {

    public static boolean encryptFile(String filePath, String password) throws IOException {

        PdfReader inputFile = new PdfReader(filePath);
        PdfReader.unethicalreading = true;

        // An existing file at the "_enc" path is overwritten; an IOException here or from the
        // reader above leaves the method by its throws clause instead of returning false.
        FileOutputStream fos = new FileOutputStream(filePath + "_enc");
        try {
            PdfStamper d = new PdfStamper(inputFile, fos);
            // permission and encryption type flags
            d.setEncryption((password + "3").getBytes(),
                    (password + "256").getBytes(),
                    2052, 11);
            d.close();
            inputFile.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            inputFile.close();
            // Deleting the partial output means a failed call leaves no "_enc" file behind; the
            // delete result is not checked.
            new File(filePath + "_enc").delete();

            Log.d("dddddddd", "DeleteNoDocumentExceptionspondence  : " + e.getMessage());
            return false;
        }
    }
}
