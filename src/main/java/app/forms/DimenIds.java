/*
 * Re-exports eight dimension resource ids as constants of their own package, so callers there can
 * name margins, spacing and minimum field sizes without importing the generated resource class.
 */
package app.forms;

import com.welrorix.tarasolsuite.R;

/**
 * Holds the dimension ids FormBuilder reads for margins, spacing and field sizes.
 */
public final class DimenIds {
    public static final int fieldMargin = R.dimen.fieldMargin;
    public static final int titleMargin = R.dimen.titleMargin;
    public static final int rowMargin = R.dimen.rowMargin;
    public static final int smallSpacing = R.dimen.smallSpacing;
    public static final int fieldMinWidth = R.dimen.fieldMinWidth;
    public static final int fieldMinHeight = R.dimen.fieldMinHeight;
    public static final int headingMargin = R.dimen.headingMargin;
    public static final int dateFieldWidth = R.dimen.dateFieldWidth;
}
