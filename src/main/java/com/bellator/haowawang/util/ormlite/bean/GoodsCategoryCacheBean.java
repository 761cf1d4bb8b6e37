package com.bellator.haowawang.util.ormlite.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 食物类型
 */
@DatabaseTable(tableName = "goods_category")
public class GoodsCategoryCacheBean extends BaseCacheBean {


}
