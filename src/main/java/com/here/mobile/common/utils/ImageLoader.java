/*
 * Loads an image URL into an ImageView with Glide, without animation and with disk caching.
 * default_head is shown while the image loads and again if the load fails. loadImage only forwards
 * to doLoadImage.
 */
package com.here.mobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.here.mobile.R;

public class ImageLoader {

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        doLoadImage(context, imageUrl, imageView);
    }

    private static void doLoadImage(Context context, String imageUrl, ImageView imageView) {
        // Glide rejects a load started for a destroyed Activity. Such a request, or one for a
        // finishing Activity, is dropped, and the view keeps whatever it showed.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isDestroyed() ||
                    activity.isFinishing()) {
                return;
            }
        }
        Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .placeholder(R.mipmap.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_head)
                .into(imageView);
    }
}
