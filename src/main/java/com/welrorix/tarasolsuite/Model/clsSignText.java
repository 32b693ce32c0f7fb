/*
 * Describes styled text (font, size, emphasis flags, border and colors) that Gson can fill and the
 * setters can adjust. toString builds a JSON-like string by hand instead of through Gson. It emits
 * only the values that differ from their unset markers, and writes colors through clsTextColor's
 * own toString.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsSignText  implements Serializable {


    @SerializedName("Text")
    String Text;

    @SerializedName("TextColor")
    clsTextColor TextColor;

    @SerializedName("FontFamily")
    String FontFamily;

    @SerializedName("FontSize")
    int FontSize;

    @SerializedName("IsBold")
    boolean IsBold;

    /**
     * The key and the field are spelled IsIlatic. isItalic, setItalic and toString all map onto
     * that spelling.
     */
    @SerializedName("IsIlatic")
    boolean IsIlatic;

    @SerializedName("IsStriked")
    boolean IsStriked;

    @SerializedName("IsUnderlined")
    boolean IsUnderlined;

    @SerializedName("IsFilled")
    boolean IsFilled;

    @SerializedName("BorderWidth")
    int BorderWidth;

    @SerializedName("BorderColor")
    clsTextColor BorderColor;

    @SerializedName("BackgroundColor")
    clsTextColor BackgroundColor;

    public String getText() {
        return Text;
    }

    public clsTextColor getTextColor() {
        return TextColor;
    }

    public String getFontFamily() {
        return FontFamily;
    }

    public int getFontSize() {
        return FontSize;
    }

    public boolean isBold() {
        return IsBold;
    }

    public boolean isItalic() {
        return IsIlatic;
    }

    public boolean isStriked() {
        return IsStriked;
    }

    public boolean isUnderlined() {
        return IsUnderlined;
    }

    public boolean isFilled() {
        return IsFilled;
    }

    public int getBorderWidth() {
        return BorderWidth;
    }

    public clsTextColor getBorderColor() {
        return BorderColor;
    }

    public clsTextColor getBackgroundColor() {
        return BackgroundColor;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setTextColor(clsTextColor textColor) {
        TextColor = textColor;
    }

    public void setFontFamily(String fontFamily) {
        FontFamily = fontFamily;
    }

    public void setFontSize(int fontSize) {
        FontSize = fontSize;
    }

    public void setBold(boolean bold) {
        IsBold = bold;
    }

    public void setItalic(boolean italic) {
        IsIlatic = italic;
    }

    public void setStriked(boolean striked) {
        IsStriked = striked;
    }

    public void setUnderlined(boolean underlined) {
        IsUnderlined = underlined;
    }

    public void setFilled(boolean filled) {
        IsFilled = filled;
    }

    public void setBorderWidth(int borderWidth) {
        BorderWidth = borderWidth;
    }

    public void setBorderColor(clsTextColor borderColor) {
        BorderColor = borderColor;
    }

    public void setBackgroundColor(clsTextColor backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    @Override
    public String toString() {
        // Text is appended with no leading comma and every later part with one. When Text is null
        // the string therefore starts with "{," and is repaired before the closing brace.
        String jsonString = "{";

        // Text and FontFamily are placed between double quotes exactly as they are, with no
        // escaping of the characters they contain.
        if(getText() != null)
            jsonString += "\"Text\":\""+ getText() +"\"";
        if(getTextColor() != null)
            jsonString += ",\"TextColor\":"+ getTextColor() ;
        if(getFontFamily() != null)
            jsonString += ",\"FontFamily\":"+ "\""+ getFontFamily() +"\"" ;
        // FontSize is left out only when it equals -1. A fresh object holds 0, so new
        // clsSignText().toString() builds {,"FontSize":0 and returns {"FontSize":0}.
        if(getFontSize() != -1)
            jsonString += ",\"FontSize\":"+ getFontSize() ;
        // Each flag is written only when true, so a false flag and a missing key produce the same
        // output.
        if(isBold() )
            jsonString += ",\"IsBold\":"+ isBold();
        if(isItalic() )
            jsonString += ",\"IsIlatic\":"+ isItalic();
        if(isStriked() )
            jsonString += ",\"IsStriked\":"+ isStriked();
        if(isUnderlined() )
            jsonString += ",\"IsUnderlined\":"+ isUnderlined();
        if(isFilled() )
            jsonString += ",\"IsFilled\":"+ isFilled();
        // BorderWidth is left out at 0, while FontSize uses -1 as its unset marker.
        if(getBorderWidth() != 0)
            jsonString += ",\"BorderWidth\":"+ getBorderWidth();
        if(getBorderColor() != null)
            jsonString += ",\"BorderColor\":"+ getBorderColor();
        if(getBackgroundColor() != null)
            jsonString += ",\"BackgroundColor\":"+ getBackgroundColor();

        // Removes the stray comma, so {,"FontSize":12 becomes {"FontSize":12.
        if(jsonString.startsWith("{,"))
            jsonString = "{" + jsonString.substring(2);
        jsonString += "}";

        return jsonString;
    }
}
