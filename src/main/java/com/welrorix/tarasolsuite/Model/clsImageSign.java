/*
 * Holds an image signature as a format number and a content string, and writes itself as JSON in
 * toString so that clsFileSignature can embed it.
 */
package com.welrorix.tarasolsuite.Model;

import java.io.Serializable;

public class clsImageSign implements Serializable {

    int SignatureFormat;
    String SignatureImageContent;


    public int getSignatureFormat() {
        return SignatureFormat;
    }


    public String getSignatureImageContent() {
        return SignatureImageContent;
    }


    public void setSignatureFormat(int signatureFormat) {
        SignatureFormat = signatureFormat;
    }
    public void setSignatureImageContent(String signatureImageContent) {
        SignatureImageContent = signatureImageContent;
    }


    @Override
    public String toString() {
        String JSONObject = "{";

        // A format of -1 leaves the key out, while Java's default of 0 is written. Format -1 with
        // content "abc" gives {"SignatureImageContent":"abc"}, and -1 with null content gives {}.
        if (getSignatureFormat() != -1)
            JSONObject+= "\"SignatureFormat\":"+getSignatureFormat();

        // The content is appended within surrounding quotes.
        if (getSignatureImageContent() != null) {
            // The comma goes in only when SignatureFormat was written, so the object never starts
            // with one.
            JSONObject += (getSignatureFormat() != -1 ? "," : "") + "\"SignatureImageContent\":\""+getSignatureImageContent()+"\"";
        }
        JSONObject+="}";

        return JSONObject;
    }

}
