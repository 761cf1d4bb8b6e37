/*
 * Static entry point: stores the Application for later lookups and starts bindings, each of which
 * is registered under its implementation class right away.
 */
package net.duohuo.dhroid.ioc;

import android.app.Application;

/**
 * 容器入口：保存应用对象，登记接口与实现的绑定。
 */
public class Ioc {

    private static Application application;

    public static void initApplication(Application app) {
        application = app;
    }

    /**
     * 应用对象，initApplication 之前为 null
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 登记实现类，随后用 to(接口) 指定对外类型，scope 指定作用域
     */
    public static Instance bind(Class<?> clazz) {
        // Until to is called, the binding can be reached only through the implementation class
        // itself.
        Instance instance = new Instance(clazz);
        IocContainer.getShare().bind(instance);
        return instance;
    }
}
