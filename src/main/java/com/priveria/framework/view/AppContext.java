/*
 * Lazily created process-wide holder for an Android Context and an AppConfigProvider. getContext
 * returns null until setContext has stored a context.
 */
package com.priveria.framework.view;

import android.content.Context;

import com.priveria.framework.base.ActivityLifecycleListener;
import com.priveria.framework.base.AppConfigProvider;
import com.priveria.framework.base.FragmentLifecycleListener;

public class AppContext {
    private static AppContext instance;
    private Context context;
    private AppConfigProvider provider;
    private AppContext() {
    }
    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }
    public void setProvider(AppConfigProvider provider) {
        this.provider = provider;
    }
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * Both listener getters return null until a provider is set, so callers must handle a null
     * listener.
     */
    public ActivityLifecycleListener getActivityListener() {
        return provider != null ? provider.getActivityListener() : null;
    }
    public FragmentLifecycleListener getFragmentListener() {
        return provider != null ? provider.getFragmentListener() : null;
    }
}
