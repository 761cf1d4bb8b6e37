/*
 * Shows the home seat screen: one tab per seat category, each backed by a SeatContentFragment page
 * in a ViewPager, plus shortcut entries, a scan button and badges for pending takeout and
 * call-center counts. Loading runs categories first and seats second. getSeatCategoryBase reads
 * the cached category JSON or requests it from the server, and its handler then calls
 * getSeatInfoBase, which builds the seat list from the local cache or pages through the server via
 * the home_seat_base event. Both paths end in initSeatData, which groups seats by category and
 * builds the adapter, so category_bean must already be set when it runs. Methods marked @OnEvent
 * receive server replies on the UI thread, including live seat state routed to the page at a given
 * position and a sync check that warns when server data is newer than the last local sync.
 */
package com.bellator.haowawang.activity.home.seatorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.callcenter.CallCenterActivity;
import com.bellator.haowawang.activity.home.member.MemBerListActivity;
import com.bellator.haowawang.activity.home.paihao.PaiDuiActivity;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.CheckSyncBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seatorder.RoomSeatState;
import com.bellator.haowawang.data.seatorder.SeatBaseInfoBean;
import com.bellator.haowawang.data.seatorder.SeatCategoryBean;
import com.bellator.haowawang.data.takeout.TakeOutCount;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.task.MemberTask;
import com.bellator.haowawang.util.AlertUtils;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.ormlite.OrmDataBaseUtil;
import com.bellator.haowawang.util.ormlite.OrmLiteUtil;
import com.bellator.haowawang.util.ormlite.bean.SeatCacheBean;
import com.bellator.haowawang.util.ormlite.bean.SeatCategoryCacheBean;
import com.bellator.haowawang.view.SwipeRefreshPagerLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SeatOrderFragment extends BaseFragment {
    private String tag = "SeatOrderFragment";
    private HomePageActivity mHomePageActivity;
    private ImageView iv_titlebar_right;
    private TextView title_text;
    private TabLayout mTabLayout;
    private SwipeRefreshPagerLayout mSwipeRefreshPagerLayout;
    private ViewPager mViewPager;
    private LinearLayout lv_takeout_layout, lv_paidui_layout, lv_yuding_layout, lv_huiyuan_layout, liner_seat_category, liner_data_empty;
    private Badge badge_takeout;
    private Badge badge_callcenter;
    private CommonTask mCommonTask;
    private TextView tv_empty_text;
    private ImageView iv_titlebar_left;
    /**
     * Set only by handleSeatCategory or handleSeatCategoryReal. Its data list fixes the tab order
     * and drives the grouping in getCategorySeatList, so it must be non-null before initSeatData
     * runs.
     */
    private SeatCategoryBean category_bean;
    private Button bt_baseseats_retry;
    /**
     * Created in initView and shown by getSeatCategoryBase and showLoading. It is dismissed by
     * initSeatData, by the failure branches of the load handlers, or by cancelLoading.
     */
    private ProgressDialog mProgressLoading;
    private MemberTask mMemberTask;
    private SmartTabLayout mSmartTabLayout;

    /**
     * 存放所有座位的list
     */
    private List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_* attributes from XML are not
        // applied against a container.
        return inflater.inflate(R.layout.fragment_seat_order, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initData, because getSeatCategoryBase shows the progress
        // dialog that initView creates. The tasks are assigned before initData, which needs
        // mCommonTask.
        initView(view);
        mCommonTask = new CommonTask(mContext);
        mMemberTask = new MemberTask(mContext);
        // The cast assumes the host is a HomePageActivity; onResume later calls getCurrentPosition
        // on it.
        mHomePageActivity = (HomePageActivity) getActivity();
        initData();
    }

    private void initData() {
        // Requests the privilege list for the current worker number; the reply arrives under the
        // PRIVILIGE_LIST event name.
        mCommonTask.getPriviligeList("PRIVILIGE_LIST", "", false, userInfo.getWorker_num());
        /** 获取座位分类的数据 */
        getSeatCategoryBase();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the cache-sync flag is set, the whole category-then-seats load runs again, and
        // initSeatData then clears the flag. Otherwise only the visible page's seat state is
        // refreshed, with a dialog only when the host's current position is 1.
        if (BooleanConfig.isCacheSeatSync(mContext)) {
            initData();
        } else {
            refreshSeatActive(mHomePageActivity.getCurrentPosition() == 1 ? true : false);
        }
        // 外卖待审核数和呼叫数的角标：回复经 HomePageActivity 的 takeout_count、callcenter_count 交给本页
        mCommonTask.getTakeOutCount("takeout_count", "", false);
        mCommonTask.getCallCenterCount("callcenter_count", "", false);
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        LogUtil.d(tag, "requestCode:" + requestCode);
        // 23 is the request code that toCaptureActivity uses. The scanner's result code picks the
        // branch: 1 carries a SeatInfo to open, 15 carries a sid string for a member lookup, and
        // 24 carries a key passed to getYzAuthor.
        if (23 == requestCode) {
            if (resultCode == 1) {
                SeatInfo mSeatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
                // Opens the seat confirmation screen in the open_seat_normal mode for the scanned
                // seat.
                OpenSeatSureActivity.toOpenSeatSureActivity((Activity) mContext, mSeatInfo, "open_seat_normal");
            } else if (resultCode == 15) {
                String sid = data.getStringExtra("sid");
                LogUtil.d(tag, "sid:" + sid);
                // An empty or missing sid only shows a toast asking the user to scan a valid QR
                // code again; no lookup is made.
                if (StringUtils.isEmpty(sid)) {
                    ToastUtil.showToast(mContext, "无法识别的二维码，请重新扫描正确的二维码！");
                } else {
                    mMemberTask.getMemberIdFromList(sid);
                }
            } else if (resultCode == 24) {
                String key = data.getStringExtra("youzhikey");
                // Uses a fresh local CommonTask built from getActivity, which shadows the
                // mCommonTask field inside this branch.
                CommonTask mCommonTask = new CommonTask(getActivity());
                mCommonTask.getYzAuthor("apply_youzhi", key);
            }
        }
    }


    /**
     * 检查桌位和菜品数据是否有更新，有更新进行提示
     */
    @OnEvent(name = "CHEKC_SYNC_DATA", onBefore = false, ui = true)
    public void handleCheckSyncData(final String result) {
        final CheckSyncBean mCheckSyncBean = FastJsonUtil.model(result, CheckSyncBean.class);
        try {
            long category_time = mCheckSyncBean.getData().getCategory_time();
            long goods_time = mCheckSyncBean.getData().getGoods_time();
            long room_time = mCheckSyncBean.getData().getRoom_time();
            long seat_time = mCheckSyncBean.getData().getSeat_time();
            long goods_mark_time = mCheckSyncBean.getData().getGoods_mark_time();
            // Stored sync times are divided by 1000 before they are compared with the server's
            // times, so a stored 5000 compares as 5. A stored 0 stays 0, which the checks below
            // treat as never synced.
            long lastSeatSyncTime = OrmDataBaseUtil.getSeatSyncLastTime(mContext, userInfo.getMaster_id()) / 1000;
            long lastGoodsSyncTime = OrmDataBaseUtil.getGoodsSyncLastTime(mContext, userInfo.getMaster_id()) / 1000;
            // 从未同步过的数据不提示
            if ((room_time > lastSeatSyncTime || seat_time > lastSeatSyncTime) && (category_time > lastGoodsSyncTime || goods_time > lastGoodsSyncTime || goods_mark_time > lastGoodsSyncTime) && lastSeatSyncTime != 0 && lastGoodsSyncTime != 0) {
                AlertUtils.showSyncDialog(mContext, "您的桌位数据和菜品数据有变，请到设置界面更新");
            } else if ((category_time > lastGoodsSyncTime || goods_time > lastGoodsSyncTime || goods_mark_time > lastGoodsSyncTime) && lastGoodsSyncTime != 0) {
                AlertUtils.showSyncDialog(mContext, "您的菜品数据有变，请到设置界面更新");
            } else if ((room_time > lastSeatSyncTime || seat_time > lastSeatSyncTime) && lastSeatSyncTime != 0) {
                AlertUtils.showSyncDialog(mContext, "您的桌位数据有变，请到设置界面更新");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有座位定义
     */
    private void getSeatInfoBase(int page, int pagesize) throws SQLException {
        // Counts the cached seat rows for this merchant first, to choose between the local cache
        // and a server fetch.
        Dao<SeatCacheBean, Integer> seatDao = OrmLiteUtil.getHelper(mContext).getSeatCacheDao();
        long start = System.currentTimeMillis();
        QueryBuilder<SeatCacheBean, Integer> qb = seatDao.queryBuilder();
        qb.where().eq("merchant_id", userInfo.getMaster_id());
        // setCountOf turns the prepared query into a row count instead of a row fetch.
        qb.setCountOf(true);
        long count = seatDao.countOf(qb.prepare());
        long end = System.currentTimeMillis();
        // With cached rows, each row holds the raw JSON of one saved server page, and the seats
        // from all rows are concatenated in query order. With no rows, paging from the server
        // starts at the requested page and size.
        if (count > 0) {
            /** 获取缓存的数据 */
            LogUtil.d(tag, "开始查询:" + start);
            List<SeatCacheBean> seatBases = OrmDataBaseUtil.querySeatCacheBean(mContext, userInfo.getMaster_id());
            LogUtil.d(tag, "开始查询耗时:" + (end - start) + "ms");
            ArrayList<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();
            for (SeatCacheBean base : seatBases) {
                SeatBaseInfoBean bean = FastJsonUtil.model(base.getJson(), SeatBaseInfoBean.class);
                SeatBaseInfoBean.DataBean data = bean.getData();
                ArrayList<SeatBaseInfoBean.DataBean.SeatBean> seat_list = data.getSeat();
                seat_list_copy.addAll(seat_list);
            }
            initSeatData(seat_list_copy);
        } else {
            /** 重新请求数据 */
            mCommonTask.getRoomSeatBase("home_seat_base", "获取座位中...", false, page, pagesize);
        }

    }

    /**
     * 获取所有座位定义
     */
    @OnEvent(name = "home_seat_base", onBefore = false, ui = true)
    public void handleSeatBaseInfo(String result) {
        // Handles one page of seat definitions. Each page is appended to seat_list_all and its raw
        // JSON is saved. Further pages are requested until the last one, and only then are the
        // seats shown.
        LogUtil.d(tag, "handleSeatBaseInfo:" + result);
        SeatBaseInfoBean bean = FastJsonUtil.model(result, SeatBaseInfoBean.class);
        if (bean.isResult()) {
            SeatBaseInfoBean.DataBean data = bean.getData();
            List<SeatBaseInfoBean.DataBean.SeatBean> seat_list = data.getSeat();
            SeatBaseInfoBean.DataBean.PagingBean pageBean = data.getPaging();
            int currentPage = pageBean.getPage();
            int pageAll = pageBean.getPageCount();
            seat_list_all.addAll(seat_list);
            // Each page is saved as its own cache row, which is why getSeatInfoBase concatenates
            // several rows.
            OrmDataBaseUtil.saveSeatListToDb(mContext, result, userInfo.getMaster_id());
            // Example: a reply for page 1 of 3 shows "第1页/总共3页" and requests page 2. Page 3 of 3
            // falls through to the final branch.
            if (currentPage < pageAll) {
                mProgressLoading.setMessage("第" + currentPage + "页/总共" + pageAll + "页");
                LogUtil.d(tag, "获取座位次数:" + currentPage);
                currentPage++;
                // The next page uses a size of 100, the same size handleSeatCategory passes for
                // page 1.
                mCommonTask.getRoomSeatBase("home_seat_base", "获取座位中...", false, currentPage, 100);
            } else {
                LogUtil.d(tag, "最后一次获取:" + currentPage);
                try {
                    // Runs only once the final page has been saved. An SQLException here is only
                    // printed, and the seats are still shown.
                    OrmDataBaseUtil.deleteSeatsFromDb(mContext, userInfo.getMaster_id());
                    OrmDataBaseUtil.updateSeatsFromDb(mContext, userInfo.getMaster_id());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // A copy is handed on so that clearing seat_list_all afterwards leaves the passed
                // list intact. The cleared accumulator lets the next load start empty.
                List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_copy = new ArrayList<>();
                seat_list_copy.addAll(seat_list_all);
                initSeatData(seat_list_copy);
                seat_list_all.clear();
            }
        } else {
            try {
                // On a failed page, the data from this sync attempt is removed and the accumulated
                // pages are dropped. The tabs and pager are hidden, and the retry button is
                // offered with the server's message.
                OrmDataBaseUtil.deleteSeatsSyncFailed(mContext, userInfo.getMaster_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            seat_list_all.clear();
            mSmartTabLayout.setVisibility(View.GONE);
            mSwipeRefreshPagerLayout.setVisibility(View.GONE);
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    /**
     * 获取座位分类
     */
    private void getSeatCategoryBase() {
        // The dialog shows before the cache lookup, so it also covers the cached path until
        // initSeatData dismisses it.
        mProgressLoading.setMessage("获取座位数据中...");
        mProgressLoading.show();
        try {
            Dao<SeatCategoryCacheBean, Integer> seatCategoryDao = OrmLiteUtil.getHelper(mContext).getSeatCategoryCacheDao();
            // Reads the cached category rows for this merchant.
            List<SeatCategoryCacheBean> caches = seatCategoryDao.queryBuilder().where().eq("merchant_id", userInfo.getMaster_id()).query();
            if (!CollectionUtils.isEmpty(caches)) {
                LogUtil.d(tag, "getSeatCategoryBase cache");
                // When several cached rows exist, only the last one returned is used.
                SeatCategoryCacheBean cache = caches.get(caches.size() - 1);
                // Goes through handleSeatCategoryReal, which does not save the JSON again, unlike
                // handleSeatCategory.
                handleSeatCategoryReal(cache.getJson());
            } else {
                LogUtil.d(tag, "getRoomCategoryBase");
                // With no cache, categories are requested from the server, and the reply comes
                // back as home_seat_category.
                mCommonTask.getRoomCategoryBase("home_seat_category", "获取分类中...", false);
            }
        } catch (SQLException e) {
            // A database error is only printed. The dialog stays up, and no request is sent.
            e.printStackTrace();
        }

    }

    /**
     * 获取座位分类
     */
    @OnEvent(name = "home_seat_category", onBefore = false, ui = true)
    public void handleSeatCategory(String result) {
        LogUtil.d(tag, "handleSeatCategory:" + result);
        SeatCategoryBean bean = FastJsonUtil.model(result, SeatCategoryBean.class);
        // On success, the category data is kept in category_bean and saved, then seat loading
        // starts from page 1 with size 100.
        if (bean.isResult()) {
            category_bean = bean;
            /** 缓存座位分类数据 */
            OrmDataBaseUtil.saveCategoryBeanToDb(mContext, result, userInfo.getMaster_id());
            try {
                getSeatInfoBase(1, 100);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // This line runs after getSeatInfoBase, which may already have shown the seats when
            // they came from the cache.
            bt_baseseats_retry.setVisibility(View.GONE);

        } else {
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    /**
     * 获取座位分类
     */
    public void handleSeatCategoryReal(String result) {
        // Does the same work as handleSeatCategory but skips caching. It is fed the category JSON
        // already stored in the database.
        SeatCategoryBean bean = FastJsonUtil.model(result, SeatCategoryBean.class);
        if (bean.isResult()) {
            category_bean = bean;
            /** 获取座位数据 */
            try {
                getSeatInfoBase(1, 100);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            bt_baseseats_retry.setVisibility(View.GONE);

        } else {
            mProgressLoading.dismiss();
            bt_baseseats_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, bean.getMsg());
        }
    }

    /**
     * Binds the views and sets the default scan icon and title. It configures the two badges,
     * swipe refresh, the progress dialog and the click handlers. Everything else in this class
     * reads these fields, so this must run first.
     */
    private void initView(View view) {
        iv_titlebar_left = (ImageView) view.findViewById(R.id.iv_titlebar_left);
        iv_titlebar_right = (ImageView) view.findViewById(R.id.iv_titlebar_right);
        title_text = (TextView) view.findViewById(R.id.title_text);
        mTabLayout = (TabLayout) view.findViewById(R.id.seat_category_tabs);
        mSwipeRefreshPagerLayout = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_category_content);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_category_content);
        liner_seat_category = (LinearLayout) view.findViewById(R.id.liner_seat_category);
        liner_data_empty = (LinearLayout) view.findViewById(R.id.liner_data_empty);
        tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
        lv_takeout_layout = (LinearLayout) view.findViewById(R.id.lv_takeout_layout);
        lv_paidui_layout = (LinearLayout) view.findViewById(R.id.lv_paidui_layout);
        lv_yuding_layout = (LinearLayout) view.findViewById(R.id.lv_yuding_layout);
        lv_huiyuan_layout = (LinearLayout) view.findViewById(R.id.lv_huiyuan_layout);
        mSmartTabLayout = (SmartTabLayout) view.findViewById(R.id.mSmartTabLayout);
        bt_baseseats_retry = (Button) view.findViewById(R.id.bt_baseseats_retry);
        /** 默认设置 */
        iv_titlebar_right.setImageResource(R.drawable.scan_bg);
        title_text.setText(R.string.home_page);

        // The takeout badge is attached to the takeout entry at its top end, with an offset and
        // padding of 12.
        badge_takeout = new QBadgeView(mContext).bindTarget(lv_takeout_layout);
        badge_takeout.setBadgeGravity(Gravity.TOP | Gravity.END);
        badge_takeout.setGravityOffset(0, 12, true);
        badge_takeout.setBadgePadding(12, true);
        mSwipeRefreshPagerLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mSwipeRefreshPagerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is forwarded to the visible page without a dialog. With no
                // adapter or no pages, the spinner is stopped at once, and a failure toast is
                // shown.
                if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                    SeatContentFragment f = getCurrentFragment();
                    if (f != null) {
                        f.refreashData(false);
                    }
                } else {
                    mSwipeRefreshPagerLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, R.string.refresh_failed);
                }
            }
        });
        mProgressLoading = new ProgressDialog(mContext);
        mProgressLoading.setCanceledOnTouchOutside(false);
        // The call-center badge sits on the left title icon; setCallCenterNum shows or hides it.
        badge_callcenter = new QBadgeView(mContext).bindTarget(iv_titlebar_left);
        badge_callcenter.setBadgeGravity(Gravity.TOP | Gravity.END);

        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallCenterActivity.toCallCenterActivity(mContext);
            }
        });

        iv_titlebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCaptureActivity();
            }
        });

        lv_takeout_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TakeOutActivity.toTakeOutActivity(mContext);
            }
        });

        lv_paidui_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 跳转到排队 */
                PaiDuiActivity.toPaiDuiActivity(mContext);
            }
        });
        lv_yuding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 跳转到预定 */
                ReserveActivity.toReserveActivity(mContext);
            }
        });

        lv_huiyuan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** 跳转到会员 */
                if (!RolePrivilegeUtil.hasPrivilege(mContext, "hyck")) {
                    ToastUtil.showToast(mContext, "请开通会员功能");
                } else {
                    MemBerListActivity.toMemBerListActivity((Activity) mContext);
                }

            }
        });

        bt_baseseats_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(tag, "点击");
                // Retry reruns the whole chain: privilege request, then categories, then seats.
                initData();
            }
        });

        mTabLayout.setVisibility(View.VISIBLE);
    }


    /**
     * 进行分类匹配 并加入到集合
     */
    private ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> getCategorySeatList(List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all) {
        // Builds one list per category, in category order, holding the seats whose c_room_type_id
        // equals that category's CRoom id. For example, categories A and B with seats s1(A), s2(B)
        // and s3(A) give [[s1, s3], [s2]]. A seat that matches no category appears in no list, and
        // a category with no seats gets an empty list, so tab and list indexes stay aligned.
        ArrayList<SeatCategoryBean.DataBean> category_list = category_bean.getData();
        ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> list_all = new ArrayList<>();
        for (SeatCategoryBean.DataBean data : category_list) {
            SeatCategoryBean.DataBean.CRoomBean mCRoomBean = data.getCRoom();
            String category_id = mCRoomBean.getId();
            ArrayList<SeatBaseInfoBean.DataBean.SeatBean> list = new ArrayList<>();
            for (SeatBaseInfoBean.DataBean.SeatBean mSeatBean : seat_list_all) {
                if (category_id.equals(mSeatBean.getC_room_type_id())) {
                    list.add(mSeatBean);
                }
            }
            LogUtil.e(tag, "getCategorySeatList:" + list.size());
            list_all.add(list);
        }
        return list_all;
    }

    /**
     * 显示外卖未审核的数量
     *
     * @param mTakeOutCountData
     */
    public void showTakeoutNum(TakeOutCount.TakeOutCountData mTakeOutCountData) {
        // A null count object, or an audit count of 0 or less, hides the badge. Counts above 99
        // show "99+" (120 shows "99+", and 5 shows 5).
        if (mTakeOutCountData != null) {
            int count = mTakeOutCountData.getAudit();
            if (count > 0) {
                if (count > 99) {
                    badge_takeout.setBadgeText("99+");
                } else {
                    badge_takeout.setBadgeNumber(count);
                }
            } else {
                hindBadgeTakeOut();
            }
        } else {
            hindBadgeTakeOut();
        }
    }

    public void hindBadgeTakeOut() {
        badge_takeout.hide(true);
    }

    /**
     * 显示call center
     */
    public void showCallCenterNum() {
        // Empty text draws the badge as a dot without a number.
        badge_callcenter.setBadgeText("");
    }

    /**
     * 隐藏call center
     */
    public void hideCallCenterNum() {
        badge_callcenter.hide(true);
    }

    /**
     * 显示call center 右上角的小红点
     **/
    public void setCallCenterNum(int count) {
        // Any positive count shows the dot. Zero or a negative count hides it; the number itself
        // is never displayed.
        if (count > 0) {
            showCallCenterNum();
        } else {
            hideCallCenterNum();
        }
    }


    /**
     * 获取当前的fragment
     */
    public SeatContentFragment getCurrentFragment() {
        // Asks the adapter for the item at the current index. Callers check first that an adapter
        // is set and has pages, as onRefresh and refreshSeatActive do.
        return (SeatContentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    /**
     * 初始化数据
     */
    public void initSeatData(List<SeatBaseInfoBean.DataBean.SeatBean> seat_list_all) {
        // Dismisses the dialog, shows the pager and clears the cache-sync flag, so the next
        // onResume only refreshes seat state instead of reloading everything.
        mProgressLoading.dismiss();
        mSwipeRefreshPagerLayout.setVisibility(View.VISIBLE);
        if (BooleanConfig.isCacheSeatSync(mContext)) {
            BooleanConfig.setCacheSeatSync(mContext, false);
        }
        if (!CollectionUtils.isEmpty(category_bean.getData())) {
            // Builds a new adapter on the child fragment manager each time. The tab layout is then
            // rebuilt from it, so the tabs follow the category order.
            SeatOrderFragmentAdapter mSeatOrderAdapter = new SeatOrderFragmentAdapter(getChildFragmentManager());
            mSeatOrderAdapter.setSeat_category_lists(category_bean.getData());
            ArrayList<ArrayList<SeatBaseInfoBean.DataBean.SeatBean>> seat_lists = getCategorySeatList(seat_list_all);
            mSeatOrderAdapter.setSeat_lists(seat_lists);
            mViewPager.setAdapter(mSeatOrderAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            liner_data_empty.setVisibility(View.GONE);
        } else {
            // Empty category data shows the empty-state view with a no-categories message, and no
            // pager adapter is set.
            liner_data_empty.setVisibility(View.VISIBLE);
            tv_empty_text.setText("没有座位分类数据");
        }
    }

    /**
     * 获取桌位实时状态
     */
    @OnEvent(name = "seat_state_category", onBefore = false, ui = true)
    public void handleRoomSeatState(String result, String position) {
        // The refresh spinner is stopped first, whatever the reply. position is the page index as
        // a string, so "2" routes the result to the third tab's fragment. When the reply cannot be
        // parsed into a model, the msg field is read from the raw JSON and passed on as a failure;
        // a JSON error is only printed.
        hideRefresh();
        RoomSeatState mRoomSeatState = FastJsonUtil.model(result, RoomSeatState.class);
        if (mRoomSeatState != null) {
            if (mRoomSeatState.isResult()) {
                getFragmentPosition(position).handleRoomSeatStateOk(mRoomSeatState.getData());
            } else {
                getFragmentPosition(position).handleRoomSeatStateFailed(mRoomSeatState.getMsg());
            }
        } else {
            try {
                getFragmentPosition(position).handleRoomSeatStateFailed(new JSONObject(result).getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private SeatContentFragment getFragmentPosition(String position) {
        // Integer.valueOf parses the page index from the event's string argument.
        return (SeatContentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, Integer.valueOf(position));
    }

    /**
     * 刷新座位状态
     */
    public void refreshSeatActive(boolean showDialog) {
        // Does nothing before an adapter is set or when there are no pages, for example while the
        // first load is still running.
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
            SeatContentFragment current = getCurrentFragment();
            if (current != null) {
                current.refreashData(showDialog);
            }
        }
    }

    /**
     * 隐藏刷新
     */
    public void hideRefresh() {
        mSwipeRefreshPagerLayout.setRefreshing(false);
    }

    /**
     * 打开二维码扫码
     */
    public void toCaptureActivity() {
        // Opens the scanner with the seat_type 15 and seat_active "0" extras and request code 23,
        // which onActivityResult matches.
        startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_type", 15).putExtra("seat_active", "0"), 23);
    }

    /**
     * 取消预定
     */
    @OnEvent(name = "home_reserve_cancel", onBefore = false, ui = true)
    public void handleReserveCacnel(String result) {
        LogUtil.d(tag, "handleReserveCacnel:" + result);
        // After a reservation is cancelled, the visible page's seat state is refreshed with a
        // dialog.
        refreshSeatActive(true);
    }

    /**
     * 显示加载动画
     */
    public void showLoading(String message) {
        // With no network, only a warning toast is shown; the dialog still appears with the given
        // message.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
        if (mProgressLoading != null) {
            mProgressLoading.setMessage(message);
            mProgressLoading.show();
        }
    }

    /**
     * 取消加载动画
     */
    public void cancelLoading() {
        // The null check covers calls made before initView has created the dialog.
        if (mProgressLoading != null) {
            mProgressLoading.dismiss();
        }
    }
}
