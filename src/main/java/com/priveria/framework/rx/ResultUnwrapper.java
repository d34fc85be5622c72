/*
 * Maps an envelope to its payload when the code is 0. Otherwise it throws ServerErrorException
 * carrying the envelope, which ResultSubscriber.onError turns back into onFailure.
 */
package com.priveria.framework.rx;

import rx.functions.Func1;

/**
 * 从获取到的数据中把真正的内容提取出来
 *
 * @param <T>
 */

public class ResultUnwrapper<T> implements Func1<Result<T>,T> {

    private final int successCode = 0;


    @Override
    public T call(Result<T> result) {
        if(result.getCode() != successCode){ // 成功提取body的标识（code）
            throw new Result.ServerErrorException(result); // 抛出异常
        }else{
            return result.getData(); // 返回真正的内容
        }
    }

}
