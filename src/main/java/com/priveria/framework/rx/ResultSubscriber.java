/*
 * Base observer that turns a stream of envelopes into success and failure callbacks. onNext hands
 * each envelope to handleResult, which forwards the payload on code 0 and otherwise reports the
 * code and message. onError maps thrown errors onto the same onFailure. Code 110 also sends a
 * local "logOut" broadcast through the context held by AppContext, so that context must be set
 * before such a reply arrives.
 */
package com.priveria.framework.rx;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.priveria.framework.view.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultSubscriber<T> implements Observer<Result<T>> {

    private final int successCode = 0;


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Result<T> result) {
        handleResult(result);
    }

    public void handleResult(Result<T> result){
        if (result.getCode() == successCode){
            onSuccess(result.getData());
        }else {
            if (result.getCode() ==110){ // 110: 发送登出广播
                Intent intent = new Intent("logOut");
                LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).sendBroadcast(intent);
            }
            onFailure(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code,String errMsg);

    @Override
    public void onError(Throwable e) {
        // An envelope rejected by ResultUnwrapper keeps its server code. A null or empty message
        // becomes an empty string.
        if(e instanceof Result.ServerErrorException ){
            int code = ((Result.ServerErrorException) e).result.getCode();
            String msg = ((Result.ServerErrorException) e).result.getMsg();
            if(TextUtils.isEmpty(msg)){
                msg = "";
            }
            onFailure(code, msg);
        }else{
            // Every other error is reported with code 5001. For HTTP 504, 502 or 404 the message
            // is blanked; otherwise it is the error's toString text.
            String msg = e.toString();
            if(msg.contains("HTTP 504")){
                msg = "";
            }else if(msg.contains("HTTP 502")){
                msg = "";
            }else if(msg.contains("HTTP 404")){
                msg = "";
            }
            onFailure(5001, msg);
        }
    }
}
