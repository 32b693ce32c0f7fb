package com.welrorix.tarasolsuite.constants;

/**
 * Shared static signature defaults: a type number, a length limit, key names and a PDF label.
 */
public class SignatureDefaults {
    public static int signatureType = 1;
    public static int maxLength = 500;
    public static String publicSignatureKey = "publicSignature";
    public static String signatureKey = "signature";
    public static String titleKey = "Title";
    public static String signKey = "Sign";
    public static final CharSequence pdfLabel = "PDF File";
}
