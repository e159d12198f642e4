/*
 * Stand-in replacement of the platform library: binds @ViewInject fields and @OnClick methods of
 * an object to the views found under a root view, by reflection over the class hierarchy.
 */
package com.yljt.platform.view;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Fills the target's @ViewInject fields with root.findViewById(id) and sets the target's
     * @OnClick methods as click listeners. Ids not found under root are skipped, so a field
     * keeps its value and a method stays unbound for them.
     */
    public static void inject(final Object target, View root) {
        for (Class<?> cls = target.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = root.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            method.invoke(target, v);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
