/*
 * Singleton entry point for image loading. Each loadImage call packs the URL and target ImageView
 * into a LoadOptions and hands it to one shared GlideImageLoader.
 */
package com.priveria.framework.widget.imageloader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载入口，使用 GlideImageLoader
 */
public class ImageLoader2 {
    private static ImageLoader2 instance;
    private final ImageLoader loader = new GlideImageLoader();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        // Created lazily on the first call; every later call returns the same instance and
        // therefore the same loader.
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        LoadOptions options = new LoadOptions.LoadOptionsBuilder()
                .setUrl(url)
                .setImageView(imageView)
                .build();
        loader.load(context, options);
    }
}
