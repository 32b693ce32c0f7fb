/*
 * Parses a theme name, ignoring surrounding spaces and case; any unmatched name, including an
 * empty one, gives Default, while null throws.
 */
package com.welrorix.tarasolsuite.enums;

public enum ThemeType {
    Default, Golden, Tanmiah;

    public static ThemeType fromString(String value) {
        value = value.trim().toLowerCase();

        switch (value) {
            case "golden":
                return Golden;
            case "tanmiah":
                return Tanmiah;
            default:
                return Default;
        }

    }
}
