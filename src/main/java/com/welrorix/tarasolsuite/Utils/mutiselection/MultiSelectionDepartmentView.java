/*
 * Fixes the generic MultiSelectionView to clsDepartment items, adding only the two inflation
 * constructors, which pass a default style attribute of 0.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection;

import android.content.Context;
import android.util.AttributeSet;

import com.welrorix.tarasolsuite.Model.clsDepartment;

public final class MultiSelectionDepartmentView extends MultiSelectionView<clsDepartment> {
    public MultiSelectionDepartmentView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MultiSelectionDepartmentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
