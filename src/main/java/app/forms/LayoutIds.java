/*
 * Resource ids of the row layouts for the items and drop-down of FormBuilder's list adapter.
 */
package app.forms;

public final class LayoutIds {
    public static final int spinnerItemLayout;

    public static final int spinnerDropDownLayout;

    static {
        spinnerItemLayout = 2131492945;
        spinnerDropDownLayout = 2131493169;
    }
}
