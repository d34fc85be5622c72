// Small replacement, written from its callers, for RxPermissions (RxJava 1 API; library not served here):
// request asks Android through a headless fragment and emits whether all permissions are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Asks Android for the missing permissions as soon as request is called, whereas the library waits
 * until the Observable is subscribed. A new retained headless fragment passes each call's result
 * through a PublishSubject, so a subscriber sees only results emitted after it subscribes.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * 全部已授权时发出 true，否则向系统申请未授权的，发出申请结果
     */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        PermissionsFragment fragment = new PermissionsFragment();
        fragment.permissions = missing.toArray(new String[missing.size()]);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment.subject;
    }

    /**
     * 无界面的 Fragment：添加后申请权限，收到结果后移除自己
     */
    public static class PermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        String[] permissions;
        PublishSubject<Boolean> subject = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null) {
                // 系统重建的实例没有申请
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            subject.onNext(granted);
            subject.onCompleted();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
