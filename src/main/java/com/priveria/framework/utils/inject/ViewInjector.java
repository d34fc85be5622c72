/*
 * Walks the target's class chain from its own class up to just below Object. For each annotated
 * field it looks up the id in root, assigns the result, and can wire the target as the view's
 * click listener.
 */
package com.priveria.framework.utils.inject;

import android.view.View;

import com.priveria.framework.utils.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 按 @ViewInject 注解从根布局查找控件并赋值给字段（含父类字段）
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        Class<?> cls = target.getClass();
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // findViewById returns null for an id not in root, so the field gets null and no
                // listener is attached.
                View view = root.findViewById(inject.id());
                try {
                    // Needed so private fields can be assigned.
                    field.setAccessible(true);
                    // 静态字段时 target 被忽略
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("inject " + field.getName() + " failed", e);
                }
                if (inject.click() && view != null && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
