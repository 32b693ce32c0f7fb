/*
 * Reports whether the app language setting is English; any other language gives false.
 */
package com.welrorix.tarasolsuite.Utils;

import com.welrorix.tarasolsuite.enums.Language;

public class LanguageUtils {
    public static boolean isEnglish(){

        return AppUtils.getAppLanguage() == Language.en ? true : false;
    }
}
