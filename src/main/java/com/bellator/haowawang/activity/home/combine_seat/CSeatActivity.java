/*
 * Lets the user pick seats to combine. The activity reads its launch extras and asks
 * CombineSeatEvent for seat types and seats. When setSeatListUI gets the result, it fills a
 * sticky-header grid of seats and a list of seat types. Tapping a grid cell toggles that
 * CoSeatInfo's checked flag, and scrolling past a header highlights the matching type unless
 * isSelectRoom is set. A search screen can be opened with request code 2, and a seat it returns is
 * checked in the grid. The combine button validates the selection, fills the static list and hands
 * over to SureCSeatActivity, which reads that same list.
 */
package com.bellator.haowawang.activity.home.combine_seat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.adapter.combine_seat.COSeatGridAdapter;
import com.bellator.haowawang.adapter.combine_seat.COSeatTypeAdapter;
import com.bellator.haowawang.data.seat.CoSeatInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.combineseat.CombineSeatEvent;
import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.DhUtil;

/**
 * @ClassName: CSeatActivity
 * @Description: 并台界面
 */
public class CSeatActivity extends BaseActivity implements OnStickyHeaderChangedListener, View.OnClickListener {
    @InjectView(id = R.id.gv_combseats_content)
    public StickyGridHeadersGridView gv_seat;
    @InjectView(id = R.id.fl_search)
    FrameLayout fl_search;
    @InjectView(id = R.id.lv_combineseats_type)
    ListView lv_seat_type;
    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(id = R.id.ll_combseat_select)
    LinearLayout ll_select;
    @InjectView(id = R.id.btn_comb)
    Button btn_comb_sure;
    SeatInfo seatInfo;
    /**
     * Set when the search screen is started, and used up in onResume to slide the selection bar
     * back in.
     */
    public boolean isToSearch = false;//是否从搜索界面返回
    COSeatGridAdapter listAdapter;
    COSeatTypeAdapter typeAdapter;
    private String active;
    /**
     * Shared with SureCSeatActivity, which reads it in its onCreate; comSeat clears it on every
     * call and refills it only when validation passes.
     */
    public static List<CoSeatInfo> list = new ArrayList<>();//并台后的座位集合，传到下一个界面作确认
    /**
     * Read from the seat_type extra; onActivityResult only acts on a search result when this is 3.
     */
    private int seatSelectType = 0;//座位选择的类型
    /**
     * While false, onStickyHeaderChanged keeps the type list in step with the grid scroll;
     * setSeatTypeUI resets it to false.
     */
    private boolean isSelectRoom = false;
    CombineSeatEvent combineSeatEvent;
    /**
     * Comes from the optional extra_seat_id, so it is null when the three-argument toCSeatActivity
     * was used.
     */
    private String seatId;
    private String TAG = "CSeatActivity";

    /**
     * @Title: toCSeatActivity
     * @Description: 其它界面到并台界面的跳转
     * @param context
     * @param selectType
     *            座位选择的类型
     */
    public static void toCSeatActivity(Activity context, int selectType, String active) {
        Intent intent = new Intent(context, CSeatActivity.class);
        intent.putExtra("seat_type", selectType);
        // The ",0" suffix is added here, so getActive returns the extended string, which goes both
        // to the seat query and to the search screen.
        intent.putExtra("seat_active", active + ",0");
        context.startActivity(intent);
    }

    /**
     * @Title: toCSeatActivity
     * @Description: 其它界面到并台界面的跳转，并默认选中指定座位
     * @param context
     * @param selectType
     *            座位选择的类型
     */
    public static void toCSeatActivity(Activity context, int selectType, String active, String seatId) {
        Intent intent = new Intent(context, CSeatActivity.class);
        intent.putExtra("seat_type", selectType);
        intent.putExtra("extra_seat_id", seatId);
        intent.putExtra("seat_active", active + ",0");
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_combineseats;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after coming back from the search screen: slides ll_select down from 50.5dp above
        // into its place, reversing the slide from onSearch.
        if (isToSearch) {
            isToSearch = false;
            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f, -DhUtil.dip2px(this, 50.5f), 0.0f);
            mHiddenAction.setDuration(250);
            mHiddenAction.setFillAfter(true);// 这里要设置true,让动画完成后保持状态
            ll_select.startAnimation(mHiddenAction);
        }
    }

    @SuppressLint("NewApi")
    public void onSearch(View v) {
        // Slides the selection bar up by 50.5dp over 250ms; the search screen opens only when the
        // slide ends, so the bar is already out of view.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, 0.0f, 0.0f, -DhUtil.dip2px(this, 50.5f));
        mHiddenAction.setDuration(250);
        mHiddenAction.setFillAfter(true);// 这里要设置true,让动画完成后保持状态
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SearchActivity.class);
                // Set before the launch so that onResume replays the slide in reverse when this
                // screen comes back.
                isToSearch = true;
                intent.putExtra("seat_active", active);
                intent.putExtra("searchType", 0);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(intent, 2);
            }
        });
        ll_select.startAnimation(mHiddenAction);
    }

    private void initView() {
        // The grid adapter is given the grid view itself; both adapters hold no data until
        // setSeatListUI supplies it.
        listAdapter = new COSeatGridAdapter(this, gv_seat);
        typeAdapter = new COSeatTypeAdapter(this);
        gv_seat.setOnStickyHeaderChangedListener(this);
        gv_seat.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gv_seat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The adapter's checked flags, not the grid's own choice state, are what
                // checkCombineOk and comSeat read; the refresh redraws the cell.
                listAdapter.getData().get(position).setChecked(!listAdapter.getData().get(position).isChecked());//选择座位
                listAdapter.notifyDataSetChanged();
            }
        });
        getSeatList();
    }

    private void getSeatList() {
        Intent intent = getIntent();
        // Read before the query so that setSeatListUI can preselect this seat once data arrives.
        seatId = intent.getStringExtra("extra_seat_id");
        setActive(intent.getStringExtra("seat_active"));
        setSeatSelectType(intent.getIntExtra("seat_type", 0));
        combineSeatEvent = new CombineSeatEvent(this);
        // The event object is created here in onCreate, and onDestroy later calls onDestory on it.
        combineSeatEvent.getSeatListData(this, getActive(), false);
        tv_title_name.setText("并台");
    }

    /**
     * On failure only a toast with msg is shown, and the grid stays empty.
     */
    public void setSeatListUI(boolean isSuccess, String msg, List<SeatTypeInfo> seatTypeList, List<SeatInfo> seatList) {
        if (isSuccess) {
            listAdapter.setData(seatTypeList, seatList);
            gv_seat.setAdapter(listAdapter);
            typeAdapter.setData(seatTypeList);
            lv_seat_type.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv_seat_type.setAdapter(typeAdapter);
            // Highlights the first seat type; skipped for an empty type list because setSeatTypeUI
            // indexes into it.
            if (!CollectionUtils.isEmpty(seatTypeList)) {
                setSeatTypeUI(0);
            }
            // getPositionBySeatId falls back to 0, so the first seat in the grid gets checked when
            // no seatId was given or it matches nothing.
            setselectedSeat(getPositionBySeatId(seatId));//默认选择点击进来的某座位列表
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // 获取到seatId对应的position
    private int getPositionBySeatId(String seatId) {
        // Linear search comparing seat ids; it returns the first matching index, or 0 when seatId
        // is null, the data is empty or nothing matches. For seats with ids a, b, c and seatId b
        // the result is 1.
        if (seatId != null && !CollectionUtils.isEmpty(listAdapter.getData())) {

            for (int i = 0; i < listAdapter.getData().size(); i++) {
                if (seatId.equals(listAdapter.getData().get(i).getSeatInfo().getSeatId())) {
                    return i;
                }
            }
        }
        return 0;
    };

    /**
     * 默认选择座位列表,进来其它地方选择的座位,进并台界面默认选择
     */
    private void setselectedSeat(int position) {
        // Nothing to check when the grid has no seats; otherwise position must be a valid index
        // into the data.
        if (CollectionUtils.isEmpty(listAdapter.getData())) {
            return;
        }
        listAdapter.getData().get(position).setChecked(true);//默认选择点击进来的某座位列表
        listAdapter.notifyDataSetChanged();
    }

    public void setSeatTypeUI(int currentPosition) {
        // Clears the previous highlight before setting the new one, so only one type stays
        // selected; oldPosition must still be a valid index into the type list.
        typeAdapter.getData().get(typeAdapter.getOldPosition()).setSelected(false);
        typeAdapter.getData().get(currentPosition).setSelected(true);
        typeAdapter.setOldPosition(currentPosition);
        typeAdapter.notifyDataSetChanged();
        setSelectRoom(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode:" + requestCode);
        LogUtil.d(TAG, "resultCode:" + resultCode);
        // Acts only on the search screen's result (request code 2, result code 2) and only when
        // the selection type is 3; otherwise the returned seat is ignored.
        if (2 == requestCode && resultCode == 2 && getSeatSelectType() == 3) {
            SeatInfo seatInfo = (SeatInfo) data.getSerializableExtra("seatInfo");
            CoSeatInfo coSeatInfo = new CoSeatInfo();
            coSeatInfo.setSeatInfo(seatInfo);
            coSeatInfo.setChecked(true);
            if (listAdapter.getData() != null && listAdapter.getData().size() > 0) {
                // The probe object is newly built around the returned SeatInfo, so the lookup
                // relies on CoSeatInfo's equals.
                if (listAdapter.getData().contains(coSeatInfo)) {
                    int position = listAdapter.getData().indexOf(coSeatInfo);
                    // A found seat is checked only when its combine_id is "0", so seats that
                    // already belong to a combined group stay unchanged.
                    if (position != -1 && "0".equals(listAdapter.getData().get(position).getSeatInfo().getCombine_id())) {
                        listAdapter.getData().get(position).setChecked(true);//选择座位
                        listAdapter.notifyDataSetChanged();
                    }
                }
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

    @Override
    public void onClick(View v) {
        // Any other clicked view only shows the hint to pick two or more seats.
        if (v.getId() == R.id.btn_comb) {
            comSeat();
        } else {

            Toast.makeText(this, "亲，请选择两个及以上并台！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收集选中的座位（已并台的座位连同同一并台编号的座位）并跳转并台确认界面
     */
    public void comSeat() {
        // Cleared first, so a failed validation leaves the shared list empty rather than holding
        // an older selection.
        list.clear();
        if (checkCombineOk()) {
            for (int i = 0; i < listAdapter.getData().size(); i++) {
                if (listAdapter.getData().get(i).isChecked()) {
                    String combine_id = listAdapter.getData().get(i).getSeatInfo().getCombine_id();
                    // combine_id must parse as an integer, otherwise parseInt throws. For a seat
                    // in a combined group, the whole group is added, including members that are
                    // not checked. Example: A and B share combine_id 5 and C has 0; checking A and
                    // C yields A, B, C.
                    if (Integer.parseInt(combine_id) > 0) {// 已并台的座位
                        for (int j = 0; j < listAdapter.getData().size(); j++) {
                            CoSeatInfo coSeatInfo = listAdapter.getData().get(j);
                            // The contains check stops a group from being added twice when several
                            // of its members are checked.
                            if ((coSeatInfo.getSeatInfo().getCombine_id().equals(combine_id)) && !list.contains(coSeatInfo)) {// 判断是否有重复的添加进去
                                // 并台后的座位，添加列表中
                                list.add(coSeatInfo);
                            }
                        }
                    } else {
                        list.add(listAdapter.getData().get(i));// 并台后的座位，添加到
                                                               // 集合中
                    }
                }
            }
            // This call also finishes the current activity.
            SureCSeatActivity.toSureCSeatActivity(this); // 跳转并台确认界面
        }
    }

    /*
     * 并台验证
     */
    private boolean checkCombineOk() {
        // Rules are applied in order, each failing with its own toast and false: grid data
        // present, at least two seats checked, not every checked seat idle (state "0"), and at
        // most one distinct positive combine_id among the checked seats. Example: combine_ids 3, 3
        // and 0 pass; 3 and 4 fail.
        boolean checkOk = false;
        List<Integer> combindIds = new ArrayList<>();// 记录所有包含已并台座位的并台id
        List<CoSeatInfo> mCoSeatInfos = listAdapter.getData();
        // With null data the method skips every rule and returns false.
        if (mCoSeatInfos == null) {
            Toast.makeText(this, "亲,没有座位可选！", Toast.LENGTH_SHORT).show();

        } else {

            int selectedNum = 0;// 记录选中的座位个数
            for (int i = 0; i < mCoSeatInfos.size(); i++) {
                if (mCoSeatInfos.get(i).isChecked()) {
                    selectedNum++;
                    // This early true is overwritten by the count check that follows.
                    checkOk = true;
                }

            }
            if (selectedNum > 1) {
                checkOk = true;

            } else {
                Toast.makeText(this, "亲,至少选择2个座位！", Toast.LENGTH_SHORT).show();
                checkOk = false;
                return checkOk;

            }

            for (int i = 0; i < mCoSeatInfos.size(); i++) {
                if (mCoSeatInfos.get(i).isChecked()) {
                    // Only positive ids are collected, once each; 0 marks a seat with no group and
                    // is not counted.
                    int combindId = Integer.valueOf(listAdapter.getData().get(i).getSeatInfo().getCombine_id());
                    if (combindId > 0) {
                        if (!combindIds.contains(combindId)) {
                            combindIds.add(combindId);
                        }
                    }
                }
            }

            boolean isAllIdle = true;//判断是否都是空闲座位
            for (int i = 0; i < mCoSeatInfos.size(); i++) {
                if (mCoSeatInfos.get(i).isChecked()) {
                    // A single checked seat with a state other than "0" is enough to pass this
                    // rule.
                    if (!"0".equals(listAdapter.getData().get(i).getSeatInfo().getSeatState())) {
                        isAllIdle = false;
                        break;
                    }
                }
            }
            Log.d(TAG, "isAllIdle:" + isAllIdle);
            if (isAllIdle) {
                Toast.makeText(this, "亲,全是空闲的座位不能并台！", Toast.LENGTH_SHORT).show();
                checkOk = false;
                return checkOk;
            }
            if (combindIds.size() > 1) {
                Toast.makeText(this, "亲,并台不能选择已并台编号却不同的座位！", Toast.LENGTH_SHORT).show();
                checkOk = false;
                return checkOk;
            }

        }

        return checkOk;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        combineSeatEvent.onDestory();
    }

    public boolean isSelectRoom() {
        return isSelectRoom;
    }

    public void setSelectRoom(boolean isSelectRoom) {
        this.isSelectRoom = isSelectRoom;
    }

    @Override
    public void onStickyHeaderChanged(View l, View header, int itemPosition, long headerId) {
        // Skipped while isSelectRoom is true, so header scrolling does not override the type
        // selection.
        if (!isSelectRoom()) {
            List<CoSeatInfo> dataList = listAdapter.getData();
            if (dataList != null && dataList.size() > 0) {
                if (itemPosition < dataList.size()) {
                    // Maps the seat at itemPosition to its type index through getCurrentPosition;
                    // an itemPosition at or beyond the data size is ignored.
                    int currentPosition = dataList.get(itemPosition).getSeatInfo().getCurrentPosition();
                    setSeatTypeUI(currentPosition);
                }
            }
        }
    }
}
