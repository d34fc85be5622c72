/*
 * Boots the app under Robolectric through its launcher intent and follows each activity start to
 * the last screen reached. It then renders that screen's decor view into a 1080×1920 PNG under
 * target. The test prints the screen class, its visible texts and the picture path, and passes
 * only if startup ends on LoginActivity. TestSupport helpers supply the start-following, the
 * waiting and the text collection.
 */
package com.here.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.here.mobile.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The README's start: the Application, then the launcher activity, following what it starts to the
 * screen it opens; prints that screen and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void startsTheAppAtItsFirstScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher the manifest declares instead of naming a class, so the test
        // follows whatever the manifest launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Moves on to whatever the current screen started until follow returns null; screen is
        // left as the last one reached.
        for (Activity next = TestSupport.follow(screen); next != null; next = TestSupport.follow(next)) {
            screen = next;
        }
        TestSupport.waitUntil(() -> true);

        View root = screen.getWindow().getDecorView();
        // Measures and lays out the tree at exactly 1080×1920 so that drawing into a bitmap of the
        // same size covers the whole screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + TestSupport.visibleTexts(root));
        System.out.println("Picture: " + png.getAbsolutePath());
        // The printing above happens before this check, so the screen and picture are reported
        // even when the assertion fails.
        assertTrue(screen instanceof LoginActivity);
    }
}
