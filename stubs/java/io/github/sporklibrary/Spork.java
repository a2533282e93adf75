// Stand-in for Spork's io.github.sporklibrary.Spork (spork 3.2 + spork-android 3.0): binds layouts, views, clicks and components by reflection.
package io.github.sporklibrary;

import android.app.Activity;
import android.view.View;

import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;
import io.github.sporklibrary.annotations.ComponentScope;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link #bind(Object)} binds the Spork annotations of an object and of its superclasses (up to the
 * first {@code android.}/{@code androidx.}/{@code java.} class), in this order:
 * <ol>
 * <li>{@link BindLayout} on an Activity: {@code setContentView(id)};</li>
 * <li>{@link BindView} fields (any visibility): the view with that id;</li>
 * <li>{@link BindClick} methods: click listeners of the views with those ids;</li>
 * <li>{@link BindComponent} fields: an instance of the component class (one per process when the
 * class is {@code @ComponentScope(SINGLETON)}).</li>
 * </ol>
 * Views are looked up in the Activity's window, or in an androidx Fragment's {@code getView()}.
 * An id that the view tree lacks is skipped, and so are view bindings while a Fragment has no view
 * yet. An object without annotations is left alone.
 */
public final class Spork {

    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();

    private Spork() {
    }

    public static void bind(Object target) {
        if (target == null) {
            return;
        }
        List<Class<?>> chain = classChain(target.getClass());

        List<Field> viewFields = new ArrayList<>();
        List<Method> clickMethods = new ArrayList<>();
        List<Field> componentFields = new ArrayList<>();
        BindLayout layout = null;
        for (Class<?> type : chain) {
            if (layout == null) {
                layout = type.getAnnotation(BindLayout.class);
            }
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(BindView.class)) {
                    viewFields.add(field);
                }
                if (field.isAnnotationPresent(BindComponent.class)) {
                    componentFields.add(field);
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(BindClick.class)) {
                    clickMethods.add(method);
                }
            }
        }

        if (layout != null && target instanceof Activity) {
            ((Activity) target).setContentView(layout.value());
        }

        if (!viewFields.isEmpty() || !clickMethods.isEmpty()) {
            View root = rootOf(target);
            if (root != null) {
                for (Field field : viewFields) {
                    bindView(target, field, root);
                }
                for (Method method : clickMethods) {
                    bindClick(target, method, root);
                }
            }
        }

        for (Field field : componentFields) {
            bindComponent(target, field);
        }
    }

    /** The target's class and its superclasses, most derived first, stopping at framework classes. */
    private static List<Class<?>> classChain(Class<?> type) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.")
                    || name.startsWith("java.") || name.startsWith("kotlin.")) {
                break;
            }
            chain.add(c);
        }
        return chain;
    }

    /** The view tree to bind in, or null when there is none (yet). */
    private static View rootOf(Object target) {
        if (target instanceof Activity) {
            return ((Activity) target).getWindow().getDecorView();
        }
        if (target instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) target).getView();
        }
        throw new IllegalArgumentException("Spork.bind: cannot bind views of "
                + target.getClass().getName() + " (not an Activity or androidx Fragment)");
    }

    private static void bindView(Object target, Field field, View root) {
        int id = field.getAnnotation(BindView.class).value();
        View view = root.findViewById(id);
        if (view == null) {
            return;
        }
        set(target, field, view);
    }

    private static void bindClick(final Object target, final Method method, View root) {
        method.setAccessible(true);
        for (int id : method.getAnnotation(BindClick.class).value()) {
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoke(target, method);
                }
            });
        }
    }

    private static void bindComponent(Object target, Field field) {
        Class<?> type = field.getAnnotation(BindComponent.class).value();
        if (!field.getType().isAssignableFrom(type)) {
            throw new IllegalStateException("Spork.bind: component " + type.getName()
                    + " does not fit " + field.getDeclaringClass().getName() + "." + field.getName());
        }
        set(target, field, component(type));
    }

    private static Object component(Class<?> type) {
        ComponentScope scope = type.getAnnotation(ComponentScope.class);
        if (scope == null || scope.value() != ComponentScope.Scope.SINGLETON) {
            return newInstance(type);
        }
        synchronized (SINGLETONS) {
            Object instance = SINGLETONS.get(type);
            if (instance == null) {
                instance = newInstance(type);
                SINGLETONS.put(type, instance);
            }
            return instance;
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Spork.bind: cannot create component " + type.getName(), e);
        }
    }

    private static void set(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Spork.bind: cannot set "
                    + field.getDeclaringClass().getName() + "." + field.getName(), e);
        }
    }

    private static void invoke(Object target, Method method) {
        try {
            method.invoke(target);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Spork: cannot call "
                    + method.getDeclaringClass().getName() + "." + method.getName(), e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        throw new RuntimeException(cause);
    }
}
