package com.bellator.haowawang.util;

import java.util.Collection;

/**
 * 集合工具
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * 集合为null或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
