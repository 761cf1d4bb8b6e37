/*
 * Runtime field annotation read by reflection; because pk defaults to false, a plain @Column field
 * is an ordinary column.
 */
package net.duohuo.dhroid.db.ann;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在字段上；pk 为 true 的字段是自增主键。实体的其它非 static、非 transient 字段也都存为列。
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    boolean pk() default false;
}
