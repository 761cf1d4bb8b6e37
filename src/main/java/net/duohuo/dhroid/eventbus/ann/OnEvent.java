package net.duohuo.dhroid.eventbus.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在方法上，EventInjectUtil.inject 时登记为名为 name 的事件的处理方法。方法的参数依次接收
 * fireEvent 传出的参数，个数和类型不符的处理方法不会被调用。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {

    /** 事件名 */
    String name();

    /** true：在主线程执行；false：在后台线程执行 */
    boolean ui() default false;

    /** true：先于同一事件的其它处理方法执行 */
    boolean onBefore() default false;
}
