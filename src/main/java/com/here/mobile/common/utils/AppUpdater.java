/*
 * Checks a server for a newer build and takes the user through download and install. checkUpdate
 * records the installed version code and then requests UpInfo asynchronously. A numeric remote
 * code above the local one opens an UpgradeDialog. Confirming in the dialog starts an xUtils
 * download to one fixed file in the app's external files directory, and its force-up action
 * installs that same file. The version fields are static, so every check overwrites them. The
 * Context must be an Activity once a newer version is found, and installing ends the app's own
 * process.
 */
package com.here.mobile.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.priveria.framework.utils.AppUtils;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.rx.ResultSubscriber;
import com.here.mobile.R;
import com.here.mobile.api.MobileApiClient;
import com.here.mobile.model.UpInfo;
import com.here.mobile.view.UpgradeDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AppUpdater {

    private static int remoteVersionCode = 0;
    private static int localVersionCode = 0;
    private static String versionName;
    private static UpInfo upInfo;

    public static void checkUpdate(Context context) {
        // This is set before the request goes out, so the callback always compares against the
        // installed build.
        localVersionCode = AppUtils.getVersionCode();
        requestUpInfo(context);
    }

    private static void requestUpInfo(final Context context) {
        MobileApiClient.getSystemCode(new ResultSubscriber<UpInfo>() {
            @Override
            public void onSuccess(UpInfo info) {
                if (info != null) {
                    upInfo = info;
                    try {
                        // getCode is a string. A non-numeric value throws here and lands in the
                        // empty catch, so no dialog appears.
                        remoteVersionCode = Integer.parseInt(info.getCode());
                        versionName = info.getName();
                        LogUtils.log("", "" + remoteVersionCode + "" + localVersionCode);
                        // The test is strictly greater: remote 12 against local 10 opens the
                        // dialog, while 10 against 10, or any lower remote code, does nothing.
                        if (remoteVersionCode > localVersionCode) {
                            showUpdateDialog(info, context);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private static void showUpdateDialog(final UpInfo info, final Context context) {
        // The cast requires the Context given to checkUpdate to be an Activity; an application
        // context throws ClassCastException here.
        final UpgradeDialog dialog = new UpgradeDialog((Activity) context, R.style.loading_dialog,
                info);
        dialog.show();
        dialog.setListener(new UpgradeDialog.UpgradeListener() {
            @Override
            public void onConfirm() {
                // The dialog is passed along so the download callbacks can drive its progress,
                // retry and force-up states.
                downloadApk(context, info.getUrl(), dialog);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onForceUp() {
                // This installs without downloading, so it relies on a file that downloadApk has
                // already saved at the shared path.
                installApk(context);
            }
        });
    }

    @SuppressLint("SdCardPath")
    private static void downloadApk(final Context context, String url, final UpgradeDialog dialog) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        // 存在本应用的专属目录，其他应用不能改写
        params.setSaveFilePath(context.getExternalFilesDir(null).getAbsolutePath() + "/heremobile" +
                ".apk");
        // The save path set on params and the file opened in installApk must name the same file,
        // heremobile.apk under getExternalFilesDir(null). Changing only one of them leaves the
        // installer without the download.
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                // On any download error the dialog switches to its retry state. Nothing is deleted
                // here.
                dialog.showRetry();
                System.out.println("" + e.toString());
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(File file) {
                dialog.setForceUpState(true, "");
                // installApk opens the fixed path rather than the File passed in; both point to
                // the location set on params.
                installApk(context);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Byte counts are cast to int, which holds only for files under about 2 GB.
                dialog.setMax((int) total);
                dialog.setProgress((int) current);
            }

            @Override
            public void onStarted() {
                dialog.showDownloading();
            }

            @Override
            public void onWaiting() {

            }
        });
    }

    private static void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, "com.here.mobile.FileProvider",
                    new File(context.getExternalFilesDir(null).getAbsolutePath(),
                            "heremobile.apk"));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(
                    new File(context.getExternalFilesDir(null)
                            .getAbsolutePath(), "heremobile.apk")),
                    "application/vnd.android"
                            + ".package-archive");
        }
        context.startActivity(intent);
        // This kills the app's own process right after the install Intent is started, so no code
        // after installApk runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
