/*
 * Lists the file extensions the app recognises and sorts them into images and everything else.
 */
package com.welrorix.tarasolsuite.enums;

public enum FileType {
 jpeg, jpg, gif, tiff, tif, png, bmp, doc, docx, pdf, xls, xlsx, ppt, pptx, pps, ppsx, txt, rtf, mp3, mp4, wav;


    /**
     * Returns a three-way answer: true for an image extension, false for a document one, and null
     * for anything unknown. For example, "png" gives true, "pdf" gives false, and "zip" gives
     * null.
     */
    public static Boolean isKnownType(String extension) {
        if (findImageType(extension) != null)
            return true;
        else if (findDocumentType(extension) != null)
            return false;
        return null;
    }

    /**
     * Matching is exact and lowercase, so "PNG" or ".png" gives null. A null string throws when it
     * is switched on.
     */
    public static FileType findImageType(String image) {
        switch (image) {
            case "jpeg":
                return jpeg;
            case "jpg":
                return jpg;
            case "tiff":
                return tiff;
            case "tif":
                return tif;
            case "gif":
                return gif;
            case "png":
                return png;
            case "bmp":
                return bmp;
        }
        return null;
    }

    /**
     * The audio and video extensions mp3, mp4 and wav are grouped here too, so isKnownType reports
     * them as false, not null.
     */
    public static FileType findDocumentType(String doc) {
        switch (doc) {
            case "doc":
                return FileType.doc;
            case "docx":
                   return docx;
            case "pdf":
                   return pdf;
            case "xls":
                    return xls;
            case "xlsx":
                    return xlsx;
            case "ppt":
                    return ppt;
            case "pps":
                    return pps;
            case "pptx":
                    return pptx;
            case "ppsx":
                    return ppsx;
            case "txt":
                    return txt;
            case "rtf":
                    return rtf;
            case "mp3":
                    return mp3;
            case "mp4":
                    return mp4;
            case "wav":
                    return wav;
        }
        return null;
    }
}
