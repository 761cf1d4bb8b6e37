/*
 * Response wrapper whose data is a DataPaging of T, plus helpers that build reflective Types and
 * test for a usable payload.
 */
package com.bellator.haowawang.data;

import java.lang.reflect.Type;
import java.util.List;

public class ResponsePaging<T> extends Response<DataPaging<T>> {


    /**
     * Builds the Type ResponsePaging<V>, keeping the type argument that erasure drops from
     * ResponsePaging.class.
     */
    public static <V> Type getType(Class<V> v) {
        return new ParameterizedTypeImpl(ResponsePaging.class, new Type[]{v});
    }

    public static <V> Type getListOfType(Class<V> v) {
        return new ParameterizedTypeImpl(ResponsePaging.class,
                new Type[]{new ParameterizedTypeImpl(List.class,
                        new Class[]{v})});
    }


    /**
     * && stops at the first false, so getData() is called only after isSuccess passes.
     */
    public static boolean isNotDataNull(ResponsePaging<?> responsePaging) {
        return isSuccess(responsePaging) && responsePaging.getData() != null
                && responsePaging.getData().getData() != null;

    }
}
