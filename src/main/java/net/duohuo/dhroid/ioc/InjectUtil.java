/*
 * Fills annotated fields of an object by reflection. @Inject fields get the container's instance
 * for the field type. @InjectView fields get the view found by id, plus an optional click listener
 * that calls a named method. unInjectView undoes the view part. Fields are gathered from the class
 * and its superclasses, stopping at framework classes.
 */
package net.duohuo.dhroid.ioc;

import android.app.Activity;
import android.view.View;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 注入工具：@Inject 字段从 IocContainer 取实例，@InjectView 字段按 id 从界面查找控件并按 click
 * 绑定点击方法。界面取自 Activity（setContentView 之后）、support Fragment 的根 View 或 View 本身。
 */
public class InjectUtil {

    public static void inject(Object obj) {
        View root = null;
        // The root is resolved lazily and only once, and only when some @InjectView field exists;
        // hasRoot is needed because null is a valid root.
        boolean hasRoot = false;
        for (Field field : fieldsOf(obj.getClass())) {
            if (field.isAnnotationPresent(Inject.class)) {
                // Unbound interfaces or abstract types yield null from the container, so such a
                // field is set to null.
                setField(obj, field, IocContainer.getShare().get(field.getType()));
            } else if (field.isAnnotationPresent(InjectView.class)) {
                if (!hasRoot) {
                    root = rootOf(obj);
                    hasRoot = true;
                }
                InjectView injectView = field.getAnnotation(InjectView.class);
                // For a Fragment whose view does not exist yet, or an object that is neither
                // Activity, Fragment nor View, this is null.
                View view = findView(obj, root, injectView.id());
                // A missing view just leaves the field null, while a view of the wrong class fails
                // fast, e.g. a TextView id on a Button field.
                if (view != null && !field.getType().isInstance(view)) {
                    throw new IllegalStateException(obj.getClass().getName() + "." + field.getName()
                            + " 的类型 " + field.getType().getName() + " 与控件 "
                            + view.getClass().getName() + " 不符");
                }
                setField(obj, field, view);
                // No listener is bound when the view is missing or click is empty.
                if (view != null && injectView.click().length() > 0) {
                    view.setOnClickListener(new ClickInvoker(obj, injectView.click()));
                }
            }
        }
    }

    /**
     * 清空 @InjectView 字段并解除点击绑定
     */
    public static void unInjectView(Object obj) {
        for (Field field : fieldsOf(obj.getClass())) {
            InjectView injectView = field.getAnnotation(InjectView.class);
            if (injectView == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Static fields are read and written with a null receiver.
                Object value = field.get(Modifier.isStatic(field.getModifiers()) ? null : obj);
                // The listener is cleared only when inject would have bound one.
                if (value instanceof View && injectView.click().length() > 0) {
                    ((View) value).setOnClickListener(null);
                }
                field.set(Modifier.isStatic(field.getModifiers()) ? null : obj, null);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static View rootOf(Object obj) {
        if (obj instanceof View) {
            return (View) obj;
        }
        // Activity is not handled here; findView checks for it before it looks at the root.
        if (obj instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) obj).getView();
        }
        return null;
    }

    private static View findView(Object obj, View root, int id) {
        if (obj instanceof Activity) {
            return ((Activity) obj).findViewById(id);
        }
        if (root != null) {
            return root.findViewById(id);
        }
        return null;
    }

    private static void setField(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(Modifier.isStatic(field.getModifiers()) ? null : obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 本类及父类声明的字段，到 android.、java. 包的类为止
     */
    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Stops at the first android., java. or javax. class, so fields of framework base classes
        // such as Activity are never touched; subclass fields come first.
        for (Class<?> c = clazz; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                fields.add(field);
            }
        }
        return fields;
    }

    static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    /**
     * 点击时按名字调用注入对象上的方法：先找带 View 参数的，再找无参的
     */
    private static class ClickInvoker implements View.OnClickListener {

        private final Object target;
        private final String methodName;

        ClickInvoker(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            Method withView = null;
            Method noArg = null;
            // The lookup runs on every click and stops at the first class that declares a matching
            // method; unlike fieldsOf, it does not stop at framework classes.
            for (Class<?> c = target.getClass(); c != null && withView == null && noArg == null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (!method.getName().equals(methodName)) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    // isAssignableFrom accepts a parameter of type View or any supertype such as
                    // Object; within one class the View variant wins over the no-arg one.
                    if (types.length == 1 && types[0].isAssignableFrom(View.class)) {
                        withView = method;
                    } else if (types.length == 0) {
                        noArg = method;
                    }
                }
            }
            try {
                if (withView != null) {
                    withView.setAccessible(true);
                    withView.invoke(target, v);
                } else if (noArg != null) {
                    noArg.setAccessible(true);
                    noArg.invoke(target);
                } else {
                    throw new IllegalStateException(target.getClass().getName() + " 没有点击方法 " + methodName);
                }
            } catch (InvocationTargetException e) {
                // Runtime exceptions and errors from the click method are rethrown as they are, so
                // the real failure surfaces; checked exceptions are wrapped.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
