/*
 * Serializable bundle of page, activity, correspondence, file and format identifiers, with no JSON
 * annotations and no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import java.io.Serializable;

public class clsFileParameters implements Serializable {

    private int pageNumber;
    private String activityUID;
    private String correspondenceUid;
    private String pageGuid;
    private int format;
    private String FileUID;
    private String EZIFlowVarName;

}
