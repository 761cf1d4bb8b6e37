/*
 * Process-wide map from a type to its Instance binding; the implementation and its public type
 * both point at the same Instance, so either lookup yields the same singleton.
 */
package net.duohuo.dhroid.ioc;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 实例容器。登记过的类型按绑定取实现；未登记的具体类按单例创建（无参构造）；
 * 未绑定的接口或抽象类返回 null。
 */
public class IocContainer {

    private static final IocContainer share = new IocContainer();

    private final Map<Class<?>, Instance> instances = new HashMap<Class<?>, Instance>();

    private IocContainer() {
    }

    public static IocContainer getShare() {
        return share;
    }

    synchronized void bind(Instance instance) {
        instances.put(instance.clazz, instance);
        instances.put(instance.toClazz, instance);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {
        Instance instance;
        synchronized (this) {
            instance = instances.get(clazz);
            if (instance == null) {
                // This case is not cached, so a later bind still takes effect.
                if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
                    return null;
                }
                instance = new Instance(clazz);
                instances.put(clazz, instance);
            }
        }
        // Called outside the container lock, so building an object does not block other lookups;
        // Instance.get has its own lock.
        return (T) instance.get();
    }
}
