/*
 * Each static helper nests ParameterizedTypeImpl instances. For example, getListOfType(Foo.class)
 * yields a Response type with one argument, which is itself a List type with the argument Foo.
 */
package com.bellator.haowawang.data;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 带 data 的直播接口返回。泛型在运行时被擦除，所以 Gson 解析时用 getType 等方法构造的 Type。
 */
public class Response<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    /**
     * Response&lt;V&gt;
     */
    public static <V> Type getType(Class<V> v) {
        return new ParameterizedTypeImpl(Response.class, new Type[]{v});
    }

    /**
     * Response&lt;List&lt;V&gt;&gt;
     */
    public static <V> Type getListOfType(Class<V> v) {
        return new ParameterizedTypeImpl(Response.class,
                new Type[]{new ParameterizedTypeImpl(List.class, new Type[]{v})});
    }

    /**
     * Response&lt;Map&lt;K, V&gt;&gt;
     */
    public static <K, V> Type getMapOfType(Class<K> k, Class<V> v) {
        return new ParameterizedTypeImpl(Response.class,
                new Type[]{new ParameterizedTypeImpl(Map.class, new Type[]{k, v})});
    }

    /**
     * 请求成功且 data 不为 null。
     */
    public static boolean isNotDataNull(Response<?> response) {
        // isSuccess runs first, so a null response returns false before getData is reached.
        return isSuccess(response) && response.getData() != null;
    }
}
