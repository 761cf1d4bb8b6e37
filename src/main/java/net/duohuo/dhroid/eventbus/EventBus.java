/*
 * Dispatches named events to handler methods registered per object. For each event it keeps a map
 * from a class#method key to a stack of registrations, and only the last element of each stack
 * receives events. register and unregister change this structure under the bus lock. fireEvent
 * copies the stack tops while holding the lock, then calls the handlers outside it, either
 * directly or by posting them to the main thread or a background pool. Each queued call checks
 * again that its handler is still registered before invoking it.
 */
package net.duohuo.dhroid.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按名字分发的事件总线（容器中的单例）。处理方法由 EventInjectUtil 按 @OnEvent 登记。
 * 同一个类的同一个方法有多个对象登记时，事件只交给最近登记的那个；它移除后交给前一个。
 */
public class EventBus {

    private static final String TAG = "EventBus";

    /** 事件名 -> (类名#方法签名 -> 登记过的对象，最近的在最后) */
    private final Map<String, LinkedHashMap<String, List<Registration>>> handlers = new HashMap<String, LinkedHashMap<String, List<Registration>>>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by background(); it is a cached pool, so background handlers may run
     * concurrently.
     */
    private ExecutorService background;

    /**
     * 触发事件，params 依次作为处理方法的参数
     */
    public void fireEvent(String name, Object... params) {
        if (name == null) {
            return;
        }
        // fireEvent(name, (Object[]) null) arrives here as null; it is treated as one null
        // argument, so only handlers with a single non-primitive parameter match.
        if (params == null) {
            params = new Object[]{null};
        }
        List<Registration> list = new ArrayList<Registration>();
        synchronized (this) {
            LinkedHashMap<String, List<Registration>> map = handlers.get(name);
            if (map == null) {
                return;
            }
            // Two passes set the order: all onBefore tops first, then the rest, each pass
            // following the order in which keys were first registered.
            for (List<Registration> stack : map.values()) {
                Registration top = stack.get(stack.size() - 1);
                if (top.onBefore) {
                    list.add(top);
                }
            }
            for (List<Registration> stack : map.values()) {
                Registration top = stack.get(stack.size() - 1);
                if (!top.onBefore) {
                    list.add(top);
                }
            }
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Registration h : list) {
            if (!h.accepts(params)) {
                continue;
            }
            final Object[] args = params;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // 排在前面的处理方法可能已把它移除
                    if (isRegistered(h)) {
                        invoke(h, args);
                    }
                }
            };
            // Runs inline when the handler's thread matches the caller's: a ui handler fired from
            // the main thread, or a background handler fired off it. Otherwise the call is queued,
            // so only inline handlers keep the snapshot order relative to the caller.
            if (h.ui == onMain) {
                run.run();
            } else {
                if (h.ui) {
                    mainHandler.post(run);
                } else {
                    background().execute(run);
                }
            }
        }
    }

    synchronized void register(String name, Object target, Method method, boolean ui, boolean onBefore) {
        LinkedHashMap<String, List<Registration>> map = handlers.get(name);
        if (map == null) {
            map = new LinkedHashMap<String, List<Registration>>();
            handlers.put(name, map);
        }
        // The key combines runtime class name, method name and parameter types, so two objects of
        // the same class registering the same method share one stack; with two instances of a
        // screen, the second one registered receives events until it is unregistered.
        String key = target.getClass().getName() + "#" + method.getName()
                + java.util.Arrays.toString(method.getParameterTypes());
        List<Registration> stack = map.get(key);
        if (stack == null) {
            stack = new ArrayList<Registration>();
            map.put(key, stack);
        }
        Registration registration = null;
        // Targets are matched by identity and at most one entry per target can exist; when found,
        // that Registration is reused, so its ui and onBefore keep the values first given.
        for (Iterator<Registration> it = stack.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.target == target) {
                // 同一对象再次登记（如 onResume 时）：移到最近
                registration = r;
                it.remove();
            }
        }
        if (registration == null) {
            registration = new Registration(name, key, target, method, ui, onBefore);
        }
        stack.add(registration);
    }

    /**
     * 移除该对象登记的所有处理方法
     */
    synchronized void unregister(Object target) {
        Iterator<LinkedHashMap<String, List<Registration>>> maps = handlers.values().iterator();
        while (maps.hasNext()) {
            LinkedHashMap<String, List<Registration>> map = maps.next();
            Iterator<List<Registration>> stacks = map.values().iterator();
            while (stacks.hasNext()) {
                List<Registration> stack = stacks.next();
                Iterator<Registration> it = stack.iterator();
                while (it.hasNext()) {
                    if (it.next().target == target) {
                        it.remove();
                    }
                }
                // Empty stacks and maps are pruned to keep the non-empty invariant that fireEvent
                // relies on.
                if (stack.isEmpty()) {
                    stacks.remove();
                }
            }
            if (map.isEmpty()) {
                maps.remove();
            }
        }
    }

    /**
     * Registration does not override equals, so a registration removed by unregister and later
     * re-created counts as a different one, and the queued call for the old one is dropped.
     */
    private synchronized boolean isRegistered(Registration h) {
        LinkedHashMap<String, List<Registration>> map = handlers.get(h.name);
        List<Registration> stack = map == null ? null : map.get(h.key);
        return stack != null && stack.contains(h);
    }

    private synchronized ExecutorService background() {
        if (background == null) {
            background = Executors.newCachedThreadPool();
        }
        return background;
    }

    /**
     * Failures are logged, not thrown, so one failing handler does not stop the others or reach
     * the fireEvent caller; InvocationTargetException is unwrapped so the handler's own exception
     * is logged.
     */
    private static void invoke(Registration h, Object[] args) {
        try {
            h.method.invoke(h.target, args);
        } catch (InvocationTargetException e) {
            Log.e(TAG, h.target.getClass().getName() + "." + h.method.getName() + " 处理事件出错", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, h.target.getClass().getName() + "." + h.method.getName() + " 调用失败", e);
        }
    }

    /** 一个登记的处理方法 */
    private static class Registration {
        final String name;
        final String key;
        final Object target;
        final Method method;
        final Class<?>[] types;
        final boolean ui;
        final boolean onBefore;

        Registration(String name, String key, Object target, Method method, boolean ui, boolean onBefore) {
            this.name = name;
            this.key = key;
            this.target = target;
            this.method = method;
            this.types = method.getParameterTypes();
            this.ui = ui;
            this.onBefore = onBefore;
            // Lets private or package-private handler methods be invoked.
            method.setAccessible(true);
        }

        /** 参数个数相同、每个参数为 null 或可赋给对应类型 */
        boolean accepts(Object[] args) {
            if (args.length != types.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Class<?> type = box(types[i]);
                if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Maps a primitive to its wrapper so isInstance can test boxed arguments; void is the only
         * primitive left at the end, giving Void.class.
         */
        private static Class<?> box(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) return Integer.class;
            if (type == long.class) return Long.class;
            if (type == boolean.class) return Boolean.class;
            if (type == double.class) return Double.class;
            if (type == float.class) return Float.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            if (type == char.class) return Character.class;
            return Void.class;
        }
    }
}
