/*
 * Stores the inherited cache fields unchanged in the goods_base table.
 */
package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "goods_base")
public class GoodsBaseCacheBean extends BaseCacheBean {

}
