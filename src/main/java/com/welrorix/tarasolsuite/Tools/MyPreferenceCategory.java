/*
 * Shows preference category headers in the theme's primary color with a 16 sp title.
 */
package com.welrorix.tarasolsuite.Tools;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.Utils.AppUtils;

public class MyPreferenceCategory extends PreferenceCategory {

    public MyPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

   @Override
    protected View onCreateView(ViewGroup parent) {
        // Assumes the parent's view is a TextView; any other view type would throw here.
        TextView titleView = (TextView) super.onCreateView(parent);
       try {
           // If the theme color cannot be resolved, the error is swallowed and the default title
           // color stays.
           titleView.setTextColor(AppUtils.resolveThemeColor(parent.getContext(),R.attr.colorPrimary));
       }catch (Exception ex){

       }
       // The single-argument setTextSize uses scaled pixels, so the title follows the user's font
       // size setting.
       titleView.setTextSize(16);
        return titleView;
    }

}
