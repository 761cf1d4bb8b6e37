/*
 * Stores a remark tag with an id, a name and a chosen flag. Equality and hashing use id and name
 * together and leave choosed out, so toggling the selection never changes equality or a tag's
 * place in a HashSet.
 */
package com.bellator.haowawang.data.goods;

import com.bellator.haowawang.data.BaseInfo;

/**
 * 菜品备注标签；choosed 为点菜时是否选中。两个标签 id 和文字都相同时视为同一个，用于比较点菜行的备注是否一致。
 */
public class GoodsRemarkInfo extends BaseInfo {
    private String id;
    private String name;
    private boolean choosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * The getClass comparison means an instance of a subclass never equals a plain
     * GoodsRemarkInfo, even with the same id and name.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GoodsRemarkInfo other = (GoodsRemarkInfo) obj;
        return (id == null ? other.id == null : id.equals(other.id))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    /**
     * Combines the two hashes as 31 times the id hash plus the name hash, with null counting as 0.
     * For example, null id and null name give 0, consistent with equals treating both nulls as
     * equal.
     */
    @Override
    public int hashCode() {
        return 31 * (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }
}
