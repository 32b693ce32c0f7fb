/*
 * Fixes the generic MultiSelectionView to clsCopyTo items; every constructor funnels into the
 * three-argument one, with style 0 and, for the code-only form, null attributes.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection;

import android.content.Context;
import android.util.AttributeSet;

import com.welrorix.tarasolsuite.Model.clsCopyTo;

public final class MultiSelectionCopyToView extends MultiSelectionView<clsCopyTo> {
    public MultiSelectionCopyToView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MultiSelectionCopyToView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MultiSelectionCopyToView(Context context) {
        this(context, null, 0);
    }
}
