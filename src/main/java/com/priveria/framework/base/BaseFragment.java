/*
 * Base for app fragments whose view is inflated and initialised only once. The first onCreateView
 * inflates getLayoutId, injects the views, runs initViews and then initData, and tracks the page;
 * later calls reuse rootView after detaching it from its old parent. Lifecycle callbacks emit
 * FragmentEvents into lifecycleSubject, and most of them also notify the app-wide listener fetched
 * in onCreate. getContext and getView are overridden to return the host activity and the kept
 * rootView.
 */
package com.priveria.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priveria.framework.analytics.page.PageTracker;
import com.priveria.framework.utils.ToastUtils;
import com.priveria.framework.utils.inject.ViewInjector;
import com.priveria.framework.view.AppContext;
import com.priveria.framework.view.LoadingDialog;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * Base fragment. The view is inflated once and reused across view recreations. Each lifecycle step
 * is sent to lifecycleSubject and to the listener from AppContext.getFragmentListener().
 */
public abstract class BaseFragment extends Fragment implements FragmentLifecycleProvider {
    protected String className;
    /**
     * Kept across onDestroyView, so the same view and its injected fields survive when the
     * fragment's view is recreated.
     */
    protected View rootView;
    protected LoadingDialog loadingDialog;
    /**
     * Null until onCreate fetches it, and stays null when no fragment listener is set, so every call
     * checks it.
     */
    private FragmentLifecycleListener lifecycleCallbacks = null;

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();


    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Fetched here rather than at field initialisation, so each create uses the value current
        // at that time.
        lifecycleCallbacks = AppContext.getInstance().getFragmentListener();
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentCreate(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises, so initData runs once per fragment
        // instance, not once per view.
        if (rootView == null) {
            rootView = inflateView(getLayoutId());
            initViews(rootView);
            initData();
            PageTracker.track(getActivity());
        } else {
            // A reused view may still sit in the previous container, and Android throws if a view
            // that already has a parent is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Emitted on every call, after initialisation on the first one.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);

        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        // Pause, destroy-view, destroy and detach emit before calling super; start, resume and
        // stop call super first.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleSubject.onNext(FragmentEvent.STOP);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentStop(this);
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onFragmentDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public @NonNull
    View getView() {
        // Returns rootView even after onDestroyView, where the framework's version would return
        // null.
        return rootView;
    }

    public View inflateView(int layoutId) {
            // Uses the host activity's inflater, so the fragment must be attached. No parent is
            // passed, so injection happens before the view is attached.
            View view = getActivity().getLayoutInflater().inflate(layoutId, null);
            ViewInjector.inject(this, view);
            return view;
    }

    /**
     * 方法名称：showToast
     * 功      能 ：显示帮助提示信息
     * 参      数：@param content
     * 返      回 ：void
     */
    public void showToast(String content) {
        ToastUtils.show(content);
    }


    public void showLoadingDialog(String msg) {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show(msg);
    }

    public void dismissLoading() {
        // Requires an earlier showLoadingDialog call, since loadingDialog starts null and is not
        // checked here.
        loadingDialog.close();
    }

    @Override
    public Context getContext() {
        // Returns null once the fragment is detached, as getActivity does.
        return getActivity();
    }

    @Override
    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends bound streams at the event opposite the latest one: subscribed after CREATE_VIEW
        // they end on DESTROY_VIEW.
        return RxLifecycle.bindFragment(lifecycleSubject);
    }
}
