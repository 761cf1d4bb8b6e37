/*
 * Shows the seats grouped by type and lets the user pick one for the purpose set by the caller's
 * "seat_type" extra, then opens the screen for that purpose. onCreate calls initView, which calls
 * getSeatList; getSeatList reads the extras, sets the title and asks CommonTask for the seat list
 * under the event name "seat_active_list". handleActiveSeatList receives that reply on the UI
 * thread and builds a type list and a seat list that share one SeatLeftModel, so the two lists
 * stay in step. The search and scan screens are started for a result, and onActivityResult passes
 * the returned seat to toIntent, which branches on seatSelectType.
 */
package com.bellator.haowawang.activity.home.open_seat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.crossfood.CrossFoodActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.activity.home.turntable.TurnTableActivity;
import com.bellator.haowawang.adapter.open_seat.SeatGridAdapter;
import com.bellator.haowawang.adapter.open_seat.SeatLeftAdapter;
import com.bellator.haowawang.adapter.open_seat.SeatListRightAdapter;
import com.bellator.haowawang.adapter.open_seat.SeatTypeAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatLeftModel;
import com.bellator.haowawang.data.seat.SeatRoomBean;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.open_seat.OpenSeatEvent;
import com.bellator.haowawang.event.turntable.TurnTableEvent;
import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

/**
 * 开台
 */
public class OpenSeatActivity extends BaseActivity {
    @InjectView(id = R.id.fl_search)
    FrameLayout fl_search;
    @InjectView(id = R.id.ll_openseat_select)
    LinearLayout ll_select;
    @InjectView(id = R.id.fl_scan)
    FrameLayout fl_scan;
    public SeatGridAdapter gridAdapter;
    @InjectView(id = R.id.gv_openseat_content)
    public StickyGridHeadersGridView gv_seat;
    @InjectView(id = R.id.lv_openseat_type)
    ListView lv_seat_type;
    private CommonTask mCommonTask;
    private SeatTypeAdapter typeAdapter;
    private OpenSeatEvent openSeatEvent;
    public boolean isToSearch = false;
    private String tag = "OpenSeatActivity";
    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(click = "btErrorRetry", id = R.id.bt_error)
    Button bt_error_retry;

    /**
     * Wired to bt_error by the click attribute of its InjectView annotation. It repeats the
     * request made in getSeatList, but with false as the last argument instead of true. The reply
     * arrives again in handleActiveSeatList.
     */
    public void btErrorRetry(View v) {
        mCommonTask.getAllSeatInfo(active, "seat_active_list", false);
    }

    private String active;
    private TurnTableEvent mTurnTableEvent;

    /**
     * selectType later picks the title and what toIntent does with the chosen seat. active is
     * passed on to the seat request and to the search and scan screens.
     */
    public static void toOpenSeatActivity(Activity context, int selectType, String active) {
        Intent intent = new Intent(context, OpenSeatActivity.class);
        intent.putExtra("seat_type", selectType);
        intent.putExtra("seat_active", active);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_openseat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    // 搜索 弹出动画
    private void startSearchAnim() {
        // onSearch sets isToSearch to true, and this method clears it, so the slide plays only
        // once per search. The bar slides down from -50.5dp to 0 over 250 ms, and fillAfter keeps
        // it at its end position.
        if (isToSearch) {
            isToSearch = false;
            TranslateAnimation animation = new TranslateAnimation(0, 0, -DhUtil.dip2px(
                    this, 50.5f), 0);
            animation.setDuration(250);
            animation.setFillAfter(true);
            ll_select.startAnimation(animation);

        }
    }

    /**
     * 条形码 二维码扫描
     */
    public void scanClick(View v) {
        // On an intranet setup the scanner is refused with a toast, and nothing is started.
        if (BooleanConfig.isIntrant(mContext)) {
            ToastUtil.showToast(this, R.string.intranet_cannot_support);
            return;
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("seat_active", "" + active);
            intent.putExtra("seat_type", getSeatSelectType());
            // Uses request code 1. onActivityResult acts only when the result code is also 1.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 搜索
     */
    @SuppressLint("NewApi")
    public void onSearch(View v) {

        // Uses request code 2. onActivityResult acts only when the result code is also 2.
        isToSearch = true;
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), SearchActivity.class);
        intent.putExtra("seat_active", "" + active);
        intent.putExtra("searchType", 0);
        startActivityForResult(intent, 2);

    }

    private void initView() {
        // The adapters and mCommonTask must exist before getSeatList runs, because it sends the
        // request through mCommonTask.
        gridAdapter = new SeatGridAdapter(this);
        mCommonTask = new CommonTask(this);
        typeAdapter = new SeatTypeAdapter(this);
        gv_seat.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {

            @Override
            public void onStickyHeaderChanged(View view, View header, int itemPosition, long headerId) {
                // headerId is cast to int and used as an index into the type adapter's data.
                // setSeatTypeUI ignores an index past the end.
                setSeatTypeUI((int) headerId);
            }
        });
        gv_seat.setAreHeadersSticky(true);
        mTurnTableEvent = new TurnTableEvent(this);
        getSeatList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(tag, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.d(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(tag, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    @InjectView(id = R.id.list_openseat_seat)
    ListView list_openseat_seat;
    // 选台用途类型
    private int seatSelectType = 0;
    private SeatListRightAdapter adapter;

    /**
     * 获取所有座位类型及座位
     */
    private void getSeatList() {
        // If the "seat_type" extra is missing, the default 0 selects the open-seat title and the
        // open-seat branch in toIntent.
        setActive(getIntent().getStringExtra("seat_active"));
        setSeatSelectType(getIntent().getIntExtra("seat_type", 0));
        openSeatEvent = new OpenSeatEvent(this);

        if (getSeatSelectType() == 0) {
            tv_title_name.setText("开台");
        } else if (getSeatSelectType() == 2) {
            tv_title_name.setText("选台");
        } else if (getSeatSelectType() == 1) {
            tv_title_name.setText("换台");
        } else if (getSeatSelectType() == 4) {
            tv_title_name.setText("结账");
        } else if (getSeatSelectType() == 5) {
            tv_title_name.setText("退/赠菜");
        } else if (getSeatSelectType() == 13) {
            // Types 13, 14 and 16 hide the scan button, so the only way to pick a seat in these
            // modes is the list or search.
            tv_title_name.setText("菜品转台");
            fl_scan.setVisibility(View.GONE);
        } else if (getSeatSelectType() == 14) {
            tv_title_name.setText("划菜");
            fl_scan.setVisibility(View.GONE);
        } else if (getSeatSelectType() == 16) {
            tv_title_name.setText("催菜");
            fl_scan.setVisibility(View.GONE);
        }

        mCommonTask.getAllSeatInfo(active, "seat_active_list", true);
    }

    /**
     * 处理所有座位信息
     */
    @OnEvent(name = "seat_active_list", onBefore = false, ui = true)
    public void handleActiveSeatList(String result) {
        // The same list goes to both the left type adapter and the right seat adapter. Row i on
        // the left therefore matches row i on the right, and the two listeners below rely on this.
        SeatRoomBean mSeatRoomBean = FastJsonUtil.model(result, SeatRoomBean.class);
        final List<SeatRoomBean.DataBean.SeatListBean> mSeatListBeans = mSeatRoomBean.getData().getSeat_list();
        final SeatLeftAdapter leftAdapter = new SeatLeftAdapter(mContext, seatSelectType);
        final SeatLeftModel model = new SeatLeftModel();
        model.setmSeatListBeans(mSeatListBeans);
        leftAdapter.setDishModel(model);
        lv_seat_type.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv_seat_type.setAdapter(leftAdapter);

        adapter = new SeatListRightAdapter(this, seatSelectType);
        adapter.setSeat_list(mSeatListBeans);
        list_openseat_seat.setAdapter(adapter);

        lv_seat_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a type on the left marks it in the shared model and jumps the right list
                // to the same position.
                model.setLeftPositionSelected(position);
                leftAdapter.notifyDataSetChanged();
                list_openseat_seat.setSelection(position);
            }
        });

        list_openseat_seat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The left selection follows the first visible row only when scrolling stops, not
                // on every scroll step. Example: if the list comes to rest with row 3 at the top,
                // left row 3 becomes selected.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int position = view.getFirstVisiblePosition();
                    model.setLeftPositionSelected(position);
                    leftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * 获取所有座位信息UI
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> seatTypeList,
                              List<SeatInfo> seatList) {
        if (isSuccess) {
            // The grid gets the full type list, but the side list drops every type whose seat
            // count is 0. Example: types with counts 3, 0 and 5 show only the first and the third.
            gridAdapter.setData(seatTypeList, seatList);
            gv_seat.setAdapter(gridAdapter);
            List<SeatTypeInfo> flterSeatTypeList = new ArrayList<SeatTypeInfo>();
            for (SeatTypeInfo mSeatTypeInfo : seatTypeList) {
                int num = mSeatTypeInfo.getSeatNum();
                if (num != 0) {
                    flterSeatTypeList.add(mSeatTypeInfo);
                }
            }
            typeAdapter.setData(flterSeatTypeList);
            lv_seat_type.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv_seat_type.setAdapter(typeAdapter);
            // Selects the first type once the side list is filled.
            setSeatTypeUI(0);
            bt_error_retry.setVisibility(View.GONE);
        } else {
            bt_error_retry.setVisibility(View.VISIBLE);
            ToastUtil.showToast(this, msg);
        }
        // The loading dialog is dismissed on both success and failure.
        DialogUtil.dismissDialog();
    }

    /**
     * ui选中某一类型
     *
     * @param seatType
     */
    public void setSeatTypeUI(int seatType) {
        // An index at or past the end of the list is ignored. Otherwise the old selection is
        // cleared, the new one is set and stored as oldPosition, and isSelectRoom is reset to
        // false.
        if (seatType < typeAdapter.getData().size()) {
            typeAdapter.getData().get(typeAdapter.getOldPosition())
                    .setSelected(false);
            typeAdapter.getData().get(seatType)
                    .setSelected(true);
            typeAdapter.setOldPosition(seatType);
            typeAdapter.notifyDataSetChanged();
            setSelectRoom(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(tag, "requestCode:" + requestCode);
        LogUtil.d(tag, "resultCode:" + resultCode);
        // Results are acted on only when the request code and the result code match, as 2 and 2
        // for search or 1 and 1 for scan.
        if (2 == requestCode && resultCode == 2) {
            toIntent(data);
        } else if (1 == requestCode && resultCode == 1) {
            toIntent(data);
        }
    }

    /**
     * Every branch reads the seat from the "seatInfo" serializable extra of the returned intent.
     */
    private void toIntent(Intent data) {
        if (getSeatSelectType() == 0) {
            SureSeatActivity.toSureSeatActivity(
                    this,
                    (SeatInfo) data
                            .getSerializableExtra("seatInfo"));
        } else if (getSeatSelectType() == 2) {
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            // 已开台的座位直接加菜
            if (seatInfo.getSeatState().equals("2")) {
                ElMenActivity.toElMenActivity(this, seatInfo);
            } else {
                Toast.makeText(this, "亲，该桌位还未开台,无法加菜", Toast.LENGTH_SHORT).show();
            }
        } else if (getSeatSelectType() == 1) {
            ChangeSeatActivity.toChangeSeatActivity(
                    this,
                    (SeatInfo) data
                            .getSerializableExtra("seatInfo")
            );
        } else if (getSeatSelectType() == 4) // 结账
        {
            CheckOutActivity.toCheckOutActivity(
                    this,
                    (SeatInfo) data
                            .getSerializableExtra("seatInfo"));
        } else if (getSeatSelectType() == 5) // 退/赠菜
        {
            SeatInfo seatInfo = ((SeatInfo) data.getSerializableExtra("seatInfo"));
            RGoodListActivity.toRGoodListActivity(this, seatInfo);
        } else if (getSeatSelectType() == 13) //菜品转台
        {
            SeatInfo seatInfo = ((SeatInfo) data.getSerializableExtra("seatInfo"));
            TurnTableActivity.toTurnTableActivity(this, seatInfo);
        } else if (getSeatSelectType() == 14) //划菜
        {
            SeatInfo seatInfo = ((SeatInfo) data.getSerializableExtra("seatInfo"));
            CrossFoodActivity.toCrossFoodActivity(this, seatInfo);
        } else if (getSeatSelectType() == 16) //催菜
        {
            SeatInfo seatInfo = ((SeatInfo) data.getSerializableExtra("seatInfo"));

            // The last rush time is stored per master id, with -1 meaning never. 300000 ms is five
            // minutes. Example: saved at t, a press at t+200000 shows the error toast, while a
            // press at t+300001 sends the request. The time is written only in handlePushGoods,
            // after the server replies.
            long current_time = System.currentTimeMillis();
            // 5分钟内只能催菜一次，-1 表示从未催过
            long sava_time = PreferenceUtils.getPrefLong(mContext, "push_goods_time" + userinfo.getMaster_id(), -1L);
            if (sava_time == -1 || current_time - sava_time > 300000L) {
                mTurnTableEvent.pushFood(seatInfo.getSeatId());
            } else {
                ToastUtil.showToast(mContext, R.string.push_time_error);
            }
        }
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public int getSeatSelectType() {
        return seatSelectType;
    }

    public void setSeatSelectType(int seatSelectType) {
        this.seatSelectType = seatSelectType;
    }

    /**
     * Cleared by setSeatTypeUI each time a type is selected.
     */
    private boolean isSelectRoom = false; // 是否选包厢

    public boolean isSelectRoom() {
        return isSelectRoom;
    }

    public void setSelectRoom(boolean isSelectRoom) {
        this.isSelectRoom = isSelectRoom;
    }

    @OnEvent(name = "check_push_goods", onBefore = false, ui = true)
    public void handlePushGoods(String result) {
        LogUtil.d(tag, "handlePushGoods:" + result);
        BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
        ToastUtil.showToast(mContext, bean.getMsg());

        long current_time = System.currentTimeMillis();
        PreferenceUtils.setSettingLong(mContext, "push_goods_time" + userinfo.getMaster_id(), current_time);
    }
}
