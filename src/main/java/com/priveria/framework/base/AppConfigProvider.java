/*
 * Supplies app settings: the URLs and HTTP interceptors that BaseApplication reads at startup, and
 * the activity and fragment lifecycle listeners.
 */
package com.priveria.framework.base;

import java.util.List;

import okhttp3.Interceptor;

public interface AppConfigProvider {
    String getBaseUrl();
    String getApiUrl();
    List<Interceptor> getInterceptors();
    ActivityLifecycleListener getActivityListener();
    FragmentLifecycleListener getFragmentListener();
}
