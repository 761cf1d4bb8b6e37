/*
 * Keeps per-merchant cache rows in four OrmLite tables; each row holds a raw JSON response, the
 * merchant id, a save time, an expiry 24 hours later and an API path. Seat and goods list rows are
 * inserted with is_new 0, while the queries and the plain deletes only touch rows with is_new 1. A
 * new batch therefore stays unread until the update method sets is_new to 1 for all of that
 * merchant's rows, and the sync-failed deletes drop rows still at 0. Category rows hold one
 * response per merchant, and their save time serves as the last sync time.
 */
package com.bellator.haowawang.util.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.haowawang.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCategoryCacheBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Function:   缓存数据库,包含座位-房间-商品数据的增删改查
 */

public class OrmDataBaseUtil {

    /**
     * 根据商家id查询座位缓存数据
     *
     * @param mContext
     * @param master_id
     * @return
     */
    public static List<SeatCacheBean> querySeatCacheBean(Context mContext, String master_id) throws SQLException {

        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Rows still at is_new 0, written by saveSeatListToDb and not yet promoted, are left out.
        // The result may hold several rows, one per saved response, and is empty when the merchant
        // has none.
        List<SeatCacheBean> list = seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();

        return list;
    }

    /**
     * 根据商家id查询商品缓存数据
     *
     * @param mContext
     * @param master_id
     * @return
     */
    public static List<GoodsBaseCacheBean> queryGoodsCacheBean(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        // Same filter as the seat query: only this merchant's promoted rows (is_new 1) are
        // returned, and an SQLException reaches the caller.
        return goodsDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
    }

    /**
     * 删除房间缓存
     */
    public static void deletCategoryBean(Context mContext, String master_id) {
        try {
            Dao<SeatCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
            List<SeatCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            // Only the first matching row is deleted, so if a merchant has several category rows
            // the rest remain. An SQLException is printed and swallowed, so the caller cannot tell
            // that the delete failed.
            if (!CollectionUtils.isEmpty(beans)) {
                SeatCategoryCacheBean bean = beans.get(0);
                dao.delete(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 过程: merchant - seat_category
     * 步骤：（1）请求完以后：先删除seat_category中该商家的缓存数据  （2） 创建seat_category对象,赋值：{商家id/json数据/日期/失效日期/seat_api}
     * 缓存房间数据seat_category：{商家id/json数据/日期/到期日期/room_api}
     */
    public static void saveCategoryBeanToDb(Context mContext, String result, String master_id) {

        try {
            // The old row is removed first, so the new response does not pile up among the rows
            // that getSeatSyncLastTime reads when it takes the last one.
            deletCategoryBean(mContext, master_id);
            Dao<SeatCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
            SeatCategoryCacheBean bean;
            List<SeatCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            // After the delete this list is empty when the merchant had at most one row, and a new
            // bean is built. Otherwise the last remaining row object is filled with the new values
            // and passed to create.
            if (CollectionUtils.isEmpty(beans)) {
                bean = new SeatCategoryCacheBean();
            } else {
                bean = beans.get(beans.size() - 1);
            }
            bean.setMerchant_id(master_id);
            bean.setJson(result);

            Date start = new Date(System.currentTimeMillis());
            // 86400000 ms is 24 hours: a save at 1,000,000 ms gets an expiry of 87,400,000 ms. The
            // two currentTimeMillis calls can differ by a few ms, so the gap is not exact.
            Date expire = new Date(System.currentTimeMillis() + 86400000L);
            bean.setDate(start);
            bean.setExpired(expire);
            bean.setUrl_api("/android_app/Seat/roomV2");

            // Any SQLException from the lookup or the insert is printed and swallowed below, so
            // callers get no signal of failure.
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存座位列表到缓存
     */
    public static void saveSeatListToDb(Context mContext, String result, String master_id) {
        SeatCacheBean bean = new SeatCacheBean();
        bean.setMerchant_id(master_id);
        bean.setJson(result);
        // New rows start at is_new 0, so the query methods ignore them until updateSeatsFromDb
        // runs.
        bean.setIs_new(0);

        Date start = new Date(System.currentTimeMillis());
        Date expire = new Date(System.currentTimeMillis() + 86400000L);
        bean.setDate(start);
        bean.setExpired(expire);
        bean.setUrl_api("/android_app/Seat/roomSeatV2");
        try {
            // Every call inserts a new row and nothing is replaced, so repeated saves for one
            // merchant add one row per response.
            OrmLiteUtil.getHelper(mContext).getSeatCacheDao().create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除seat,seat原始数据
     */
    public static void deleteSeatsFromDb(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Only promoted rows are removed, which leaves the rows still at 0 from the latest save.
        // Calling this before updateSeatsFromDb therefore swaps the old data for the new batch.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
        seatDao.delete(seatBases);
    }

    /**
     * 删除座位下载失败的缓存
     */
    public static void deleteSeatsSyncFailed(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Removes the rows of a batch that was never promoted, so the previously promoted data
        // stays readable.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 0).query();
        seatDao.delete(seatBases);
    }

    /**
     * 删除seat,seat原始数据
     */
    public static void deleteSeatsAll(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Removes every seat row of the merchant, whatever its is_new value.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", master_id).query();
        seatDao.delete(seatBases);
    }

    /**
     * 更新Seat原始数据，将同步获取的最新数据的is_new字段值变为1
     */
    public static void updateSeatsFromDb(Context mContext, String master_id) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        UpdateBuilder<SeatCacheBean, Integer> updateBuilder = seatDao.updateBuilder();
        // update the value of your field(s)
        updateBuilder.updateColumnValue("is_new", 1);
        // The where clause matches on merchant only, so every row of that merchant is set to 1,
        // including rows already promoted. Old promoted rows that were not deleted beforehand
        // therefore stay readable next to the new ones.
        updateBuilder.where().eq("merchant_id", master_id);
        updateBuilder.update();
    }

    /**
     * 删除GoodsCategory
     *
     * @param mContext
     * @param master_id
     */
    public static void deleteGoodsCategory(Context mContext, String master_id) {
        try {
            Dao<GoodsCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
            List<GoodsCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            // As with seat categories, only the first matching row is deleted, and errors are
            // printed rather than thrown.
            if (!CollectionUtils.isEmpty(beans)) {
                GoodsCategoryCacheBean bean = beans.get(0);
                dao.delete(bean);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存goodsCategory
     *
     * @param mContext
     * @param result
     * @param master_id
     */
    public static void saveGoodsCategoryToDb(Context mContext, String result, String master_id) {
        // This call sits outside the try because it catches its own SQLException, so a failed
        // delete does not stop the save.
        deleteGoodsCategory(mContext,master_id);
        try {
            Dao<GoodsCategoryCacheBean, Integer> dao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
            GoodsCategoryCacheBean bean;
            List<GoodsCategoryCacheBean> beans = dao.queryBuilder().where().eq("merchant_id", master_id).query();
            // Empty unless the merchant had more than one category row; otherwise the last
            // remaining row object is refilled and passed to create.
            if (CollectionUtils.isEmpty(beans)) {
                bean = new GoodsCategoryCacheBean();
            } else {
                bean = beans.get(beans.size() - 1);
            }

            bean.setMerchant_id(master_id);
            bean.setJson(result);

            Date start = new Date(System.currentTimeMillis());
            Date expire = new Date(System.currentTimeMillis() + 86400000L);
            bean.setDate(start);
            bean.setExpired(expire);

            bean.setUrl_api("android_app/Goods/categoryV2");

            dao.create(bean);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存Goods
     *
     * @param mContext
     * @param result
     * @param master_id
     */
    public static void saveGoodsListToDb(Context mContext, String result, String master_id) {
        GoodsBaseCacheBean bean = new GoodsBaseCacheBean();
        bean.setMerchant_id(master_id);
        bean.setJson(result);
        // Starts unpromoted like the seat rows; updateGoodsListFromDb makes it visible to
        // queryGoodsCacheBean.
        bean.setIs_new(0);
        Date start = new Date(System.currentTimeMillis());
        Date expire = new Date(System.currentTimeMillis() + 86400000L);
        bean.setDate(start);
        bean.setExpired(expire);

        bean.setUrl_api("/android_app/Goods/getGoodsV2");
        try {
            OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao().create(bean);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除Goods
     *
     * @param mContext
     * @param master_id
     * @throws SQLException
     */
    public static void deleteGoodsListFromDb(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        // Removes only promoted goods rows, keeping an unpromoted batch so it can be promoted
        // afterwards.
        List<GoodsBaseCacheBean> goodsBases = goodsDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 1).query();
        goodsDao.delete(goodsBases);
    }

    /**
     * 删除Goods列表中,同步失败的缓存
     */
    public static void deleteGoodsSyncFailed(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        // Drops the goods rows of a batch that was never promoted, leaving the promoted data in
        // place.
        List<GoodsBaseCacheBean> goodsBases = goodsDao.queryBuilder().where().eq("merchant_id", master_id).and().eq("is_new", 0).query();
        goodsDao.delete(goodsBases);
    }

    /**
     * Goods ...is_new:1
     *
     * @param mContext
     * @param master_id
     * @throws SQLException
     */
    public static void updateGoodsListFromDb(Context mContext, String master_id) throws SQLException {
        Dao<GoodsBaseCacheBean, Integer> goodsDao = OrmLiteUtil.getHelper(mContext).getGoodsBaseCacheDao();
        UpdateBuilder<GoodsBaseCacheBean, Integer> updateBuilder = goodsDao.updateBuilder();
        // update the value of your field(s)
        updateBuilder.updateColumnValue("is_new", 1);
        // Promotes every goods row of the merchant, including rows already at 1, so stale promoted
        // rows left in place are read along with the new ones.
        updateBuilder.where().eq("merchant_id", master_id);
        updateBuilder.update();
    }

    /**
     * 根据roomId,获取当前seatBases
     */
    public static List<SeatBaseInfoBean.DataBean.SeatBean> getSeatBeasByRoomId(Context mContext, String masterId
            , String mRoomId) throws SQLException {
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        // Only promoted rows are read, and each row's JSON is parsed again on every call; no
        // result is kept between calls.
        List<SeatCacheBean> seatBases = seatDao.queryBuilder().where().eq("merchant_id", masterId).and().eq("is_new", 1).query();
        List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();

        for(SeatCacheBean base:seatBases){
            SeatBaseInfoBean bean = FastJsonUtil.model(base.getJson(), SeatBaseInfoBean.class);
            SeatBaseInfoBean.DataBean data = bean.getData();
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_list = data.getSeat();
            // Seats from all rows are joined in row order before filtering, so a seat present in
            // two rows appears twice in the result.
            seat_list_copy.addAll(seat_list);
        }

        return getCategorySeatList(seat_list_copy,mRoomId);
    }
    //以当前房间id过滤出当前房间内的座位

    /**
     * 根据房间过滤座位
     */
    public static List<SeatBaseInfoBean.DataBean.SeatBean> getCategorySeatList(List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all, String mRoomId) {
        List<SeatBaseInfoBean.DataBean.SeatBean> list = new ArrayList<>();
        for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_list_all) {
            // equals is called on mRoomId, so mRoomId must not be null, while a seat whose room
            // type id is null is skipped. Example: room id "3" with seats of type "3", "5", "3"
            // gives the first and third seats in input order; an empty input gives an empty list.
            if (mRoomId.equals(mSeatBean.getC_room_type_id())) {
                list.add(mSeatBean);
            }
        }

        return list;
    }

    /**
     * 获取座位的最后一次同步时间
     *
     * @param mContext
     * @param master_id
     * @return
     * @throws SQLException
     */
    public static long getSeatSyncLastTime(Context mContext, String master_id) throws SQLException {
        long time;
        Dao<SeatCategoryCacheBean, Integer> seatCategoryDao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
        List<SeatCategoryCacheBean> caches = seatCategoryDao.queryBuilder().where().eq("merchant_id", master_id).query();
        // The last row of the query result is taken as the latest, and with no row the method
        // returns -1. The time comes from the category table, written by saveCategoryBeanToDb, not
        // from the seat rows.
        if (!CollectionUtils.isEmpty(caches)) {
            SeatCategoryCacheBean cache = caches.get(caches.size() - 1);
            time = cache.getDate().getTime();
        } else {
            time = -1;
        }

        return time;

    }

    /**
     * 获取商品的最后一次同步时间
     *
     * @param mContext
     * @param master_id
     * @return
     * @throws SQLException
     */
    public static long getGoodsSyncLastTime(Context mContext, String master_id) throws SQLException {
        long time;
        Dao<GoodsCategoryCacheBean, Integer> goodsCategoryDao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
        List<GoodsCategoryCacheBean> caches = goodsCategoryDao.queryBuilder().where().eq("merchant_id", master_id).query();
        // Mirrors getSeatSyncLastTime on the goods category table: the save time of the last row
        // in milliseconds, or -1 when none exists.
        if (!CollectionUtils.isEmpty(caches)) {
            GoodsCategoryCacheBean cache = caches.get(caches.size() - 1);
            time = cache.getDate().getTime();
        } else {
            time = -1;
        }
        return time;
    }
}
