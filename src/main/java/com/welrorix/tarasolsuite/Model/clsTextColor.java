/*
 * Holds an RGBA color read from the JSON keys R, G, B and A, and writes it back through toString
 * as a compact JSON-like string.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsTextColor implements Serializable {


    @SerializedName("R")
    int R;
    @SerializedName("G")
    int G;
    @SerializedName("B")
    int B;
    @SerializedName("A")
    int A;


    public int getA() {
        return A;
    }

    public int getB() {
        return B;
    }

    public int getG() {
        return G;
    }

    public int getR() {
        return R;
    }

    public void setA(int a) {
        A = a;
    }

    public void setB(int b) {
        B = b;
    }

    public void setG(int g) {
        G = g;
    }

    public void setR(int r) {
        R = r;
    }


    /**
     * Builds the text by hand rather than through Gson. For R=-1, G=10, B=20 and A=255 it yields
     * {"G":10,"B":20,"A":255}, and all four at -1 give {}. A new instance has all fields at 0, so
     * it prints every component.
     */
    @Override
    public String toString() {
        // Components equal to -1 are left out of the output
        String jsonString = "{";
        if (getR() != -1) {
            jsonString = jsonString + "\"R\":" + getR();
        }
        // A length above 1 means something already follows the opening brace, so a comma is needed
        // before this entry.
        if (getG() != -1) {
            jsonString = jsonString + (jsonString.length() > 1 ? "," : "") + "\"G\":" + getG();
        }
        if (getB() != -1) {
            jsonString = jsonString + (jsonString.length() > 1 ? "," : "") + "\"B\":" + getB();
        }
        if (getA() != -1) {
            jsonString = jsonString + (jsonString.length() > 1 ? "," : "") + "\"A\":" + getA();
        }
        jsonString = jsonString + "}";
        return jsonString;
    }
}
