/*
 * Replaces one static default field of Typeface, found by reflection, with a font loaded from the
 * app's assets, so later reads of that default return the custom font. A missing asset or an
 * unknown field name is only logged.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontUtils {
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Log.e("overrideFont", customFontFileNameInAssets);
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The receiver is null because the target is a static field.
            defaultFontTypefaceField.set(null, customFontTypeface);

        } catch (Exception e) {
                Log.e("exception_font","Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride);
        }
    }

}
