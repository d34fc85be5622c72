/*
 * Base for app activities. onCreate inflates the layout from getLayoutId, injects its views and
 * applies immersive styling, then calls initViews and initData in that order. Every lifecycle step
 * emits an ActivityEvent into lifecycleSubject before calling the app-wide listener, so Rx streams
 * bound through bindToLifecycle or bindUntilEvent end on the matching event. The activity is added
 * to ActivityRegistry on create and removed on destroy, and its page is tracked once created.
 */
package com.priveria.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CheckResult;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.priveria.framework.analytics.page.PageTracker;
import com.priveria.framework.utils.ActivityRegistry;
import com.priveria.framework.utils.ImmersiveUtils;
import com.priveria.framework.utils.LogUtils;
import com.priveria.framework.utils.ToastUtils;
import com.priveria.framework.utils.inject.ViewInjector;
import com.priveria.framework.view.AppContext;
import com.priveria.framework.view.LoadingDialog;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class BaseActivity extends AppCompatActivity implements ActivityLifecycleProvider {
    protected String className;

    /**
     * Read once when the activity object is constructed; when it is null, every listener call
     * below is skipped.
     */
    private ActivityLifecycleListener lifecycleCallbacks = AppContext.getInstance().getActivityListener();
    protected LoadingDialog loadingDialog;
    /**
     * Fed one ActivityEvent per step from onCreate to onDestroy.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    protected Handler handler = new Handler();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE is emitted before the layout exists, so subscribers reacting to it cannot rely on
        // injected views.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        className = getClass().getSimpleName();
        /*
         ** 设置布局文件并注入View
         */
        setContentView(getLayoutId());

        // Views are already injected at this point, so initViews can use the injected fields, and
        // initData runs after it.
        initImmersion();
        initViews();
        initData();
        LogUtils.logCreate(this, className);
        ActivityRegistry.getInstance().addActivity(this);
        /*
         ** 设置页面跟踪
         */
        PageTracker.track(this);

        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityCreate(this);
    }

    //注入View后设置布局
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent so that injection happens before the view is attached; the
        // View overload on the next lines sets it as content and does not recurse back here.
        View view = getLayoutInflater().inflate(layoutResID, null);
        ViewInjector.inject(this, view);
        setContentView(view);
    }

    public Context getContext(){
        return this;
    }


    protected void  initImmersion(){
        ImmersiveUtils.setImmersive(this, null);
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


    public void showLoading() {
        showLoadingDialog("加载中...");
    }

    public void showLoadingDialog(String msg) {
        // Each call builds a new dialog and replaces the reference, so dismissLoading only closes
        // the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show(msg);
    }

    public void dismissLoading() {
        // Null until the first showLoadingDialog call, so dismissing before that does nothing.
        if(loadingDialog!= null){
            loadingDialog.close();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityStart(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityResume(this);

    }

    @Override
    protected void onPause() {
        // Teardown steps emit and notify before calling super, while setup steps call super first.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // className was set in onCreate; the registry entry is removed before DESTROY is emitted.
        LogUtils.logDestroy(className);
        /*
         ** 移除Activity
         */
        ActivityRegistry.getInstance().removeActivity(this);
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (lifecycleCallbacks != null)
            lifecycleCallbacks.onActivityDestroy(this);
        super.onDestroy();
    }

    /**
     * 实现 RxLifecycle
     */
    @Override
    @CheckResult
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }
    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Completes bound streams when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends bound streams at the event opposite the latest one: subscribed after RESUME they
        // end on PAUSE, after CREATE on DESTROY.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }
}
