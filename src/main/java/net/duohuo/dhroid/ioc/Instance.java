/*
 * Holds one binding: the implementation class, the public type it is exposed as, and a scope that
 * decides whether get returns one cached object or a new one each time. Objects are built with the
 * no-arg constructor, whatever its visibility.
 */
package net.duohuo.dhroid.ioc;

/**
 * 容器中的一个绑定：实现类、它对外的类型和作用域。
 */
public class Instance {

    public enum InstanceScope {
        /** 整个应用共用一个实例 */
        SCOPE_SINGLETON,
        /** 每次获取都新建实例 */
        SCOPE_PROTOTYPE
    }

    final Class<?> clazz;

    Class<?> toClazz;

    InstanceScope scope = InstanceScope.SCOPE_SINGLETON;

    private Object singleton;

    Instance(Class<?> clazz) {
        this.clazz = clazz;
        this.toClazz = clazz;
    }

    /**
     * 以 toClazz 类型对外提供该实现
     */
    public Instance to(Class<?> toClazz) {
        this.toClazz = toClazz;
        // Registers again so the container also maps the new type to this same Instance.
        IocContainer.getShare().bind(this);
        return this;
    }

    public Instance scope(InstanceScope scope) {
        this.scope = scope;
        return this;
    }

    /**
     * Synchronized so that concurrent first calls create only one singleton.
     */
    synchronized Object get() {
        if (scope == InstanceScope.SCOPE_PROTOTYPE) {
            return newInstance();
        }
        if (singleton == null) {
            singleton = newInstance();
        }
        return singleton;
    }

    private Object newInstance() {
        try {
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("无法创建 " + clazz.getName() + " 的实例", e);
        }
    }
}
