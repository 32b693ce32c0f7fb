/*
 * Turns a field type name into a FieldType, matching without regard to case and returning Unknown
 * for any name not listed.
 */
package com.welrorix.tarasolsuite.enums;

public enum  FieldType  {
    String, Integer, Button, File, Boolean, ComboBox,Unknown;

    public static FieldType fromString(String value) {

                // Both "textvar" and "string" map to String; a null value throws
                // NullPointerException here.
                switch ( value.toLowerCase()){
                    case "textvar":
                    case "string":
                        return String;
                    case "integer":
                        return Integer;
                    case "button":
                        return Button;
                    case "file":
                        return File;
                    case "boolean":
                        return Boolean;
                    case "combobox":
                        return ComboBox;
                }
                return Unknown;
    }
   



}
