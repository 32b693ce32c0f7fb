/*
 * Fixes the generic MultiSelectionView to clsUserMeeting items, adding only the two inflation
 * constructors, which pass a default style attribute of 0.
 */
package com.welrorix.tarasolsuite.Utils.mutiselection;

import android.content.Context;
import android.util.AttributeSet;

import com.welrorix.tarasolsuite.Model.clsUserMeeting;

public final class MultiSelectionUserMeetingView extends MultiSelectionView<clsUserMeeting> {
    public MultiSelectionUserMeetingView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MultiSelectionUserMeetingView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
