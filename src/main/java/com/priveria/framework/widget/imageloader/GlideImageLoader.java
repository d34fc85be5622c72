/*
 * Loads an image URL into an ImageView through Glide, using a stream loader built for each call
 * that opens the URL directly, and applies the placeholder, error drawable and target view held in
 * LoadOptions. The URL string is the cache identity, and DiskCacheStrategy.ALL keeps both the
 * source data and the resized result on disk.
 */
package com.priveria.framework.widget.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;
import java.net.URL;

/**
 * Glide加载器
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void load(Context context, LoadOptions options) {
        Glide.with(context)
                .using(new StreamModelLoader<String>() {

                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
                        return new DataFetcher<InputStream>() {
                            // Kept so that cleanup can close the stream loadData opened once Glide
                            // has finished with the data.
                            private InputStream stream;

                            @Override
                            public InputStream loadData(Priority priority) throws Exception {
                                stream = new URL(model).openStream();
                                return stream;
                            }

                            @Override
                            public void cleanup() {
                                try {
                                    // Exceptions while closing are swallowed, so cleanup itself
                                    // never throws.
                                    if (stream != null) stream.close();
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public String getId() {
                                // Returning the URL makes it the cache key, so two loads of the
                                // same URL share one disk entry.
                                return model;
                            }

                            @Override
                            public void cancel() {

                            }
                        };
                    }
                })
                .load(options.getUrl()).placeholder(options.getPlaceholder())
                .error(options.getErrorImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(options.getImageView());

    }
}
