/*
 * Builds Retrofit instances on the shared OkHttp client with Gson and RxJava 2 adapters, and
 * subscribes Result observables so the network work runs on the io scheduler and the callbacks run
 * on the main thread.
 */
package com.priveria.framework.network;

import com.priveria.framework.rx.Result;
import com.priveria.framework.rx.ResultSubscriber;
import com.priveria.framework.utils.NetConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口客户端基类：Retrofit 构建与订阅
 */
public class BaseApiClient {

    /**
     * A new Retrofit is built on every call, and NetConfig.apiUrl is read at that time, so it must
     * be set first; Retrofit rejects an empty base URL and one whose path does not end in a slash.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(NetConfig.apiUrl)
                .client(HttpClientInitializer.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * io 线程请求，主线程回调
     */
    public static <T> void subscribe(Observable<Result<T>> observable, ResultSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
