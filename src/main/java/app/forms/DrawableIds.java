/*
 * Drawable resource ids FormBuilder uses as backgrounds for its edit text fields and drop-down
 * lists.
 */
package app.forms;

public final class DrawableIds {
    public static final int editTextBackground;

    public static final int spinnerBackground;

    static {
        editTextBackground = 2131230854;
        spinnerBackground = 2131231232;
    }
}
