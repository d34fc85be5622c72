/*
 * Robolectric tests of the update flow. Opening LoginActivity against the test server's version
 * reply shows an UpgradeDialog, and its force-update button downloads the APK and starts an
 * install. The tests cover a finished download, a stopped server turning the button into a retry
 * prompt, no dialog for the server's default reply, and the dialog's percent text. offered() is
 * the shared setup; it also stores the LoginActivity in login, which later assertions read for
 * started activities and the files folder.
 */
package com.here.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.here.mobile.activity.LoginActivity;
import com.here.mobile.common.utils.AppUpdater;
import com.here.mobile.view.UpgradeDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check from the login screen, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    @Rule
    public TestSupport support = new TestSupport();

    private Activity login;

    /**
     * Returns null unless the most recent dialog is an UpgradeDialog that is still showing, so a
     * dismissed or different dialog counts as none.
     */
    private static UpgradeDialog shownUpgrade() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof UpgradeDialog && latest.isShowing() ? (UpgradeDialog) latest : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The login screen's dialog offering version 1.1 (code 2). */
    private UpgradeDialog offered() throws Exception {
        // Version code 2 named 1.1 on the test server; the title and message asserted below carry
        // that name.
        support.server.setVersion(2, "1.1");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The check finishes asynchronously, so the test polls until the dialog shows.
        TestSupport.waitUntil(() -> shownUpgrade() != null);
        UpgradeDialog dialog = shownUpgrade();
        assertEquals("1.1版本升级", text(dialog, R.id.tvTitle));
        assertEquals("新版本1.1已发布，请更新", text(dialog, R.id.tvMsg));
        return dialog;
    }

    @Test
    public void downloadsTheNewVersionAndInstallsIt() throws Exception {
        UpgradeDialog dialog = offered();
        dialog.findViewById(R.id.tvForceUp).performClick();
        // Waits for an ACTION_VIEW start, which is the install; peek leaves it queued for
        // getNextStartedActivity below.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(login).peekNextStartedActivity().getAction()));
        // In the app's own folder, which other apps can't write.
        File apk = new File(login.getExternalFilesDir(null), "heremobile.apk");
        assertTrue(apk.length() > 0);
        // The progress reached the whole file.
        ProgressBar bar = dialog.findViewById(R.id.seekBar);
        // Max equal to the file's byte length and progress equal to max show that progress counted
        // every byte.
        assertEquals(apk.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.here.mobile.FileProvider/external/heremobile.apk", install.getDataString());
        // Robolectric's Process.killProcess only records the kill.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        UpgradeDialog dialog = offered();
        // The server is stopped only after the dialog appeared, so the version check has succeeded
        // and only the download fails.
        support.server.stop();
        dialog.findViewById(R.id.tvForceUp).performClick();
        TestSupport.waitUntil(() -> "点击重试".equals(text(dialog, R.id.tvForceUp)));
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // AppUpdater keeps the last reply: cleared here to know when this one has come.
        Field upInfo = AppUpdater.class.getDeclaredField("upInfo");
        upInfo.setAccessible(true);
        // Reflection clears the static upInfo; seeing it non-null again proves this activity's
        // reply has arrived.
        upInfo.set(null, null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.waitUntil(() -> upInfo.get(null) != null);
        // Runs pending main-looper work so any dialog posted after the reply would already be
        // showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownUpgrade());
    }

    @Test
    public void progressShowsRoundedUpPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialog dialog = new UpgradeDialog(activity);
        dialog.show();
        // 50 of 200 is exactly 25%; 1 of 3 is 33.3% yet shows 34%, so the percent is rounded up
        // rather than to nearest.
        dialog.setMax(200);
        dialog.setProgress(50);
        assertEquals("已下载25%", text(dialog, R.id.tvForceUp));
        // Both buttons carry the same progress text.
        assertEquals("已下载25%", text(dialog, R.id.tvOk));
        dialog.setMax(3);
        dialog.setProgress(1);
        assertEquals("已下载34%", text(dialog, R.id.tvForceUp));
    }
}
