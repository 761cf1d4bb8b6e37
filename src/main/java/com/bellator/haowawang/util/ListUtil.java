package com.bellator.haowawang.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 列表去重
 */
public class ListUtil {

    private ListUtil() {
    }

    /**
     * 去重（按equals/hashCode），不保证原顺序
     */
    public static <T> List<T> removeDuplicate(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<>(new HashSet<>(list));
    }

    /**
     * 去重并保持首次出现的顺序
     */
    public static <T> List<T> removeDuplicateWithOrder(List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
