package com.welrorix.tarasolsuite.constants;

public class SignState {
    /**
     * Holds app-wide sign, draft and sent state in mutable static fields; the string fields start
     * as "false".
     */
    public static String isSigned = "false";
    public static String draftSaved = "false";
    public static String sentState = "false";
    public static boolean signedFlag = false;
    public static boolean viewedFlag = false;
}
