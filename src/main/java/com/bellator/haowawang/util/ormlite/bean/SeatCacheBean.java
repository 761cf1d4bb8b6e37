package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 座位缓存
 */
@DatabaseTable(tableName = "seatcache")
public class SeatCacheBean extends BaseCacheBean {


}
