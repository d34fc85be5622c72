package com.priveria.framework.widget.imageloader;

import android.content.Context;

/**
 * 图片加载接口
 */
public interface ImageLoader {
    /**
     * 图片加载方法
     *
     * @param context 上下文
     * @param option  图片参数
     */
    void load(Context context, LoadOptions option);
}
