/*
 * Adds a TittleHeader string, which has no SerializedName, to everything clsLinkCorrespondence
 * carries, and stays serializable.
 */
package com.welrorix.tarasolsuite.Model;

import java.io.Serializable;

public class clsHeaderLinkCorr extends clsLinkCorrespondence implements Serializable {


    String TittleHeader;

    public String getTittleHeader() {
        return TittleHeader;
    }

    public void setTittleHeader(String tittleHeader) {
        TittleHeader = tittleHeader;
    }
}
