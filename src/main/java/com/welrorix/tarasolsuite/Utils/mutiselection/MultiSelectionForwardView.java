/*
 * Fixes the generic MultiSelectionView to clsForward items, adding only the two inflation
 * constructors, which pass a default style attribute of 0.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection;

import android.content.Context;
import android.util.AttributeSet;

import com.welrorix.tarasolsuite.Model.clsForward;

public final class MultiSelectionForwardView extends MultiSelectionView<clsForward> {
    public MultiSelectionForwardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MultiSelectionForwardView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
