/*
 * Loads images through Glide from a local HttpServer that serves a single PNG, then checks the
 * success path, the error path and the disk-cache setup. setUp encodes a 7x5 bitmap, serves it at
 * /head.png on a free port and starts a resumed activity; tearDown stops the server. imageView()
 * gives Glide a real 50x50 target in the layout, and shown() looks through a cross-fade to the
 * loaded image.
 */
package com.priveria.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.here.mobile.R;
import com.here.mobile.TestSupport;
import com.here.mobile.common.utils.ImageLoader;
import com.priveria.framework.utils.NetConfig;
import com.priveria.framework.widget.imageloader.GlideConfigs;
import com.priveria.framework.widget.imageloader.GlideImageLoader;
import com.priveria.framework.widget.imageloader.ImageLoader2;
import com.priveria.framework.widget.imageloader.LoadOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Images through Glide from a small image server. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer images;
    private String base;
    private ActivityController<AppCompatActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        // The odd size, 7 by 5, makes the fitted size clear: a 50-pixel view can only take it as
        // 50 by 35.
        Bitmap bitmap = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is registered; other paths such as /missing.png get a 404 from
        // HttpServer.
        images.createContext("/head.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            png.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        images.start();
        base = "http://127.0.0.1:" + images.getAddress().getPort();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Stops with no delay, so the next test's server starts fresh.
        images.stop(0);
    }

    // ImageLoader2 fetches the URL through GlideImageLoader; a failed fetch shows the LoadOptions error image.
    @Test
    public void loadsTheImageOrTheErrorImage() throws Exception {
        ImageView loaded = imageView();
        // The view has no drawable when the call returns; the image arrives later from the server
        // thread.
        ImageLoader2.getInstance().loadImage(activity, loaded, base + "/head.png");
        // The decoded PNG (7x5), fitted to the view, in place of the placeholder.
        TestSupport.waitUntil(() -> shown(loaded) instanceof GlideBitmapDrawable);
        // 7x5 scaled to the 50-pixel width gives 50 by 5×50/7 ≈ 35.7, which ends up as 35.
        assertEquals(50, shown(loaded).getIntrinsicWidth());
        assertEquals(35, shown(loaded).getIntrinsicHeight());

        ImageView failed = imageView();
        // The image server has no such image.
        new GlideImageLoader().load(activity, new LoadOptions.LoadOptionsBuilder().setUrl(base + "/missing.png")
                .setImageView(failed).setErrorImage(R.mipmap.default_head).build());
        // The error resource is matched through Robolectric's shadow, which records the resource
        // id a drawable was made from.
        TestSupport.waitUntil(() -> shadowOf(failed.getDrawable()).getCreatedFromResId() == R.mipmap.default_head);
    }

    // Named in the manifest; the disk cache goes under CACHE_DIR on the SD card, else in the app's cache.
    @Test
    public void glideConfigsPlacesTheDiskCache() {
        boolean registered = false;
        // ManifestParser reads the GlideModule entries from the manifest metadata; at least one
        // must be a GlideConfigs.
        for (GlideModule module : new ManifestParser(activity).parse()) {
            registered |= module instanceof GlideConfigs;
        }
        assertTrue(registered);
        assertTrue(buildsCacheIn(activity.getCacheDir()));
        // The cache-dir check runs first, before the storage state is set to mounted; only then
        // does the external directory become the expected root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(buildsCacheIn(Environment.getExternalStorageDirectory()));
    }

    // The app's ImageLoader leaves a destroyed screen alone.
    @Test
    public void appImageLoaderSkipsADestroyedActivity() {
        ImageView view = imageView();
        // Destroy happens before the load, so the load is called on a finished activity.
        controller.pause().stop().destroy();
        ImageLoader.loadImage(activity, base + "/head.png", view);
        // Checked right away: no image and no placeholder may be set on the view.
        assertNull(view.getDrawable());
    }

    private ImageView imageView() {
        // A 50x50 view in the layout gives Glide a fixed target size to fit the image to.
        ImageView view = new ImageView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, 50, 50);
        return view;
    }

    /** The loaded image, also while Glide cross-fades it in. */
    private static Drawable shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // During the fade, layer 1 of the TransitionDrawable is the new image and layer 0 is what
        // was there before.
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    private boolean buildsCacheIn(File root) {
        File dir = new File(root, NetConfig.CACHE_DIR);
        // The one-element array lets the anonymous builder pass out the factory that applyOptions
        // hands to setDiskCache.
        final DiskCache.Factory[] factory = new DiskCache.Factory[1];
        Context app = activity.getApplicationContext();
        // The override keeps the factory and builds nothing more, so only the cache placement is
        // under test.
        new GlideConfigs().applyOptions(app, new GlideBuilder(app) {
            @Override
            public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
                factory[0] = diskCacheFactory;
                return this;
            }
        });
        // Building the factory is what creates the directory; if applyOptions never set a disk
        // cache, factory[0] is null and this throws.
        factory[0].build();
        return dir.isDirectory();
    }
}
