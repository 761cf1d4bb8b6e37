/*
 * Clears the app's cache and resyncs seat and goods data from the server. Clearing asks for
 * confirmation, then clearData deletes internal and external cache on a worker thread and posts
 * WIPE_CACHE_RETURN. The handler uses that message to close the progress dialog and set
 * isWipeCache, so later taps only toast. Each sync shows mProgressLoading and requests categories
 * plus page 1. The results arrive as events; the base handlers save each page and request the next
 * until the last, then run the final delete and update on the database and close the dialog. Both
 * syncs share mProgressLoading, so its message shows whichever ran last.
 */
package com.bellator.haowawang.activity.home.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.setting.utils.WipeCacheUtils;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.seatorder.GoodsListBase;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ormlite.OrmDataBaseUtil;
import com.bellator.haowawang.view.dialog.ToastDialog;

import java.sql.SQLException;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;

//清除缓存页面
public class WipeCacheActivity extends BaseActivity {

    /**
     * The only message the handler acts on; any other is ignored.
     */
    private final int WIPE_CACHE_RETURN = 0X00;
    @InjectView(id = R.id.liner_sync_data)
    LinearLayout liner_sync_data;
    @InjectView(id = R.id.tv_sync_goods)
    TextView tv_sync_goods;
    @InjectView(id = R.id.tv_sync_seats)
    TextView tv_sync_seats;
    /**
     * Kept in memory only, so reopening this screen allows clearing again.
     */
    private boolean isWipeCache = false;
    private String tag = "WipeCacheActivity";
    /**
     * Set by clearData and dismissed by the handler once the worker finishes.
     */
    Dialog dialog;
    /**
     * Built without a Looper while the activity is created, so it is bound to the main thread and
     * handleMessage may close the dialog and show a toast. Returning false is harmless because
     * Handler's own handleMessage does nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WIPE_CACHE_RETURN) {
                isWipeCache = true;
                dialog.dismiss();
                Toast.makeText(WipeCacheActivity.this, "缓存清除成功", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wipecache;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Once set, these listeners handle taps on the two sync rows and call the sync methods
        // directly, since binding was just checked.
        if (BooleanConfig.isBind(mContext) && !BooleanConfig.isChainHeadAdmin(mContext)){
            liner_sync_data.setVisibility(View.VISIBLE);
            tv_sync_seats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncSeatBase();
                }
            });

            tv_sync_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncGoodsBase();
                }
            });
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_wipecache) {
            // After one successful clear in this screen's life, the dialog is skipped and only a
            // toast appears.
            if (!isWipeCache) {
                //调用清除缓存方法的逻辑
                final ToastDialog dialog = new ToastDialog(this);
                dialog.show();
                dialog.setDialogListener(new ToastDialog.onDialogListener() {
                    @Override
                    public void onDialog(View v) {
                        dialog.dismiss();
                        // Any id other than tv_cancel counts as confirmation.
                        if (v.getId() == R.id.tv_cancel) {
                            Toast.makeText(WipeCacheActivity.this, "取消操作...", Toast.LENGTH_SHORT).show();
                        } else {
                            clearData();
                        }
                    }
                });

            } else {
                Toast.makeText(this, "您已经清除了缓存,不用再清除...", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tv_sync_seats){
            // Unbound accounts are sent to create a merchant instead of syncing.
            if (!BooleanConfig.isBind(this)){
                startActivity(new Intent(mContext, MerchantCreateActivity.class));
            }else {
                syncSeatBase();
            }
        }else if (v.getId() == R.id.tv_sync_goods){
            if (!BooleanConfig.isBind(this)){
                startActivity(new Intent(mContext, MerchantCreateActivity.class));
            }else {
                syncGoodsBase();
            }
        }
    }

    private void syncGoodsBase() {
        try {
            // The dialog stays up until a goods result handler dismisses it.
            mProgressLoading.setMessage("同步菜品中,请勿操作...");
            mProgressLoading.show();
            CommonUtils.syncGoodsCategoryBaseInfo(mContext);
            // Page 1 starts the chain that handleSyncGoodsListBase continues one page per event.
            CommonUtils.syncGoodsBaseInfo(mContext,1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void syncSeatBase() {
        try {
            mProgressLoading.setMessage("同步座位中,请勿操作...");
            mProgressLoading.show();
            CommonUtils.syncSeatsCategoryInfo(mContext);
            // Page 1 starts the chain that handleSyncSeatBase continues one page per event.
            CommonUtils.syncSeatsBaseInfo(mContext,1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void clearData() {
        // The progress dialog comes from the shared IoC container rather than being created here.
        IDialog dialoger = IocContainer.getShare().get(IDialog.class);
        if (dialoger != null) {
            dialog = dialoger.showProgressDialog(this, "正在清除缓存");
        }
        dialog.show();
        Runnable wipeCacheRunnable = new Runnable() {
            @Override
            public void run() {
                WipeCacheUtils.cleanInternalCache(WipeCacheActivity.this);
                WipeCacheUtils.cleanExternalCache(WipeCacheActivity.this);
                // 后台完成通知
                handler.sendEmptyMessage(WIPE_CACHE_RETURN);
            }
        };
        // File deletion runs off the main thread; the handler message brings control back.
        new Thread(wipeCacheRunnable).start();
    }

    //同步商品分类基本信息
    @OnEvent(name="goods_category_sync",onBefore = false,ui = true)
    public void handleSyncGoodsCategory(String syncResult){
        //跟新或者保存到数据库中
        OrmDataBaseUtil.saveGoodsCategoryToDb(mContext,syncResult,userinfo.getMaster_id());
    }
    //同步座位分类基本信息
    @OnEvent(name="seat_category_sync",onBefore = false,ui = true)
    public void handleSyncSeatCategory(String syncSeatResult){
        // Stores the category result against the current master id, as the goods category handler
        // does.
        OrmDataBaseUtil.saveCategoryBeanToDb(mContext,syncSeatResult,userinfo.getMaster_id());
    }
    //同步座位具体的信息
    @OnEvent(name="seatbase_sync",onBefore = false,ui = true)
    public void handleSyncSeatBase(String syncSeatResult){
        // Each event carries one page; paging tells which page this was and how many there are.
        SeatBaseInfoBean bean = FastJsonUtil.model(syncSeatResult, SeatBaseInfoBean.class);
        if (bean.isResult()){
            SeatBaseInfoBean.DataBean data = bean.getData();
            data.getSeat();
            SeatBaseInfoBean.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            //保存到数据库中
            OrmDataBaseUtil.saveSeatListToDb(mContext,syncSeatResult,userinfo.getMaster_id());
            // When more pages remain, the next one is requested and the dialog text shows the page
            // being fetched. Example: page 2 of 5 shows "第3页/总共5页" and requests page 3; page 5 of
            // 5 falls to the else branch.
            if (currentPage < pageAll){
                LogUtil.d(tag,"currentPage:"+currentPage);
                ++currentPage;
                // 继续同步
                try {
                    mProgressLoading.setMessage("第"+currentPage+"页/总共"+pageAll+"页");
                    CommonUtils.syncSeatsBaseInfo(mContext,currentPage);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }else {
                LogUtil.d(tag,"获取了:"+currentPage+"次");
                //同步完成
                try {
                    // Runs only after the last page is saved. On SQLException the dialog closes
                    // with a failure toast, and the return skips the success toast and
                    // setCacheSeatSync, so that flag is set only when both calls succeed.
                    OrmDataBaseUtil.deleteSeatsFromDb(mContext,userinfo.getMaster_id());
                    OrmDataBaseUtil.updateSeatsFromDb(mContext,userinfo.getMaster_id());
                } catch (SQLException e) {
                    e.printStackTrace();
                    mProgressLoading.dismiss();
                    ToastUtil.showToast(mContext,R.string.sync_seats_failed);
                    return;
                }
                mProgressLoading.dismiss();
                ToastUtil.showToast(mContext,R.string.sync_seat_success);
                // 座位同步成功
                BooleanConfig.setCacheSeatSync(mContext,true);
            }
        }else {
            // 结果不成功
            try {
                // A failed result also deletes all stored seats for this master id.
                mProgressLoading.dismiss();
                OrmDataBaseUtil.deleteSeatsAll(mContext,userinfo.getMaster_id());
                ToastUtil.showToast(mContext,R.string.sync_seats_failed);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    //同步商品的具体信息
    @OnEvent(name="goodsbase_sync",onBefore = false,ui = true)
    public void handleSyncGoodsListBase(String goodsResult){
        GoodsListBase bean = FastJsonUtil.model(goodsResult, GoodsListBase.class);
        if (bean.isResult()){
            GoodsListBase.DataBean data = bean.getData();
            data.getGoods();
            GoodsListBase.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            //保存到数据库中
            OrmDataBaseUtil.saveGoodsListToDb(mContext,goodsResult,userinfo.getMaster_id());
            // Unlike the seat handler, the text shows the page just saved, before the increment:
            // page 2 of 5 shows "第2页/总共5页" and requests page 3.
            if (currentPage < pageAll){
                mProgressLoading.setMessage("第"+currentPage+"页/总共"+pageAll+"页");
                ++currentPage;
                CommonUtils.syncGoodsBaseInfo(mContext,currentPage);
            }else {
                // 同步完成
                try {
                    // The dialog closes before the delete and update. A SQLException there is only
                    // printed, so neither toast appears, and no sync flag is set for goods.
                    mProgressLoading.dismiss();
                    OrmDataBaseUtil.deleteGoodsListFromDb(mContext, userinfo.getMaster_id());
                    OrmDataBaseUtil.updateGoodsListFromDb(this, userinfo.getMaster_id());
                    ToastUtil.showToast(mContext, R.string.sync_goods_success);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }else {
            // A failed result only closes the dialog and shows a toast; stored goods are left as
            // they are.
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext,R.string.sync_goods_failed);
        }
    }
}
