/*
 * Returns the ORMLite helper that OpenHelperManager keeps for the application context. It hands
 * out one reference-counted instance that is shared across callers.
 */
package com.bellator.haowawang.util.ormlite;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * 取得缓存数据库(hxecache.db)的OrmDatabaseHelper，全应用共用一个实例
 */
public class OrmLiteUtil {

    private OrmLiteUtil() {
    }

    public static OrmDatabaseHelper getHelper(Context context) {
        return OpenHelperManager.getHelper(context.getApplicationContext(), OrmDatabaseHelper.class);
    }
}
