/*
 * Stores the inherited cache fields in the goodscache table, plus a category_id column kept
 * alongside each cached row.
 */
package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 商品缓存
 */
@DatabaseTable(tableName = "goodscache")
public class GoodsCacheBean extends BaseCacheBean {

    @DatabaseField
    String category_id;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
