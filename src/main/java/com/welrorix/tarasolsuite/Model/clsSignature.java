/*
 * Pairs a title with an image path, both set through setters; only the path has a getter.
 */
package com.welrorix.tarasolsuite.Model;

public class clsSignature {
    String title;
    String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
