/*
 * Runs the goods-ordering screen for a seat order or a fast-food order. At startup it picks one of
 * three goods-list modes: a sticky-header list loaded through ElMenEvents, a flat list paged one
 * category at a time, or a full list read from the ORMLite cache and refilled page by page from
 * the server. Network replies arrive in @OnEvent methods whose names match the event strings
 * passed to CommonTask and ElMenTask. The bottom bar follows ElMenEvents' static order list.
 * Submitting goes to ElMenEvents.submitOrder, or in fast-food mode saves an OrderPutInfo locally
 * and may open checkout. Static flags on BooleanConfig and Config are set and reset across the
 * lifecycle, and onResume needs the helpers initView creates.
 */
package com.bellator.haowawang.activity.home.el_men;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.activity.home.snack.SnackCheckOutActivity;
import com.bellator.haowawang.activity.home.snack.SnackOrderGetActivity;
import com.bellator.haowawang.adapter.el_men.GoodsCategoryListAdapter;
import com.bellator.haowawang.adapter.el_men.GoodsListAdapter;
import com.bellator.haowawang.adapter.el_men.GoodsTypeAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.PagingBean;
import com.bellator.haowawang.data.goods.CategoryGoodsBean;
import com.bellator.haowawang.data.goods.GoodsCategoryBean;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.data.seat.CVirtualSeat;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatList;
import com.bellator.haowawang.data.seatorder.GoodsDisableBean;
import com.bellator.haowawang.data.seatorder.GoodsListBase;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.data.task.ElmenData;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.task.ElMenTask;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogPlusUtil;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ObjectUtil;
import com.bellator.haowawang.util.PopUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ormlite.OrmDataBaseUtil;
import com.bellator.haowawang.util.ormlite.OrmLiteUtil;
import com.bellator.haowawang.util.ormlite.bean.GoodsBaseCacheBean;
import com.bellator.haowawang.util.ormlite.bean.GoodsCategoryCacheBean;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersListView;
import com.bellator.haowawang.view.text.CircleText;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.db.DhDB;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.DhUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnStickyHeaderChangedListener so that scrolling the sticky goods list moves the
 * highlight in the category column.
 */
public class ElMenActivity extends BaseActivity implements OnStickyHeaderChangedListener {

    private String TAG = "ElMenActivity";
    @InjectView(id = R.id.tv_check_added)
    TextView tv_check_added;

    private ElMenEvents elMenEvent;



    private String call_center_id;
    /**
     * Set by setGoodsCategory and indexed by category-column position in setPageGoodsSelection.
     * The positions line up because initCategoryList prepends its recommended entry only under
     * flags that never select the paged mode.
     */
    private List<GoodsCategoryBean.DataBean> goods_category_list;
    /**
     * Footer row views attached to list_goods_content; they stay hidden until showFooterLoading or
     * showFooterNomore runs.
     */
    private LinearLayout footer_loading;
    private TextView tv_footer;
    private ProgressBar pb_footer;
    /**
     * Comes from the "seatInfo" extra, or from the WPOS jsonData payload; its order mark is kept
     * in step with the remark field.
     */
    public SeatInfo seatInfo;
    /**
     * Goods already in the order being edited; null when the activity is launched without the
     * "extra_order_check_goods" extra.
     */
    private ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans;


    /**
     * Remark field inside lv_order's footer; afterTextChanged copies its text into seatInfo.
     */
    EditText orderMark;
    private String title_text;

    @InjectView(id = R.id.tv_elmen_num)
    CircleText tv_num;
    @InjectView(id = R.id.tv_elmen_prices)
    TextView tv_price;
    @InjectView(id = R.id.tv_submit_order)
    TextView tv_submit_order;


    @InjectView(id = R.id.rl_elmen)
    RelativeLayout rl_elmen;

    @InjectView(id = R.id.ll_goods_content)
    StickyListHeadersListView lv_goods;
    @InjectView(id = R.id.list_goods_content)
    ListView list_goods_content;


    @InjectView(id = R.id.lv_goods_type)
    ListView lv_goods_type;
    @InjectView(id = R.id.tv_no_data)
    TextView tv_no_data;

    @InjectView(id = R.id.iv_elmen_order)
    ImageView img_elmen_order;

    /**
     * typeAdapter feeds the category column in every mode, while listAdapter feeds only the sticky
     * list of the normal mode.
     */
    public GoodsTypeAdapter typeAdapter;
    public GoodsListAdapter listAdapter;

    @InjectView(id = R.id.lv_order)
    ListView lv_order;
    @InjectView(id = R.id.ll_goods_select)
    LinearLayout ll_goods_select;


    @InjectView(id = R.id.fast_btn_layout)
    LinearLayout fast_btn_layout;



    @InjectView(id = R.id.fast_order_oper)
    TextView fast_order_oper;
    @InjectView(id = R.id.fast_order_num)
    TextView fast_order_num;
    /**
     * Read from the "virtualseat" extra in fast-food mode; its id and number are used when a
     * scanned order is saved under automatic numbering.
     */
    private CVirtualSeat virtualseat;
    /**
     * Set just before the search screen opens, so that the next onResume plays the slide-in
     * animation once.
     */
    public boolean isToSearch;
    @InjectView(id = R.id.fl_order)
    FrameLayout fl_order;
    @InjectView(id = R.id.login_title)
    TextView login_title;

    private GoodsCategoryListAdapter goodsCategoryAdapter;
    /**
     * Filled from the result data of code 13, written into every saved OrderPutInfo and reset by
     * clearData.
     */
    private String snack_order_mark;
    /**
     * Read by the pop-up callbacks: true shows a "parked" toast, false opens checkout. submitOrder
     * sets it to false; updateOrderUI sets it to true whenever the cart is non-empty.
     */
    private boolean isGuaDan;
    @Inject
    DhDB db;


    // 分页分类
    private List<GoodsListBase.DataBean.GoodsBean> goods_list_all = new ArrayList<>();
    /**
     * Holds one entry per category-column entry, in the same order, so setCacheGoodsSelection can
     * use one position for both.
     */
    private List<CategoryGoodsBean> mCategoryGoodsBeans = new ArrayList<>();

//  分页商品列表
    private int currentNum;
    /**
     * Stops loadMore from sending a second request while one is pending; it is set in loadMore and
     * cleared through setLoading.
     */
    private boolean isLoading;
    /**
     * page starts at 1 in initView, and in paged mode it is restored per category from
     * ElMenEvents' page map.
     */
    private int page, pageAll, countAll;// 页码，总页码,总记录数
    /**
     * Raised by onScroll when the last row is visible and used up by onScrollStateChanged, which
     * then loads more.
     */
    private boolean isLastRow;
    /**
     * Category currently shown in paged mode; loadMore sends it with each further page request.
     */
    private String category_id;
    private String category_name;



    /**
     * Fast-food order being built or restored from a scan. The save methods create it when null,
     * and it is set to null after a successful save or after payment (result 17).
     */
    private OrderPutInfo mOrderPutInfo;
    private OrderApplication application;
    /**
     * Orders parked in the last 24 hours by this merchant user; its size is shown in
     * fast_order_num.
     */
    private List<OrderPutInfo> mOrderInfos;
    /**
     * While true, sticky-header changes leave the category highlight alone; setGoodsTypeUI sets it
     * back to false.
     */
    private boolean isSelectGoodsType;
    private ElMenTask elMenTask;
    private CommonTask mCommonTask;
    @InjectView(id = R.id.bt_error)
  Button bt_error_retry;




    @Override
    protected int getLayoutResId() {
        return R.layout.activity_elmen;
    }

    /**
     * All setup is delegated to initView. onResume uses the elMenEvent and elMenTask objects
     * created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG,"onCreate");

        initView();
    }



    /**
     * 搜索
     */
    public void onSearch(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, SearchActivity.class);
        intent.putExtra("searchType", 1);
        isToSearch = true;
        startActivityForResult(intent, 3);
    }

    /**
     * Branches on resultCode only, whatever the requestCode. RESULT_OK closes this screen as well,
     * while RESULT_CANCELED refreshes only the counters and the category column.
     */
    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG,"requestCode:"+requestCode);
        LogUtil.d(TAG,"resultCode:"+resultCode);
        if (resultCode == RESULT_OK) {
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            updateOrderUI(false);
        } else if (resultCode == 11) {//扫描返回
            // The scanned order replaces the static order list with goods decoded from its JSON.
            // The title then gets a prefix that depends on whether the order type is mark or seat.
            mOrderPutInfo = (OrderPutInfo) data.getSerializableExtra("order_put_info");
            mOrderPutInfo.setSnack_order_id("");
            String goods_json = mOrderPutInfo.getGoods_list_json();
            List<GoodsOrderInfo> mGoodsOrderInfos = FastJsonUtil.list(goods_json, GoodsOrderInfo.class);
            ElMenEvents.setOrderList(mGoodsOrderInfos);
            if("order_type_mark".equals(mOrderPutInfo.getType())){
                login_title.setText("牌号"+mOrderPutInfo.getName());
            }else if("order_type_seat".equals(mOrderPutInfo.getType())){
                login_title.setText("座号"+mOrderPutInfo.getName());
            }
            BooleanConfig.isFastFoodScan = false;
            // true also refreshes the goods adapters, so that each row shows the restored
            // quantities.
            updateOrderUI(true);
        } else if (resultCode == 13) {//未付款订单
            snack_order_mark =  data.getStringExtra("snack_order_mark");
            updateOrderUI(true);
        } else if (resultCode == 17) {//订单支付完成
            // After payment the cart is emptied and the pending order dropped, so the next save
            // starts a fresh OrderPutInfo.
            elMenEvent.clearShopCart();
            mOrderPutInfo = null;
        }
    }

    /**
     * 进入订单列表
     */
    public void orderClick(View v) {
        if (ElMenEvents.getOrderList().size() == 0) {
            ToastUtil.showToast(this, "亲，您还没点任何菜品额");
        } else {
            Intent intent = new Intent(this, ShopCartActivity.class);
            if(BooleanConfig.isFastFood(mContext)){
                intent.putExtra("orderMark", snack_order_mark);
                intent.putExtra("order_put_info", mOrderPutInfo);
            }else{
                intent.putExtra("seatId", seatInfo.getSeatId());
                intent.putExtra("orderMark", seatInfo.getOrderMark());
                intent.putExtra("orderId", seatInfo.getOrderId());
            }
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Acts only when the clicked view is tv_submit_order and the cart is non-empty. Seat orders go
     * to ElMenEvents.submitOrder. Fast-food orders either go straight to checkout or pass through
     * checkPopWhich.
     */
    public void submitOrder(View v) {
        if(R.id.tv_submit_order == v.getId()){
            if (ElMenEvents.getOrderList().size() == 0) {
                ToastUtil.showToast(this, "所点的菜品不能为空");
            } else {
                if(BooleanConfig.isFastFood(mContext)){
                    // Marks this as a checkout rather than a park, so the pop-up callbacks open
                    // SnackCheckOutActivity after saving.
                    isGuaDan = false;
                    // For a scanned order under automatic numbering ("1"), it saves under the
                    // virtual seat and opens checkout without a pop-up. Config.snack_seat_id is
                    // set before saving because saveSeatOrderInfo copies it.
                    if( BooleanConfig.isFastFoodScan ){//扫描--直接结账
                        //是否自动模式
                        if("1".equals(userinfo.getIs_auto_sn())){
                            //更新座号
                            Config.snack_seat_id = virtualseat.getId();
                            //保存数据库
                            saveSeatOrderInfo(virtualseat.getNo());
                            BooleanConfig.isFastFoodScan = false;
                            //跳结账页面
                            SnackCheckOutActivity.toCheckOutActivity(ElMenActivity.this,mOrderPutInfo,isGuaDan);

                        }else{
                            checkPopWhich();
                        }

                    }else{
                        checkPopWhich();
                    }
                }else{
                    elMenEvent.submitOrder();
                }
            }
        }

    }



    /**
     * Retry reloads through the normal-mode path of ElMenEvents, whatever list mode is active.
     */
    public void btErrorRetry(View v){
        elMenEvent.getGoodsList(false);
    }
    /**
     * Copies the global Config.order_mark into seatInfo on each resume. For seat orders that are
     * not being edited (isOrderCheck false) it asks for the checkout detail, which
     * handleCheckOutDetailEvent receives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startSearchAnim();
        elMenEvent.onResume();
        if(seatInfo!=null){
            seatInfo.setOrderMark(Config.order_mark);
        }
        if(!BooleanConfig.isFastFood(this)){
            if(!BooleanConfig.isOrderCheck){
                elMenTask.getCheckOutDetail(seatInfo.getSeatId(),seatInfo.getOrderId());
            }
        }
    }





    /**
     * 搜索栏启动动画
     */
    public void startSearchAnim() {
        if (isToSearch) {
            isToSearch = false;
            TranslateAnimation animation = new TranslateAnimation(0, 0, -DhUtil.dip2px(this, 50.5f), 0);
            animation.setDuration(250);
            animation.setFillAfter(true);
            rl_elmen.startAnimation(animation);
        }
    }







    @Override
    protected void onPause() {
        super.onPause();
        elMenEvent.onPause();
    }


    /**
     * Shows the footer with a spinner and the loading text; showFooterNomore shows the same footer
     * with the spinner hidden.
     */
    public void showFooterLoading() {
        footer_loading.setVisibility(View.VISIBLE);
        pb_footer.setVisibility(View.VISIBLE);
        tv_footer.setText(R.string.loading);
    }

    public void showFooterNomore() {
        footer_loading.setVisibility(View.VISIBLE);
        pb_footer.setVisibility(View.GONE);
        tv_footer.setText(R.string.loading_bottom);
    }

    /**
     * 增减菜
     *
     * @param seatInfo             座位信息
     * @param mCOrderGoodAuditBean 原订单内菜品
     */
    public static void toElMenActivity(Activity context, SeatInfo seatInfo, ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBean, String callcenterId) {
        BooleanConfig.isOrderCheck = true;
        Intent intent = new Intent(context, ElMenActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        intent.putExtra("extra_order_check_goods", mCOrderGoodAuditBean);
        intent.putExtra("extra_title", "增减");
        intent.putExtra("extra_call_center_id", callcenterId);
        context.startActivityForResult(intent, 21);
        context.finish();
    }


    /**
     * 加菜
     *
     * @param seatInfo 座位信息
     */
    public static void toElMenActivity(Activity context, SeatInfo seatInfo) {
        BooleanConfig.isOrderCheck = false;
        Intent intent = new Intent(context, ElMenActivity.class);
        intent.putExtra("extra_title", "加菜(" + seatInfo.getSeatName() + ")");
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Opens the screen with no seat or title extras, request code 1.
     */
    public static void toElMenActivity(Activity context) {
        BooleanConfig.isOrderCheck = false;
        Intent intent = new Intent(context, ElMenActivity.class);
        context.startActivityForResult(intent, 1);
    }

    /**
     * The order matters: ElMenEvents and the task helpers are created first because the list-mode
     * methods at the end use them. Seat data and audited goods must be set before those methods
     * run.
     */
    private void initView() {
        elMenEvent = new ElMenEvents(this);
        application = (OrderApplication) getApplication();
        mContext = this;
        //  请求服务断接口API
        elMenTask = new ElMenTask(this);
        mCommonTask = new CommonTask(this);

        if (BooleanConfig.isFastFood(mContext)) {
            fast_btn_layout.setVisibility(View.VISIBLE);
            tv_submit_order.setText("结账");
            // 一天内挂起的订单
            mOrderInfos = db.queryList(OrderPutInfo.class, "merchant_user=? and order_put_time>?",
                    application.getMerchantUserId(), System.currentTimeMillis() - 86400000L);
            //扫描进入食客
            virtualseat = (CVirtualSeat) getIntent().getSerializableExtra("virtualseat");
            if(virtualseat != null){
                login_title.setText("座号"+virtualseat.getNo());
            }
        } else {
            fast_btn_layout.setVisibility(View.GONE);
        }


        lv_goods.setDividerHeight(0);
        lv_goods.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

        // The footer is attached here, before showPageGoodsList or showCacheGoodsList call
        // setAdapter on the same list.
        View footerParent = View.inflate(this, R.layout.loading_footer, null);
        footer_loading = (LinearLayout) footerParent.findViewById(R.id.footer_loading);
        pb_footer = (ProgressBar) footerParent.findViewById(R.id.pb_footer);
        tv_footer = (TextView) footerParent.findViewById(R.id.tv_footer);
        list_goods_content.addFooterView(footerParent);


        footer_loading.setVisibility(View.GONE);

        seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");
        title_text = getIntent().getStringExtra("extra_title");
//        服务商 分中心
        call_center_id =  getIntent().getStringExtra("extra_call_center_id");

        // On WPOS, a non-empty "jsonData" extra replaces the seat and call-center id taken above.
        // A JSONException is only logged and leaves those earlier values.
        if (BooleanConfig.IS_WPOS(this)) {
            try {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String result = bundle.getString("jsonData");
                    LogUtil.d(TAG, "通知进入:" + result);
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject ext = new JSONObject(result);
                        JSONObject mSeatInfo = ext.getJSONObject("seat_info");
                      call_center_id=   ext.getString("call_center_id");
                        seatInfo = FastJsonUtil.model(mSeatInfo.toString(), SeatInfo.class);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        if (!StringUtils.isEmpty(title_text)) {
            login_title.setText(title_text);
        }



        // ElMenEvents keeps the same list statically, so it sees the goods already in the edited
        // order.
        mCOrderGoodAuditBeans = (ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean>) getIntent().getSerializableExtra("extra_order_check_goods");
        ElMenEvents.setmCOrderGoodAuditBeans(mCOrderGoodAuditBeans);

        listAdapter = new GoodsListAdapter(this);
        typeAdapter = new GoodsTypeAdapter(this);


        lv_goods.setOnStickyHeaderChangedListener(this);

        View header = new View(this);
        // 0.5dp grey header row used as a top divider for the order list.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DhUtil.dip2px(this, 0.5f)));
        header.setBackgroundColor(getResources().getColor(R.color.no20_gray));
        lv_order.addHeaderView(header);


        tv_num.setBackgroundColor(getResources().getColor(R.color.no5_green));

        View footer = inflater.inflate(R.layout.list_footer, null);
        orderMark = (EditText) footer.findViewById(R.id.edt_order_remark);
        if (seatInfo != null) {
            orderMark.setText(seatInfo.getOrderMark());
        }
        // Keeps seatInfo's order mark in step with the remark field; without a seat the text is
        // kept only in the field.
        orderMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (seatInfo != null) {
                    seatInfo.setOrderMark(s.toString());
                }
            }
        });
        lv_order.addFooterView(footer);
        img_elmen_order.setSelected(false);

        page = 1;
        goodsCategoryAdapter = new GoodsCategoryListAdapter(this);



        // Picks the list mode. Example: on isWindows, not fast food, cache off and paging on, the
        // cache check fails and the paging check picks showPageGoodsList. Outside isWindows only
        // isYiTiJi with Android paging gets the paged mode.
        if (BooleanConfig.isWindows(this)) {
            if (BooleanConfig.isFastFood(this)) {
                if (BooleanConfig.isGoodsPagingSupport(this)){
                    showPageGoodsList();
                } else {
                    showNormalGoodsList();
                }
            } else {
                if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                    showCacheGoodsList();
                } else {
                    if (BooleanConfig.isGoodsPagingSupport(this)){
                        showPageGoodsList();
                    } else {
                        showNormalGoodsList();
                    }
                }
            }
        } else {
            if(BooleanConfig.isYiTiJi(this)) {
                if(BooleanConfig.isAndroidGoodsPageSupport(this)){
                    showPageGoodsList();
                }else {
                    showNormalGoodsList();
                }
            }else {
                showNormalGoodsList();
            }
        }

        LogUtil.d(TAG,"call_center_id:"+call_center_id);
        if(!StringUtils.isEmpty(call_center_id)){
        }
    }


    /**
     * Uses the flat list and the category column, then shows a progress dialog. initGoodsListData
     * dismisses it, or a failed server reply does.
     */
    private void showCacheGoodsList(){
        lv_goods.setVisibility(View.GONE);
        list_goods_content.setVisibility(View.VISIBLE);


        list_goods_content.setAdapter(goodsCategoryAdapter);

        lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_goods_type.setAdapter(typeAdapter);
        mProgressLoading.setMessage("获取菜品数据中...");
        mProgressLoading.show();
        try {
            getGoodsCategoryFromCache();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the JSON of the last cached row for this master id. With no cache it requests
     * categories from the server under "goods_category_base", which handleGoodsCategoryBaseNet
     * receives.
     */
    private void getGoodsCategoryFromCache() throws SQLException {

        Dao<GoodsCategoryCacheBean, Integer> goodsCategoryDao = OrmLiteUtil.getHelper(mContext).getGoodsCategoryCacheDao();
        List<GoodsCategoryCacheBean> caches = goodsCategoryDao.queryBuilder().where().eq("merchant_id",userinfo.getMaster_id()).query();
        if (!CollectionUtils.isEmpty(caches)) {
            LogUtil.d(TAG, "getGoodsCategoryBase cache");
            GoodsCategoryCacheBean cache = caches.get(caches.size() - 1);
            handleGoodsCategoryBase(cache.getJson());
        } else {
            mCommonTask.getGoodsCategoryBase("goods_category_base", "获取菜品分类...", false);
        }
    }



    /**
     * Builds the category column from cached JSON and then loads goods. The category step must
     * come first because getGoodsListFromCache reads typeAdapter's data.
     */
    public void handleGoodsCategoryBase(String result) {
        LogUtil.d(TAG, "handleGoodsCategoryBase:"+result);
        GoodsCategoryBean base = FastJsonUtil.model(result, GoodsCategoryBean.class);
        if (base.isResult()) {
            initCategoryList(base.getData());

            try {
                getGoodsListFromCache();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext, base.getMsg());
        }
    }

    /**
     * Does the same as handleGoodsCategoryBase for a server reply, but first saves the raw JSON so
     * the next launch can read it from the cache.
     */
    @OnEvent(name = "goods_category_base", onBefore = false, ui = true)
    public void handleGoodsCategoryBaseNet(String result) {
        LogUtil.d(TAG, "handleGoodsCategoryBase:" + result);
        GoodsCategoryBean base = FastJsonUtil.model(result, GoodsCategoryBean.class);
        if (base.isResult()) {

            OrmDataBaseUtil.saveGoodsCategoryToDb(this, result, userinfo.getMaster_id());
            initCategoryList(base.getData());
            try {
                getGoodsListFromCache();
            } catch (SQLException e) {
                e.printStackTrace();
            }

        } else {
            mProgressLoading.dismiss();
            ToastUtil.showToast(mContext, base.getMsg());
        }
    }

    /**
     * Asks for disabled flags by category id or by a JSON array of goods ids, page 1 with up to
     * 100 items; handleGoodsDisable receives the reply.
     */
    private void getGoodsDisabled(String category_id,String goodsIds){
        mCommonTask.getGoodsDisable("goods_category_disable","加载中...", false, category_id,goodsIds, 1, 100);
    }

    /**
     * Each cached row holds the JSON of one GoodsListBase page, and their goods are joined in row
     * order. With no rows it starts the server download at the current page with 100 items per
     * page.
     */
    private void getGoodsListFromCache() throws SQLException {

        long start = System.currentTimeMillis();
        LogUtil.d(TAG, "开始查询菜品:"+start);
        List<GoodsBaseCacheBean> goodsBases = OrmDataBaseUtil.queryGoodsCacheBean(this, userinfo.getMaster_id());
        long end = System.currentTimeMillis();
        LogUtil.d(TAG, "结束查询菜品,耗时:"+(end-start)+"ms");
        if (!CollectionUtils.isEmpty(goodsBases)) {

            List<GoodsListBase.DataBean.GoodsBean> goods_list_copy = new ArrayList<GoodsListBase.DataBean.GoodsBean>();
            for (GoodsBaseCacheBean base : goodsBases) {
                GoodsListBase bean = FastJsonUtil.model(base.getJson(), GoodsListBase.class);
                GoodsListBase.DataBean data = bean.getData();
                List<GoodsListBase.DataBean.GoodsBean> goods_list = data.getGoods();
                if(!CollectionUtils.isEmpty(goods_list)){
                    goods_list_copy.addAll(goods_list);
                }
            }
            initGoodsListData(typeAdapter.getData(),goods_list_copy);
        }else {
            mCommonTask.getGoodsListBase("goods_list_base", "获取菜品...", false, page, 100);
        }
    }

    /**
     * Receives one server page at a time. Example: with pageCount 3, pages 1 and 2 each ask for
     * the next page and page 3 finishes the sync. The local pageAll here hides the field, so
     * paged-mode state is not touched.
     */
    @OnEvent(name = "goods_list_base", onBefore = false, ui = true)
    public void handleGoodsListBase(String result) {
        LogUtil.d(TAG, "handleGoodsListBase:" + result);
        GoodsListBase bean = FastJsonUtil.model(result,GoodsListBase.class);
        if (bean.isResult()) {
            GoodsListBase.DataBean data = bean.getData();
            List<GoodsListBase.DataBean.GoodsBean>  goods_list = data.getGoods();
            GoodsListBase.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();

            if(!CollectionUtils.isEmpty(goods_list)){
                goods_list_all.addAll(goods_list);
            }
            // Every page's raw JSON is saved as it arrives, so getGoodsListFromCache can later
            // join the rows.
            OrmDataBaseUtil.saveGoodsListToDb(this,result,userinfo.getMaster_id());
            if(currentPage < pageAll){
                mProgressLoading.setMessage("第"+currentPage+"页/总共"+pageAll+"页");
                LogUtil.d(TAG, "获取菜品次数:"+currentPage);
                currentPage++;
                mCommonTask.getGoodsListBase("goods_list_base", "获取菜品...", false, currentPage, 100);
            }else{

                //获取菜品完毕
                LogUtil.d(TAG, "最后一次获取菜品:"+currentPage);
                try {
                    OrmDataBaseUtil.deleteGoodsListFromDb(this, userinfo.getMaster_id());
                    OrmDataBaseUtil.updateGoodsListFromDb(this, userinfo.getMaster_id());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A copy is passed so that clearing goods_list_all right after does not empty the
                // list handed to initGoodsListData.
                List<GoodsListBase.DataBean.GoodsBean> goods_list_copy = new ArrayList<GoodsListBase.DataBean.GoodsBean>();
                goods_list_copy.addAll(goods_list_all);
                initGoodsListData(typeAdapter.getData(),goods_list_copy);
                goods_list_all.clear();
            }


        } else {
            mProgressLoading.dismiss();
            try {
                // On a failed reply the progress dialog is closed, deleteGoodsSyncFailed is called
                // for this master id, and the server message is shown.
                OrmDataBaseUtil.deleteGoodsSyncFailed(this, userinfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    /**
     * Matches each disabled entry to goods in the flat adapter by id and attaches its disabled
     * data. Rows are refreshed only when the reply lists at least one entry.
     */
    @OnEvent(name = "goods_category_disable", onBefore = false, ui = true)
    public void handleGoodsDisable(String result){
        LogUtil.d(TAG, "handleGoodsDisable:" + result);
        GoodsDisableBean bean = FastJsonUtil.model(result, GoodsDisableBean.class);
        if (bean.isResult()) {
            List<GoodsDisableBean.DataBean.GoodsBean> mGoodsDisableBeans = bean.getData().getGoods();
            if(!CollectionUtils.isEmpty(mGoodsDisableBeans)){
                for(GoodsInfo mGoodsInfo : goodsCategoryAdapter.getData()){
                    for(GoodsDisableBean.DataBean.GoodsBean mGoodsBean : mGoodsDisableBeans){
                        GoodsDisableBean.DataBean.GoodsBean.CGoodsDisabledBean gDisable = mGoodsBean.getCGoodsDisabled();
                        GoodsDisableBean.DataBean.GoodsBean.CGoodBean cGoodsBean = mGoodsBean.getCGood();
                        if(mGoodsInfo.getId().equals(cGoodsBean.getId())){
                            // The reply's nested bean and the model's CGoodsDisabledBean are
                            // different types, so the data is copied by writing JSON and parsing
                            // it back.
                            mGoodsInfo.setmCGoodsDisabledBean(FastJsonUtil.model(FastJsonUtil.toJsonString(gDisable), CGoodsDisabledBean.class));
                        }
                    }
                }
                goodsCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Groups goods into one CategoryGoodsBean per category entry, in column order. Entry "0"
     * collects goods whose isRecommend is 1; other entries collect goods with an equal category
     * id. Goods matching no entry are not shown.
     */
    private void initGoodsListData(List<GoodsTypeInfo> mGoodsTypeInfos, List<GoodsListBase.DataBean.GoodsBean> goods_list_all) {
        mCategoryGoodsBeans.clear();
        List<GoodsInfo> goodsInfoList = ObjectUtil.getOrderListBase(goods_list_all);
        for(GoodsTypeInfo info : mGoodsTypeInfos){
            CategoryGoodsBean mCategoryGoodsBean = new CategoryGoodsBean();
            mCategoryGoodsBean.setmGoodsTypeInfo(info);
            List<GoodsInfo> goods_list = new ArrayList<GoodsInfo>();

            if(info.getCategory_id() == "0"){
                for(GoodsInfo goods : goodsInfoList){
                    if(goods.getIsRecommend() == 1){
                        goods.getGoodsTypeInfo().setCategoryName(info.getCategoryName());
                        goods_list.add(goods);
                    }
                }
            }else{
                for(GoodsInfo goods : goodsInfoList){
                    if(info.getCategory_id().equals(goods.getCategory_id())){
                        goods.getGoodsTypeInfo().setCategoryName(info.getCategoryName());
                        goods_list.add(goods);
                    }
                }
            }
            mCategoryGoodsBean.setmGoodsInfos(goods_list);
            mCategoryGoodsBeans.add(mCategoryGoodsBean);

        }
        // Shows the first entry's goods, or tv_no_data if it has none. It then applies the edited
        // order's goods and asks for that entry's disabled flags. The progress dialog is closed on
        // every path.
        if(!CollectionUtils.isEmpty(mCategoryGoodsBeans)){
            List<GoodsInfo> mGoodsInfos = mCategoryGoodsBeans.get(0).getmGoodsInfos();
            if(CollectionUtils.isEmpty(mGoodsInfos)) {
                tv_no_data.setVisibility(View.VISIBLE);
                list_goods_content.setVisibility(View.GONE);
            }else {
                tv_no_data.setVisibility(View.GONE);
                list_goods_content.setVisibility(View.VISIBLE);
                goodsCategoryAdapter.setData(mGoodsInfos);
                goodsCategoryAdapter.notifyDataSetChanged();
            }
            initPageCheckOrderGoods();
            getRecommedGoodsDisable();
        }
        mProgressLoading.dismiss();
    }

    /**
     * Entry 0 is the recommended group when it was prepended, otherwise the first category. No
     * request is sent when the id list is empty, which serializes as "[]".
     */
    private void getRecommedGoodsDisable() {
        String goodsIds = getRecommedGoodsIds(mCategoryGoodsBeans.get(0).getmGoodsInfos());
        LogUtil.d(TAG,"recommedGoodsIds:"+goodsIds);
        if(!"[]".equals(goodsIds)){
            getGoodsDisabled("",goodsIds);
        }
    }

    /**
     * Returns the ids as a JSON array of strings, for example ["a","b"] for two goods with those
     * ids.
     */
    private String getRecommedGoodsIds(List<GoodsInfo> goodsInfos){
        List<String> ids = new ArrayList<String>();
        for(GoodsInfo mGoodsInfo : goodsInfos){
            ids.add(mGoodsInfo.getId());
        }
        return FastJsonUtil.toJsonString(ids);
    }

    /**
     * Shows the sticky list and starts the normal load through ElMenEvents.
     */
    private void showNormalGoodsList(){
        lv_goods.setVisibility(View.VISIBLE);
        list_goods_content.setVisibility(View.GONE);
        elMenEvent.getGoodsList(false);
    }

    /**
     * Requests the categories through ElMenEvents and installs the scroll listener that drives
     * loadMore.
     */
    private void showPageGoodsList(){
        lv_goods.setVisibility(View.GONE);
        list_goods_content.setVisibility(View.VISIBLE);


        list_goods_content.setAdapter(goodsCategoryAdapter);

        lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_goods_type.setAdapter(typeAdapter);
        elMenEvent.getGoodsCateogry();
        list_goods_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 加载完成将标志位设置为false
                    isLastRow = false;
                    LogUtil.d(TAG,"我获取更多数据");
                    loadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 判断是否到达最后一行
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                    LogUtil.d(TAG,"我滚动到最后一行了");
                }
            }
        });
    }

    /**
     * page is incremented before the check, so with pageAll 3 and page 3 it becomes 4 and no
     * request goes out. The footer then shows "no more" only once the adapter holds at least
     * countAll items. Each request asks for 10 goods.
     */
    private void loadMore(){
        if (!isLoading) {
            page ++;
            if(page<=pageAll){
                isLoading = true;
                showFooterLoading();
                elMenEvent.getGoodsList(category_id, category_name, page+"", "10",false);
            }else {
                if(goodsCategoryAdapter.getCount()>=countAll){
                    showFooterNomore();
                }

            }
        }
    }

    /**
     * On success it fills the sticky list and the category column, highlights the first category,
     * then applies the edited order's goods; on failure it shows the message.
     */
    public void setGoodsList(boolean isSuccess, String msg, List<GoodsTypeInfo> goodsTypeList, List<GoodsInfo> goodsList) {
        if (isSuccess) {
            listAdapter.setData(goodsTypeList, goodsList);
            lv_goods.setAdapter(listAdapter);

            typeAdapter.setData(goodsTypeList);
            lv_goods_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_goods_type.setAdapter(typeAdapter);

            setGoodsTypeUI(0);
                initCheckOrderGoods();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 增减菜时，填充原订单内菜品
     */
    private void initCheckOrderGoods() {
        if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)){
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans){
                listAdapter.fillGoodsInfoByGoodsId(mCOrderGoodAuditBean);
            }
            listAdapter.notifyDataSetChanged();
            if (ElMenEvents.getTotailNum() > 99) {
                tv_num.setText("99+");
            } else  {
                tv_num.setText("" + ElMenEvents.getTotailNum());
            }
            tv_price.setText("￥" + ElMenEvents.getTotailPrice());
        }
    }

    /**
     * Applies the edited order's goods to the flat adapter by category id, then refreshes totals
     * with the same "99+" cap.
     */
    private void initPageCheckOrderGoods(){
        if (!CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            goodsCategoryAdapter.fillPageGoodsInfoByCategoryId(mCOrderGoodAuditBeans);
            goodsCategoryAdapter.notifyDataSetChanged();
            if (ElMenEvents.getTotailNum() > 99) {
                tv_num.setText("99+");
            } else  {
                tv_num.setText("" + ElMenEvents.getTotailNum());
            }
            tv_price.setText("￥" + ElMenEvents.getTotailPrice());
        }
    }

    /**
     * Moves the selection flag from the old position to currentPosition and scrolls the column
     * there. It does nothing while the adapter is empty, and currentPosition must be below its
     * count.
     */
    public void setGoodsTypeUI(int currentPosition) {
        if (typeAdapter.getCount() > 0) {
            typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
            typeAdapter.getData().get(currentPosition).setSelected(true);

            typeAdapter.setOldPosition(currentPosition);
            typeAdapter.notifyDataSetChanged();

            lv_goods_type.setSelection(currentPosition);
            setSelectGoodsType(false);
        }
    }

    public ElMenEvents getElMenEvent() {
        return elMenEvent;
    }


    /**
     * The static order list, scan flag and Config.order_mark are reset so the next instance starts
     * empty.
     */
    @Override
    protected void onDestroy() {
        ElMenEvents.orderList.clear();
        super.onDestroy();
        BooleanConfig.isFastFoodScan = false;
        Config.order_mark="";
        elMenEvent.clearGoodsMap();
    }


    /**
     * 更新已点菜品数量、金额及快餐挂单状态
     *
     * @param refreshList 是否刷新菜品列表
     */
    public void updateOrderUI(boolean refreshList) {
        if (refreshList) {
            listAdapter.notifyDataSetChanged();

            if (BooleanConfig.isWindows(mContext)) {
                if (BooleanConfig.isGoodSeatCacheSupport(this)) {
                    goodsCategoryAdapter.notifyDataSetChanged();

                } else {
                    if (BooleanConfig.isGoodsPagingSupport(this)) {
                        goodsCategoryAdapter.notifyDataSetChanged();

                    }
                }
            }else{
                if (BooleanConfig.isYiTiJi(this)) {
                    if(BooleanConfig.isAndroidGoodsPageSupport(this)){
                        goodsCategoryAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
        typeAdapter.notifyDataSetChanged();

        if (ElMenEvents.getTotailNum() > 99) {
            tv_num.setText("99+");
        } else  {
            tv_num.setText("" + ElMenEvents.getTotailNum());
        }
        tv_price.setText("￥" + ElMenEvents.getTotailPrice());
        // In fast-food mode the parked-order list is reloaded, and the cart size decides the
        // buttons. A non-empty cart enables submit and makes the side button park through
        // checkPopWhich with isGuaDan true. An empty cart disables submit and makes the side
        // button open SnackOrderGetActivity.
        if(BooleanConfig.isFastFood(mContext)){
            mOrderInfos = db.queryList(OrderPutInfo.class, "merchant_user=? and order_put_time>?",
                    application.getMerchantUserId(), System.currentTimeMillis() - 86400000L);

            if (ElMenEvents.getTotailNum() > 0) {
                tv_submit_order.setClickable(true);
                tv_submit_order.setBackgroundResource(R.drawable.btn_sure_selector);
                fast_order_oper.setText("挂单");
                fast_order_num.setVisibility(View.GONE);
                isGuaDan = true;
                fast_btn_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPopWhich();
                    }
                });
            } else {
                tv_submit_order.setClickable(false);
                tv_submit_order.setBackgroundResource(R.color.no30_black);
                fast_order_oper.setText("取单");
                fast_order_num.setVisibility(View.VISIBLE);
                fast_btn_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SnackOrderGetActivity.toOrderGetActivity(ElMenActivity.this);
                    }
                });
            }

            // This check runs after the cart branch and decides the count's final visibility. For
            // example, 3 parked orders show "(3)", and none hide it.
            if (mOrderInfos != null&&mOrderInfos.size()>0) {
                fast_order_num.setVisibility(View.VISIBLE);
                fast_order_num.setText( "(" + mOrderInfos.size() + ")" );
            }else{
                fast_order_num.setVisibility(View.GONE);
            }
        }
    }

    public boolean isSelectGoodsType() {
        return isSelectGoodsType;
    }

    public void setSelectGoodsType(boolean selectGoodsType) {
        isSelectGoodsType = selectGoodsType;
    }

    /**
     * Ignored while isSelectGoodsType is true. Otherwise the item position is mapped to its
     * section, and positions past the adapter data are skipped. Any exception is only logged.
     */
    @Override
    public void onStickyHeaderChanged(View l, View header, int itemPosition, long headerId) {
        try {
            if (!isSelectGoodsType()) {
                if (listAdapter.getData() != null && listAdapter.getData().size() > 0
                        && itemPosition < listAdapter.getData().size()) {
                    setGoodsTypeUI(listAdapter.getSectionForPosition(itemPosition));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides how a fast-food order gets a seat or a serial. With "1", a scanned order is saved
     * under the virtual seat, otherwise seats are fetched. With "0", a new order fetches a serial
     * and a pending one reopens the serial pop-up with its name. Other values do nothing.
     */
    public void checkPopWhich(){
        if ("1".equals(userinfo.getIs_auto_sn())) {// 自动点菜
            if( BooleanConfig.isFastFoodScan ){//扫描模式
                    //更新座号
                    Config.snack_seat_id = virtualseat.getId();
                    //保存数据库
                    saveSeatOrderInfo(virtualseat.getNo());
                    BooleanConfig.isFastFoodScan = false;
            }else{
                elMenEvent.getFastFoodSeats();
            }
        } else if ("0".equals(userinfo.getIs_auto_sn())) {// 手动点菜
            if(mOrderPutInfo==null){
                elMenEvent.getFastFoodSerial();
            }else{
                showPopSerialData(mOrderPutInfo.getName());
            }
        }
    }
    /**
     * Reuses the pending order or creates one, stamps it with time, the seat id from
     * Config.snack_seat_id, merchant user, mark and goods JSON, saves it and empties the cart. The
     * goods JSON must be taken before clearShopCart runs.
     */
    public void saveSeatOrderInfo(String name) {
        if (mOrderPutInfo == null) {
            mOrderPutInfo = new OrderPutInfo();
        }
        mOrderPutInfo.setName(name);
        mOrderPutInfo.setType("order_type_seat");
        mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
        mOrderPutInfo.setSnack_seat_id(Config.snack_seat_id);
        String merchant_userid = application.getMerchantUserId();
        mOrderPutInfo.setMerchant_user(merchant_userid);
        mOrderPutInfo.setOrder_mark(snack_order_mark);
        mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents.getOrderList()));
        db.save(mOrderPutInfo);
        elMenEvent.clearShopCart();
    }

    /**
     * Same as saveSeatOrderInfo, except the type is mark and the chosen name is also stored as the
     * serial.
     */
    public void saveMarkOrderInfo(String name) {
        if (mOrderPutInfo == null) {
            mOrderPutInfo = new OrderPutInfo();
        }
        mOrderPutInfo.setName(name);
        mOrderPutInfo.setType("order_type_mark");
        mOrderPutInfo.setOrder_put_time(System.currentTimeMillis());
        mOrderPutInfo.setSnack_serial(name);
        String merchant_userid = application.getMerchantUserId();
        mOrderPutInfo.setMerchant_user(merchant_userid);
        mOrderPutInfo.setOrder_mark(snack_order_mark);
        mOrderPutInfo.setGoods_list_json(FastJsonUtil.toJsonString(ElMenEvents.getOrderList()));
        db.save(mOrderPutInfo);
        elMenEvent.clearShopCart();
    }

    /**
     * An empty choice only shows a toast. If saving throws, a toast is shown and mOrderPutInfo is
     * kept. On success checkout receives mOrderPutInfo before it is set to null, or a toast is
     * shown when parking.
     */
    public void showPopSeatData(Response response) {
        SeatList mSeatList = FastJsonUtil.model(response.result, SeatList.class);

        DialogPlusUtil.showPopSeatData(mContext, mSeatList.getData().getSeat_list(),mOrderPutInfo,new PopUtil.PopCallBack(){

            @Override
            public void popTextBack(String text) {
                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(mContext, "请选择桌号", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        saveSeatOrderInfo(text);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return ;
                    }
                    if(!isGuaDan)
                        SnackCheckOutActivity.toCheckOutActivity(ElMenActivity.this,mOrderPutInfo,isGuaDan);
                    else
                        Toast.makeText(mContext, "挂单成功", Toast.LENGTH_SHORT).show();
                    mOrderPutInfo = null;
                }
            }
        });
    }

    /**
     * Serial counterpart of showPopSeatData: the pop-up is anchored to the submit button and
     * prefilled with the given serial.
     */
    public void showPopSerialData(final String serial) {
        PopUtil.showPopWindowMark(mContext, tv_submit_order, serial,new PopUtil.PopCallBack() {
            @Override
            public void popTextBack(String text) {

                if (StringUtils.isEmpty(text)) {
                    Toast.makeText(mContext, "请选择牌号", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        saveMarkOrderInfo(text);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "挂单失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return ;
                    }
                    if(!isGuaDan)
                        SnackCheckOutActivity.toCheckOutActivity(ElMenActivity.this,mOrderPutInfo,isGuaDan);
                    else
                        Toast.makeText(mContext, "挂单成功", Toast.LENGTH_SHORT).show();
                    mOrderPutInfo = null;
                }
            }
        });
    }






    /**
     * Resets the title and the snack order mark.
     */
    public void clearData() {
        login_title.setText("点菜");
        snack_order_mark = "";
    }


    /**
     * Scrolls the sticky list to the first row of the section at position.
     */
    public void setGoodsSelection(int position, String category_id, String category_name) {
        lv_goods.setSelection(listAdapter.getPositionForSection(position));

    }

    /**
     * Builds the category column. The first category is recorded as current, and 200 ms later page
     * `page` of 10 goods is requested for it. The edited order's goods are applied right away.
     */
    public void setGoodsCategory(GoodsCategoryBean bean) {
        goods_category_list = bean.getData();
        initCategoryList(goods_category_list);
        if (!CollectionUtils.isEmpty(goods_category_list)) {
            final GoodsCategoryBean.DataBean dataBean = goods_category_list.get(0);
            category_id = goods_category_list.get(0).getId();
            category_name = goods_category_list.get(0).getName();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    elMenEvent.getGoodsList(dataBean.getId(),dataBean.getName(), page+"", "10",true);
                }
            },200);
            initPageCheckOrderGoods();
        }
    }

    /**
     * Prepends the recommended entry only on isWindows with seat cache and not fast food, the
     * cache-mode flags. An empty list without that entry leaves the adapter empty, and
     * setGoodsTypeUI then does nothing.
     */
    private void initCategoryList(List<GoodsCategoryBean.DataBean> category_list){
        List<GoodsTypeInfo> goodsTypeList = new ArrayList<GoodsTypeInfo>();

        if (BooleanConfig.isWindows(mContext) && BooleanConfig.isGoodSeatCacheSupport(mContext) && !BooleanConfig.isFastFood(mContext)) {
            goodsTypeList.add(getRecommendGoodsType());
        }
        for (GoodsCategoryBean.DataBean dataBean : category_list) {
            GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
            goodsTypeInfo.setCategoryName(dataBean.getName());
            goodsTypeInfo.setCategory_id(dataBean.getId());
            goodsTypeInfo.setCategoryId(dataBean.getId());
            goodsTypeList.add(goodsTypeInfo);
        }
        typeAdapter.setData(goodsTypeList);
        setGoodsTypeUI(0);

    }

    /**
     * Builds the entry with id "0", the value initGoodsListData checks to collect recommended
     * goods.
     */
    private GoodsTypeInfo getRecommendGoodsType(){
        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
        goodsTypeInfo.setCategoryName("推荐菜品");
        goodsTypeInfo.setCategory_id("0");
        goodsTypeInfo.setCategoryId("0");
        return goodsTypeInfo;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Handles a paged reply for the selected category (getOldPosition) and marks that category as
     * loaded. Later selections then read ElMenEvents' maps instead of fetching again. Page 1
     * replaces the rows; later pages are appended only while page does not pass pageAll.
     */
    public void setGoodsCategoryList(List<GoodsInfo> goodsInfoList, PagingBean mPagingBean) {
        DialogUtil.dismissDialog();
        typeAdapter.getItem(typeAdapter.getOldPosition()).setInitData(false);
        pageAll = mPagingBean.getPageCount();
        countAll = mPagingBean.getCount();

        if (pageAll <= 1) {
            showFooterNomore();
        }else if(goodsCategoryAdapter.getCount()>0){
            showFooterLoading();
        }
        if (page == 1) {
            if(CollectionUtils.isEmpty(goodsInfoList)) {
                tv_no_data.setVisibility(View.VISIBLE);
                list_goods_content.setVisibility(View.GONE);
            }else {
                list_goods_content.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
            }
            goodsCategoryAdapter.setData(goodsInfoList);
        } else {
            if (page <= pageAll) {

                goodsCategoryAdapter.addMore(goodsInfoList);
            }
        }
        goodsCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Uses one position for both the column and mCategoryGoodsBeans. Disabled flags are asked for
     * by goods ids at position 0 and by category id elsewhere, and only when the chosen group has
     * goods.
     */
    public void setCacheGoodsSelection(int position ){
        typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
        typeAdapter.getData().get(position).setSelected(true);
        typeAdapter.setOldPosition(position);
        typeAdapter.notifyDataSetChanged();

        List<GoodsInfo> mGoodsInfos = mCategoryGoodsBeans.get(position).getmGoodsInfos();
        if(CollectionUtils.isEmpty(mGoodsInfos)) {
            tv_no_data.setVisibility(View.VISIBLE);
            list_goods_content.setVisibility(View.GONE);
        }else {
            tv_no_data.setVisibility(View.GONE);
            list_goods_content.setVisibility(View.VISIBLE);
            goodsCategoryAdapter.setData(mGoodsInfos);
            goodsCategoryAdapter.notifyDataSetChanged();
            if(position ==0){
                getRecommedGoodsDisable();
            }else{
                getGoodsDisabled(typeAdapter.getItem(position).getCategory_id(),"");
            }

        }
    }
    /**
     * Position 0, or a category already loaded, restores page, pageAll and rows from ElMenEvents'
     * maps, since setGoodsCategory already requested the first category. An unloaded category
     * restarts at page 1. A missing map entry returns before the footer is updated.
     */
    public void setPageGoodsSelection(int position,GoodsTypeInfo mGoodsTypeInfo){
        typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
        typeAdapter.getData().get(position).setSelected(true);
        typeAdapter.setOldPosition(position);
        typeAdapter.notifyDataSetChanged();

        final GoodsCategoryBean.DataBean dataBean = goods_category_list.get(position);
        category_id = goods_category_list.get(position).getId();
        category_name = goods_category_list.get(position).getName();

        if (list_goods_content.getCount() > 0) {
            list_goods_content.setSelection(0);
        }

        if(position == 0){
            PagingBean bean = getGoodsPageByCategoryId(category_id);
            if(bean == null){
               return;
            }
            pageAll = bean.getPageCount();
            page = bean.getPage();
            goodsCategoryAdapter.setData(getGoodsInfoListByCategoryId(category_id));
            goodsCategoryAdapter.notifyDataSetChanged();
        }else{
            if(mGoodsTypeInfo.isInitData()){
                page = 1;
                elMenEvent.getGoodsList(dataBean.getId(),dataBean.getName(), page+"", "10",true);
            }else{
                PagingBean bean = getGoodsPageByCategoryId(category_id);
                if(bean == null){
                    return;
                }
                pageAll = bean.getPageCount();
                page = bean.getPage();
                goodsCategoryAdapter.setData(getGoodsInfoListByCategoryId(category_id));
                goodsCategoryAdapter.notifyDataSetChanged();
            }
        }
        // With one page or fewer the footer shows "no more"; otherwise it stays visible for
        // loadMore.
        if (pageAll <= 1) {
            showFooterNomore();
        }else if(goodsCategoryAdapter.getCount()>0){
            footer_loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for a category that has never been loaded.
     */
    private List<GoodsInfo> getGoodsInfoListByCategoryId(String categoryId){
        LogUtil.d(TAG,"getGoodsInfoListByCategoryId:"+categoryId);
        return   elMenEvent.getCategoryGoodsListMap().get(categoryId);
    }

    private PagingBean getGoodsPageByCategoryId(String categoryId){
        LogUtil.d(TAG,"getGoodsInfoListByCategoryId:"+categoryId);
        return   elMenEvent.getCategoryGoodsPageMap().get(categoryId);
    }


    /**
     * Receives the reply to getCheckOutDetail from onResume. The check-added button is made
     * visible only when no order is being edited. Its listener is set again on each reply, so a
     * click opens CheckAddActivity with the latest data, the seat name and the order mark.
     */
    @OnEvent(name = "checkout_detail", onBefore = false, ui = true)
    public void handleCheckOutDetailEvent(String result) {
        LogUtil.e(TAG, "handleCheckOutDetailEvent:" + result);
        final ElmenData mElmenData = FastJsonUtil.model(result, ElmenData.class);
       if(!BooleanConfig.isOrderCheck){
           tv_check_added.setVisibility(View.VISIBLE);
       }

        tv_check_added.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,CheckAddActivity.class).putExtra("extra_checkadd_list",mElmenData).putExtra("extra_order_seatname",seatInfo.getSeatName()).putExtra("extra_order_mark",seatInfo.getOrderMark()));
            }
        });
    }
}
