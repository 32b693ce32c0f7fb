/*
 * Shows one image full screen, taken from the "ImageUrl" extra. A value starting with "http" loads
 * through Glide with disk caching off; any other value is treated as a local file path and loaded
 * with Picasso. PresenceTimer.start() runs on each creation.
 */
package com.welrorix.tarasolsuite.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.request.RequestOptions;
import com.welrorix.tarasolsuite.R;
import com.welrorix.tarasolsuite.pdf.PresenceTimer;
import com.squareup.picasso.Picasso;

import java.io.File;

public class FullScreenImageActivity extends MasterActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        PresenceTimer.start();
        ImageView imageView = findViewById(R.id.fullScreenImageView);
        Intent intent = getIntent();
        if (intent != null) {
            String imagePathOrUrl = intent.getStringExtra("ImageUrl");
            if (imagePathOrUrl != null && imageView != null) {
                // The prefix check sends both http and https URLs to Glide; a missing extra or
                // image view leaves the screen blank.
                if (imagePathOrUrl.startsWith("http")) {
                    // DiskCacheStrategy.NONE keeps the remote image out of Glide's disk cache.
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                    com.bumptech.glide.Glide.with(this)
                            .load(imagePathOrUrl)
                            .apply(options)
                            .into(imageView);

                } else {
                    File imgFile = new File(imagePathOrUrl);
                    Picasso.get().load(imgFile).into(imageView);
                }
            }
        }
    }
}
