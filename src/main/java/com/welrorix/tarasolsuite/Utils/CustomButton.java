/*
 * Button that loads the kufi font asset in each constructor and lays out its text in the locale's
 * direction.
 */
package com.welrorix.tarasolsuite.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        // Loads the asset anew for every button. A missing asset makes createFromAsset throw, so
        // the button cannot be constructed.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/kufi_font.ttf");
        setTypeface(customFont);
        setTextDirection( View.TEXT_DIRECTION_LOCALE );
    }

}
