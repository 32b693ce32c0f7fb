/*
 * Fixes the generic MultiSelectionView to clsItemsListObject items; every constructor funnels into
 * the three-argument one, so creating it from code passes null attributes and style 0.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection;

import android.content.Context;
import android.util.AttributeSet;

import com.welrorix.tarasolsuite.Model.clsItemsListObject;

public final class MultiSelectionPositionView extends MultiSelectionView<clsItemsListObject> {
    public MultiSelectionPositionView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MultiSelectionPositionView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MultiSelectionPositionView(Context context) {
        this(context, null, 0);
    }
}
