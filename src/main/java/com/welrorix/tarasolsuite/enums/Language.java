/*
 * Maps en to 0 and ar to 1, with any other value falling back to 0.
 */
package com.welrorix.tarasolsuite.enums;

public enum Language {
    en, ar;

    public static Integer getLanguageCode(Language language) {
        switch (language) {
            case en:
                return 0;
            case ar:
                return 1;
            default:
                return 0;
        }
    }
}
