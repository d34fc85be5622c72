package com.here.mobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.here.mobile.R;

public class ImageLoader {

    public static void loadImage(Context context, String imageUrl, ImageView imageView) {
        doLoadImage(context, imageUrl, imageView);
    }

    private static void doLoadImage(Context context, String imageUrl, ImageView imageView) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity.isDestroyed() ||
                    activity.isFinishing()) {
                return;
            }
        }
        l.c(context)
                .a(imageUrl)
                .j()
                .b(R.mipmap.default_head)
                .a(DiskCacheStrategy.ALL)
                .d(R.mipmap.default_head)
                .a(imageView);
    }
}
