package com.priveria.framework.base;

import android.support.v4.app.Fragment;

/**
 * Taken from AppContext.getFragmentListener() in BaseFragment.onCreate. There are no attach or detach
 * calls, and onFragmentViewCreated runs before super.onViewCreated.
 */
public interface FragmentLifecycleListener {
    public void onFragmentCreate(Fragment fragment);
    public void onFragmentViewCreated(Fragment fragment);
    public void onFragmentStart(Fragment fragment);
    public void onFragmentResume(Fragment fragment);
    public void onFragmentPause(Fragment fragment);
    public void onFragmentStop(Fragment fragment);
    public void onFragmentDestroyView(Fragment fragment);
    public void onFragmentDestroy(Fragment fragment);
}
