/*
 * Theme attribute ids FormBuilder resolves for edit text color and the date picker accent.
 */
package app.forms;

public final class AttrIds {
    public static final int editTextColorAttr;

    public static final int pickerColorAttr;

    static {
        editTextColorAttr = 2130968794;
        pickerColorAttr = 2130968807;
    }
}
