package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

/** Stands in for StfalconImageViewer's image loader callback (the library is served from JitPack only). */
public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
