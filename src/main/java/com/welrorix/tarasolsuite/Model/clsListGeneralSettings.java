/*
 * Holds a single clsGeneralSettings in a field with no accessors or @SerializedName.
 */
package com.welrorix.tarasolsuite.Model;

public class clsListGeneralSettings {

    clsGeneralSettings clsListGeneralSettings;



}
