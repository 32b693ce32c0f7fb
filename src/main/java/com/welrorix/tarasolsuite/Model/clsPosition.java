/*
 * Holds a rectangle on a page, given by two X and two Y coordinates, with the page number kept as
 * a string. toString writes the coordinates back as JSON text and leaves out pageNumber.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsPosition {

    @SerializedName("PageNumber")
    String pageNumber;
    @SerializedName("X1")
    int X1;
    @SerializedName("X2")
    int X2;
    @SerializedName("Y1")
    int Y1;
    @SerializedName("Y2")
    int Y2;

    public int getX1() {
        return X1;
    }

    public int getX2() {
        return X2;
    }

    public int getY1() {
        return Y1;
    }

    public int getY2() {
        return Y2;
    }

    // coordinates equal to -1 are left out of the JSON text
    @Override
    public String toString() {

        String result = "{";
        if (getX1() != -1)
            result += "\"X1\":" + getX1();
        // result.length() > 1 means something already follows the "{", so a comma goes in first.
        // For example, X1=10, X2=-1, Y1=5 and Y2=-1 give {"X1":10,"Y1":5}. All four at -1 give {}.
        if (getX2() != -1)
            result += (result.length() > 1 ? "," : "") + "\"X2\":" + getX2();
        if (getY1() != -1)
            result += (result.length() > 1 ? "," : "") + "\"Y1\":" + getY1();
        if (getY2() != -1)
            result += (result.length() > 1 ? "," : "") + "\"Y2\":" + getY2();

        result += "}";
        return result;
    }
}
