package net.duohuo.dhroid.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 View 字段上，InjectUtil.inject 时按 id 查找控件赋值；click 为点击时调用的方法名，
 * 该方法可带一个 View 参数或不带参数。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

    int id();

    String click() default "";
}
