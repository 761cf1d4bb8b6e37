/*
 * Runs one search screen in three modes chosen by the searchType intent extra. Modes 0 and 2
 * search seats into a SearchSeatAdapter, and mode 1 searches dishes into a SearchGoodsAdapter; all
 * three modes share one ListView. Each edit of the search box goes to onTextChanged. For seat
 * modes it hands the text to SearchEvent at once, and for dish mode it waits for a one-second
 * pause. The public setSeatListUI, setGoodsListUI and updateSearchUI methods bring results back
 * into the adapters. In dish mode, the done button sets the ElMen add-order flag to true, while
 * back navigation sets it to false.
 */
package com.bellator.haowawang.activity.home.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.el_men.SearchGoodsAdapter;
import com.bellator.haowawang.adapter.open_seat.SearchSeatAdapter;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.event.search.SearchEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 搜索界面：0 开台搜桌位，1 搜菜品，2 搜结账桌位
 */
public class SearchActivity extends BaseActivity implements TextWatcher {

    private String tag = SearchActivity.class.getSimpleName();

    @InjectView(id = R.id.lv_search_seat)
    ListView lv_seat;
    /**
     * Created only when searchType is 1; stays null in the seat modes.
     */
    SearchGoodsAdapter goodsAdapter;

    @InjectView(id = R.id.edt_search)
    EditText edt_search;
    @InjectView(id = R.id.tv_cancel)
    TextView tv_cancel;

    public List<GoodsOrderInfo> orderList;
    /**
     * Created for searchType 0 and 2; stays null in dish mode.
     */
    SearchSeatAdapter seatAdapter;

    public SearchEvent searchEvent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activtiy_search_seat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        edt_search.addTextChangedListener(this);
        // A missing extra defaults to 0, which is the only mode that stores the seat_active extra.
        // A value other than 0, 1 or 2 creates no adapter at all.
        searchType = getIntent().getIntExtra("searchType", 0);
        searchEvent = new SearchEvent(this);
        if (searchType == 0) {
            setActive(getIntent().getStringExtra("seat_active"));
            edt_search.setHint("\u8f93\u5165\u684c\u4f4d\u540d\u79f0\u6216\u7f16\u53f7\u5f00\u53f0");
            seatAdapter = new SearchSeatAdapter(this);
            lv_seat.setAdapter(seatAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no23_gray));
            tv_cancel.setText("\u53d6\u6d88");
        } else if (searchType == 1) {
            edt_search.setHint("\u76f4\u63a5\u8f93\u5165\u83dc\u54c1\u7f16\u53f7\u6216\u540d\u79f0");
            goodsAdapter = new SearchGoodsAdapter(this);
            lv_seat.setAdapter(goodsAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no7_white));
            tv_cancel.setText("\u5b8c\u6210");
        } else if (searchType == 2) {
            edt_search.setHint("\u8bf7\u8f93\u5165\u684c\u4f4d\u540d\u79f0\u6216\u7f16\u53f7");
            seatAdapter = new SearchSeatAdapter(this);
            lv_seat.setAdapter(seatAdapter);
            tv_cancel.setTextColor(getResources().getColor(R.color.no23_gray));
            tv_cancel.setText("\u53d6\u6d88");
        }

    }


    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_cancel:
                // Seat modes hide the keyboard and close. Dish mode instead flags the ordering
                // screen before closing.
                if (searchType == 0 || searchType == 2) {
                    CommonUtils.hideKeyboard((Activity) mContext);
                    finish();
                } else if (searchType == 1) {

                    // Moves focus off the search box onto the list before the flag is set and the
                    // screen finishes.
                    lv_seat.requestFocus();
                    //刷新点餐界面
                    ElMenEvents.setAddOrderList(true);

                    finish();

                }
                break;
            case R.id.img_clear_edt:
                // Emptying the text normally also reaches the empty branch of onTextChanged.
                // Clearing the rows here as well keeps the list empty either way.
                edt_search.setText("");
                if (searchType == 0 || searchType == 2) {
                    // getData can be null before the first result has been set, hence the guard;
                    // the same guard recurs in every clearing branch.
                    if (seatAdapter.getData() != null) {
                        seatAdapter.getData().clear();
                        seatAdapter.notifyDataSetChanged();
                    }
                } else if (searchType == 1) {
                    if (goodsAdapter.getData() != null) {
                        goodsAdapter.getData().clear();
                        goodsAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }

    /**
     * Redraws the goods rows after their data changed in place. It relies on goodsAdapter, which
     * exists only in dish mode.
     */
    public void updateSearchUI() {
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * On success the list replaces the adapter's rows. On failure the rows are cleared and msg is
     * shown as a short toast.
     */
    public void setSeatListUI(boolean isOk, String msg, List<SeatInfo> list) {
        if (isOk) {
            seatAdapter.setData(list);
        } else {
            seatAdapter.clearData();
            Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();

        }
    }

    public void setGoodsListUI(boolean isOk, String msg, List<GoodsInfo> list) {
        if (isOk) {
            goodsAdapter.setData(list);
        } else {
            if (goodsAdapter.getData() != null) {
                goodsAdapter.getData().clear();
                goodsAdapter.notifyDataSetChanged();
            }
            Toast.makeText(SearchActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {

            if (searchType == 0) {
                try {
                    searchEvent.searchSeatList(s.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (searchType == 1) {
                // Debounce: each keystroke cancels the pending delayRun and posts it again. Typing
                // "abc" quickly therefore sends a single goods search for "abc", 1000 ms after the
                // last key.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                handler.postDelayed(delayRun, 1000);

            }else if(searchType == 2){
                // Mode 2 searches on every change, like mode 0, but goes through
                // searchCheckOrderList, which needs no encoding catch.
                searchEvent.searchCheckOrderList(s.toString());
            }

        } else {
            // Empty text clears the current mode's rows instead of searching. A delayRun that is
            // already posted stays posted and checks the box itself.
            if (searchType == 0 || searchType == 2) {
                if (seatAdapter.getData() != null) {
                    seatAdapter.getData().clear();
                    seatAdapter.notifyDataSetChanged();
                }
            } else if (searchType == 1) {
                if (goodsAdapter.getData() != null) {
                    goodsAdapter.getData().clear();
                    goodsAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Reads the box when it fires, not when it was posted. It therefore searches the latest text,
     * and does nothing if the box was emptied meanwhile.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            //在这里调用服务器的接口，获取数据
            LogUtil.d(tag, "searchGoodsList:" + edt_search.getText().toString());
            if (!StringUtils.isEmpty(edt_search.getText().toString())) { //如果输入框有数据
                searchEvent.searchGoodsList(SearchActivity.this, edt_search.getText().toString());
            }
        }
    };

    private int searchType = 0;

    /**
     * Set only in mode 0, from the seat_active extra; null in the other modes.
     */
    private String active;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }


    @Override
    public void onBack(View v) {
        // Back in dish mode sets the add-order flag to false, which is the opposite of the done
        // button.
        if (searchType == 1) {
            ElMenEvents.setAddOrderList(false);
        }
        super.onBack(v);
    }

    @Override
    public void onBackPressed() {
        // Applies the same flag rule to the system back key as to onBack.
        if (searchType == 1) {
            ElMenEvents.setAddOrderList(false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        searchEvent.onDestory();
        super.onDestroy();
        // Drops any pending delayed goods search so it cannot run after the screen is destroyed.
        handler.removeCallbacks(delayRun);
    }
}
