/*
 * Wraps the DocFiles JSON array; getItems returns that same array reference, or null when the key
 * is absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsDocFiles implements Serializable  {

    @SerializedName("DocFiles")
    clsDocFile[] DocFiles;


    public clsDocFile[] getItems() {
        return DocFiles;
    }
}
