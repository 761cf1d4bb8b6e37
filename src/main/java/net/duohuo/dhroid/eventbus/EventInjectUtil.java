/*
 * Walks the object's class and its superclasses, stopping at android, java and javax classes, and
 * registers every @OnEvent method with the container's EventBus under that object; unInject
 * removes all of them at once.
 */
package net.duohuo.dhroid.eventbus;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.IocContainer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 把对象中标有 @OnEvent 的方法（含父类声明的）登记到 EventBus，或全部移除。
 */
public class EventInjectUtil {

    public static void inject(Object obj) {
        EventBus bus = IocContainer.getShare().get(EventBus.class);
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = obj.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                OnEvent onEvent = method.getAnnotation(OnEvent.class);
                if (onEvent == null) {
                    continue;
                }
                // 子类覆盖的方法只登记一次
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                // The subclass is scanned first, so when a subclass and a superclass both declare
                // an annotated method with the same name and parameter types, the subclass version
                // is the one registered.
                if (seen.add(signature)) {
                    bus.register(onEvent.name(), obj, method, onEvent.ui(), onEvent.onBefore());
                }
            }
        }
    }

    public static void unInject(Object obj) {
        IocContainer.getShare().get(EventBus.class).unregister(obj);
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
