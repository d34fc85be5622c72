package com.priveria.framework.widget.imageloader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.GlideModule;
import com.priveria.framework.utils.NetConfig;

import java.io.File;

/**
 * Glide module that sets the disk cache location and size; registerComponents registers nothing.
 */
public class GlideConfigs implements GlideModule {
    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Without an SD card the app's own cache directory.
                File cacheDirFile = context.getCacheDir();
                // 判断SDCard是否存在
                boolean sdCardExist = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    cacheDirFile = Environment.getExternalStorageDirectory();
                }

                // The cache lives in NetConfig.CACHE_DIR under the external storage root, or under
                // the app's cache directory without an SD card.
                File cacheDir = new File(cacheDirFile + File.separator + NetConfig.CACHE_DIR);

                // 判断目录是否存在 不存在则创建
                if (!cacheDir.exists()) {
                    // mkdir creates only the last path segment, so the parent directory must
                    // already exist.
                    cacheDir.mkdir();
                }
                // The size cap is 1024 * 1024 * 250 = 262,144,000 bytes, which is 250 MB.
                return DiskLruCacheWrapper.get(cacheDir, 1024 * 1024 * 250);
            }
        });
    }

    @Override
    public void registerComponents(Context context, Glide registry) {

    }
}
