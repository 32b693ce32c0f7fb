/*
 * Text view that applies the kufi font asset and locale text direction when it is inflated from
 * XML.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Created anew for each view; a missing asset throws during inflation.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/kufi_font.ttf");
        setTypeface(customFont);
        setTextDirection( View.TEXT_DIRECTION_LOCALE );
    }

}
