/*
 * Text view that applies the kufi font asset when inflated from XML. Unlike CustomTextView, it
 * leaves the text direction unchanged.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TaskCustomTextView extends AppCompatTextView {

    public TaskCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Loaded for each instance; a missing asset throws during inflation.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/kufi_font.ttf");
        setTypeface(customFont);
    }

}
