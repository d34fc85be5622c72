/*
 * Read by ViewInjector through reflection, which runtime retention allows; click only takes effect
 * when the target implements View.OnClickListener.
 */
package com.priveria.framework.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入View：id 为布局中的控件id，click 为 true 时把页面设为该控件的点击监听
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    boolean click() default false;
}
