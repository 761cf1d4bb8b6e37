package com.bellator.haowawang.util.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.haowawang.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCategoryCacheBean;

import java.sql.SQLException;

/**
 * Database helper which creates the cache tables and provides the DAOs for the app.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "hxecache.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
    /**
     * Used only as the log tag in onUpgrade.
     */
    private String tag = OrmDatabaseHelper.class.getSimpleName();
	
	 // cached DAO objects for the cache tables
    private Dao<SeatCategoryCacheBean, Integer> mSeatCategoryCacheDao = null;
    private Dao<SeatCacheBean, Integer> mSeatCacheDao = null;
    private Dao<GoodsBaseCacheBean, Integer> mGoodsBaseCacheDao = null;
    private Dao<GoodsCategoryCacheBean, Integer> mGoodsCategoryCacheDao = null;

    public OrmDatabaseHelper(Context context) {
        // A null cursor factory means SQLite's default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // All four tables share one try, so if one createTable fails, the tables after it in this
        // list are not created.
        try {
            TableUtils.createTable(connectionSource, SeatCategoryCacheBean.class);
            TableUtils.createTable(connectionSource, SeatCacheBean.class);
            
            TableUtils.createTable(connectionSource, GoodsCategoryCacheBean.class);
            TableUtils.createTable(connectionSource, GoodsBaseCacheBean.class);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. Only logs the versions.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only logs the versions, so raising DATABASE_VERSION leaves the existing tables and their
        // columns as they are.
        LogUtil.d(tag, "onUpgrade:" + oldVersion + "|newVersion:" + newVersion);
    }

    /**
     * Returns the Database Access Object (DAO) for the SeatCacheBean class. It will create it or just give the cached
     * value.
     */
    public Dao<SeatCacheBean, Integer> getSeatCacheDao() throws SQLException {
        // The DAO is made on first use and then reused until the field is set back to null.
        if (mSeatCacheDao == null) {
        	mSeatCacheDao = getDao(SeatCacheBean.class);
        }
        return mSeatCacheDao;
    }
    
    public Dao<SeatCategoryCacheBean, Integer> getSeatCategoryCacheDao() throws SQLException {
        // Made on first use and then reused.
        if (mSeatCategoryCacheDao == null) {
        	mSeatCategoryCacheDao = getDao(SeatCategoryCacheBean.class);
        }
        return mSeatCategoryCacheDao;
    }
    
    public Dao<GoodsBaseCacheBean, Integer> getGoodsBaseCacheDao() throws SQLException {
    	// Made on first use and then reused until close sets the field to null.
    	if (mGoodsBaseCacheDao == null) {
    		mGoodsBaseCacheDao = getDao(GoodsBaseCacheBean.class);
    	}
    	return mGoodsBaseCacheDao;
    }
    
    public Dao<GoodsCategoryCacheBean, Integer> getGoodsCategoryCacheDao() throws SQLException {
    	// Made on first use and then reused.
    	if (mGoodsCategoryCacheDao == null) {
    		mGoodsCategoryCacheDao = getDao(GoodsCategoryCacheBean.class);
    	}
    	return mGoodsCategoryCacheDao;
    }
    
    /**
     * Close the database connections and clear the cached seat and goods DAOs.
     */
    @Override
    public void close() {
        // Runs the superclass close first, then sets the seat and goods base DAO fields to null so
        // the next getter call makes new ones.
        super.close();
        mSeatCacheDao = null;
        mGoodsBaseCacheDao =null;
    }
}
