/*
 * Describes a signature on a page: the page number, coordinates X1, X2, Y1 and Y2, the signer's
 * user name and date, and image and text parts, plus status fields. Gson fills it from JSON, and
 * the setters let the app build one by hand. toString turns it back into JSON, asking clsImageSign
 * and clsSignText for their own JSON text.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsFileSignature implements Serializable {
    @SerializedName(value = "PageNumber")
    int PageNumber;

    public int getPageNumber() {
        return PageNumber;
    }

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setX1(int x1) {
        X1 = x1;
    }

    public int getX1() {
        return X1;
    }

    public void setX2(int x2) {
        X2 = x2;
    }

    public int getX2() {
        return X2;
    }

    public void setY2(int y2) {
        Y2 = y2;
    }

    public int getY1() {
        return Y1;
    }

    public int getY2() {
        return Y2;
    }

    public void setY1(int y1) {
        Y1 = y1;
    }

    public void setSignatureType(int signatureType) {
        SignatureType = signatureType;
    }

    /**
     * Java starts these ints at 0, not -1, so a caller building a signature by hand must set
     * unused coordinates to -1 for toString to leave them out; a coordinate of 0 is written.
     */
    @SerializedName(value = "X1")
    int X1;
    @SerializedName(value = "X2")
    int X2;
    @SerializedName(value = "Y1")
    int Y1;
    @SerializedName(value = "Y2")
    int Y2;

    public void setUserName(String userName) {
        UserName = userName;
    }

    @SerializedName(value = "UserName")
    String UserName;

    public String getSignatureDate() {

        return SignatureDate;
    }

    @SerializedName(value = "SignatureDate")
    String SignatureDate;

    @SerializedName(value = "ImageSign")
    clsImageSign ImageSign;

    /**
     * toString writes SignatureType on every call, even when it is 0.
     */
    @SerializedName(value = "SignatureType")
    int SignatureType;

    @SerializedName(value = "TextSign")
    clsSignText TextSign;
    @SerializedName(value = "ExceptionMessage")
    String ExceptionMessage;
    @SerializedName(value = "Title")
    String Title;

    public String getUserName() {
        return UserName;
    }

    public String getTitle() {
        return Title;
    }

    public clsImageSign getImageSign() {
        return ImageSign;
    }

    public clsSignText getTextSign() {
        return TextSign;
    }

    public String getExceptionMessage() {
        return ExceptionMessage;
    }
    @SerializedName(value = "Code")
    String code;
    @SerializedName(value = "Message")
    String message;

    public void setTextSign(clsSignText textSign) {
        TextSign = textSign;
    }

    public void setSignatureDate(String signatureDate) {
        SignatureDate = signatureDate;
    }

    public void setImageSign(clsImageSign imageSign) {
        ImageSign = imageSign;
    }

    // Builds the JSON by hand; -1 and null mark values that are left out.
    @Override
    public String toString() {
        String JSONObject = "{";

        // PageNumber is left out when it is 0 rather than -1. It is the only fragment written
        // without a leading comma, so every later fragment starts with one.
        if (getPageNumber() != 0)
            JSONObject+= "\"PageNumber\":"+getPageNumber();
        if (getX1() != -1)
            JSONObject+= ",\"X1\":"+getX1();
        if (getX2() != -1)
            JSONObject+= ",\"X2\":"+getX2();
        if (getY1() != -1)
            JSONObject+= ",\"Y1\":"+getY1();
        if (getY2() != -1)
            JSONObject+= ",\"Y2\":"+getY2();

        // Strings are written only when non-null, and they pass through escape so that quotes or
        // control characters keep the JSON well formed.
        if (getUserName() != null) {
            JSONObject += ",\"UserName\":\"" + escape(getUserName()) + "\"";
        }
        if (getSignatureDate() != null) {
            JSONObject += ",\"SignatureDate\":\"" + escape(getSignatureDate()) + "\"";
        }
        // ImageSign and TextSign are always written through their own toString, and a null one
        // appears as the literal null. Example: PageNumber 2, X1 10, the other coordinates -1,
        // SignatureType 0 and the strings null give
        // {"PageNumber":2,"X1":10,"ImageSign":null,"TextSign":null,"SignatureType":0}.
        JSONObject+= ",\"ImageSign\":"+getImageSign() ;
        JSONObject+= ",\"TextSign\":"+getTextSign() ;
        JSONObject+= ",\"SignatureType\":"+SignatureType ;

        if (getExceptionMessage() != null) {
            JSONObject += ",\"ExceptionMessage\":\"" + escape(getExceptionMessage()) + "\"";
        }
        if (getTitle() != null) {
            JSONObject += ",\"Title\":\"" + escape(getTitle()) + "\"";
        }
        // When PageNumber was 0, the first fragment still begins with a comma, and this strip
        // turns "{," into "{". For example, PageNumber 0 with X1 5 begins {,"X1":5 and becomes
        // {"X1":5. ImageSign is always written, so some fragment always follows the brace.
        if (JSONObject.startsWith("{,"))
            JSONObject = "{" + JSONObject.substring(2);
        JSONObject+="}";

        return JSONObject;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
