/*
 * Holds one image request: the URL, the placeholder and error drawable resource ids, and the
 * target view, put together through the nested builder and read by GlideImageLoader. The
 * constructor is private, so build() is the only way to get one. A builder can be reused, because
 * each build copies the builder's current fields into a new object.
 */
package com.priveria.framework.widget.imageloader;

import android.widget.ImageView;

import com.priveria.framework.R;

/**
 * 图片加载配置类
 */
public class LoadOptions {

    private String url;
    private int placeholder;
    private int errorImage;
    private ImageView imageView;

    private LoadOptions(LoadOptionsBuilder builder) {
        this.url = builder.url;
        this.placeholder = builder.placeholder;
        this.imageView = builder.imageView;
        this.errorImage = builder.errorImage;
    }

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static class LoadOptionsBuilder {
        /**
         * Defaults are an empty URL, default_img for both the placeholder and the error image, and
         * no target view until setImageView is called.
         */
        private String url = "";
        private int placeholder = R.drawable.default_img;
        private int errorImage = R.drawable.default_img;
        private ImageView imageView = null;

        public LoadOptionsBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public LoadOptionsBuilder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public LoadOptionsBuilder setErrorImage(int errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        public LoadOptionsBuilder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public LoadOptions build() {
            return new LoadOptions(this);
        }
    }
}
