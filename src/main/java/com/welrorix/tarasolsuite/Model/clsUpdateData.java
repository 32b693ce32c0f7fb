/*
 * Pairs a folder kind with a clsDocuments value in one holder.
 */
package com.welrorix.tarasolsuite.Model;

import com.welrorix.tarasolsuite.constants.FolderKind;

public class clsUpdateData {
    private FolderKind correspondenceMode;
    clsDocuments clsDocuments;
}
