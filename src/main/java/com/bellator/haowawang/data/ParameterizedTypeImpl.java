/*
 * Describes a generic type at run time as a raw class plus type arguments with no owner, so code
 * built on java.lang.reflect can be given types such as a List of a given class. Arguments are
 * copied in and copied out, so neither the caller's array nor the returned one can change the
 * stored arguments.
 */
package com.bellator.haowawang.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * 运行时构造的泛型类型，如 ResponsePaging&lt;List&lt;V&gt;&gt;，供 Gson 解析带泛型的返回。
 * 只用于顶层类，所以没有 owner 类型。
 */
public class ParameterizedTypeImpl implements ParameterizedType {

    private final Class<?> raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class<?> raw, Type[] args) {
        this.raw = raw;
        // 复制成 Type[]，调用方传入的可能是 Class[]。
        this.args = args != null ? Arrays.copyOf(args, args.length, Type[].class) : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        return Arrays.copyOf(args, args.length, Type[].class);
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType that = (ParameterizedType) o;
        // Equal to any ParameterizedType, whether from this class or not, that has the same raw
        // class, no owner and element-wise equal arguments. Nested instances compare through their
        // own equals.
        return raw.equals(that.getRawType()) && that.getOwnerType() == null
                && Arrays.equals(args, that.getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        // Built from the same two parts that equals compares, so equal instances give equal
        // hashes.
        return Arrays.hashCode(args) ^ raw.hashCode();
    }
}
