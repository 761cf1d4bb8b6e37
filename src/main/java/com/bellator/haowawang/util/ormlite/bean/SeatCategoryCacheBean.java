package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 座位类型
 */
@DatabaseTable(tableName = "seat_category_cache")
public class SeatCategoryCacheBean extends BaseCacheBean {

}
