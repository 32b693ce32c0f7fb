/*
 * Gson-mapped text block for a signature title with direction, alignment, size and page number;
 * position and color carry no annotation, so Gson matches them by field name.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsSignatureTitle {
    @SerializedName(value = "direction")
     String direction;

    @SerializedName(value = "text")
     String text;
    @SerializedName(value = "align")
     int align;
    @SerializedName(value = "size")
     int size;

    @SerializedName(value = "pageNumber")
     String pageNumber;
    clsPosition position;
    clsTextColor color;
}
