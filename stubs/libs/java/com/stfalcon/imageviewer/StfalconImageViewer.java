/*
 * Shows the images in a full-screen dialog whose pager builds a new PhotoView per page and fills
 * it through the caller's loader. The real viewer also animates from and back to the transition
 * view and closes on a swipe. Here the transition view is only hidden while the dialog shows and
 * made visible again on dismiss.
 */
package com.stfalcon.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.stfalcon.imageviewer.loader.ImageLoader;

/**
 * Stands in for StfalconImageViewer (served from JitPack only, not Maven Central): a full-screen
 * dialog paging through the images, each in a zoomable PhotoView filled by the caller's loader.
 * The view it opens from is hidden while the viewer shows.
 */
public class StfalconImageViewer<T> {
    private final Dialog dialog;

    private StfalconImageViewer(Builder<T> builder) {
        dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(builder.context);
        pager.setBackgroundColor(builder.backgroundColor);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return builder.images.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView view = new PhotoView(builder.context);
                builder.loader.loadImage(view, builder.images[position]);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        dialog.setContentView(pager);
        ImageView from = builder.transitionView;
        if (from != null) {
            dialog.setOnShowListener(d -> from.setVisibility(View.INVISIBLE));
            dialog.setOnDismissListener(d -> from.setVisibility(View.VISIBLE));
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final T[] images;
        private final ImageLoader<T> loader;
        private ImageView transitionView;
        private int backgroundColor = 0xFF000000;

        public Builder(Context context, T[] images, ImageLoader<T> loader) {
            this.context = context;
            this.images = images;
            this.loader = loader;
        }

        public Builder<T> withTransitionFrom(ImageView imageView) {
            transitionView = imageView;
            return this;
        }

        public Builder<T> withBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public StfalconImageViewer<T> show() {
            StfalconImageViewer<T> viewer = new StfalconImageViewer<>(this);
            viewer.dialog.show();
            return viewer;
        }
    }
}
