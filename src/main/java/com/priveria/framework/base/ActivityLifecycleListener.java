/*
 * Callbacks that BaseActivity sends to the app-wide listener at each lifecycle step, each one
 * after the matching event is emitted to its subject.
 */
package com.priveria.framework.base;

import android.app.Activity;

/**
 * Activity lifecycle callback interface
 *
 */

public interface ActivityLifecycleListener {
    void onActivityCreate(Activity activity);
    void onActivityStart(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityStop(Activity activity);
    void onActivityDestroy(Activity activity);
}
