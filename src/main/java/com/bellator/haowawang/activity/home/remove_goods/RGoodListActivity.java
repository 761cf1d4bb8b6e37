/*
 * Shows the goods of one seat's order in a sticky-header list, with two extra sections for goods
 * of type "SUB" and "GIVE". initView reads the seat from the intent and asks RGoodsListEvent to
 * fetch its order. updateUI fills the lists from the data it is handed. On some clients updateUI
 * also asks for a reason list, either by an OkHttp POST or by a message through outMessageSend
 * whose reply comes back as an event matched by task id. Both routes end in handleGoodsReason,
 * which gives the GIVE and SUB reason entries to the main adapter.
 */
package com.bellator.haowawang.activity.home.remove_goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.removegoods.GRGoodsAdapter;
import com.bellator.haowawang.adapter.removegoods.RGoodsListAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.checkout.CheckOutOrderInfo;
import com.bellator.haowawang.data.checkout.SubGiveBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.event.removegoods.RGoodsListEvent;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ListViewUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.view.CustomStickyHeaderListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RGoodListActivity extends BaseActivity {
    @InjectView(id = R.id.lv_remove_goods)
    CustomStickyHeaderListView lv_goods;
    @InjectView(id = R.id.lv_give)
    ListView lv_give;
    @InjectView(id = R.id.lv_back)
    ListView lv_back;
    @InjectView(id = R.id.fl_give)
    LinearLayout fl_give;
    @InjectView(id = R.id.fl_back)
    LinearLayout fl_back;

    /**
     * Created in initView and released in onDestroy, so onDestroy depends on initView having run.
     */
    private RGoodsListEvent rGevent;
    public RGoodsListAdapter adapter;
    public SeatInfo seatInfo;

    private String tag = "RGoodListActivity";

    /**
     * Latest parsed reason lists, replaced on every successful reply and also pushed into adapter.
     */
    private List<SubGiveBean.DataBean.SUBBean> mSubBeans;
    private List<SubGiveBean.DataBean.GIVEBean> mGiveBeans;
    /**
     * The constructor flag picks the row style: 0 for the SUB section (backAdapter) and 1 for the
     * GIVE section (giveAdapter).
     */
    GRGoodsAdapter backAdapter;
    GRGoodsAdapter giveAdapter;

    /**
     * Uses request code 30 so the caller's onActivityResult can tell this screen's result apart;
     * the seat travels as a Serializable extra under "seatInfo".
     */
    public static void toRGoodListActivity(Activity context, SeatInfo seatInfo) {

        Intent intent = new Intent(context, RGoodListActivity.class);
        intent.putExtra("seatInfo", seatInfo);
        context.startActivityForResult(intent, 30);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_backgivegoods_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {

        // The event helper must exist before getOrderList below and before onDestroy calls
        // onDestory on it.
        setrGevent(new RGoodsListEvent(this));

        adapter = new RGoodsListAdapter(this);

        giveAdapter = new GRGoodsAdapter(this, 1);
        backAdapter = new GRGoodsAdapter(this, 0);

        lv_back.setAdapter(backAdapter);
        lv_give.setAdapter(giveAdapter);

        // The "seatInfo" extra must be present, since getSeatId is called on it below;
        // toRGoodListActivity always sets it.
        seatInfo = (SeatInfo) getIntent().getSerializableExtra("seatInfo");

        // Without a network only a toast is shown, so nothing is fetched and the lists stay empty.
        if (NetworkUtils.isNetworkAvailable()) {
            getrGevent().getOrderList(seatInfo.getSeatId());
        } else {
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
    }


    /**
     * May be called from an OkHttp background thread, so parsing and adapter updates run inside
     * runOnUiThread. A false result shows the server message, and a missing data block shows the
     * data_null toast.
     */
    public void handleGoodsReason(final String result) {
        LogUtil.d(tag, "result:" + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SubGiveBean mSubGiveBean = FastJsonUtil.model(result, SubGiveBean.class);
                if (mSubGiveBean.isResult()) {
                    SubGiveBean.DataBean mDataBean = mSubGiveBean.getData();
                    if (mDataBean != null) {
                        mGiveBeans = mDataBean.getGIVE();
                        mSubBeans = mDataBean.getSUB();
                        adapter.setmGiveBeans(mGiveBeans);
                        adapter.setmSubBeans(mSubBeans);
                    } else {
                        ToastUtil.showToast(mContext, R.string.data_null);
                    }
                } else {
                    ToastUtil.showToast(mContext, mSubGiveBean.getMsg());
                }
            }
        });
    }

    private void sendReasonOkHttp() {
        try {
            Map<String, String> param = new HashMap<>();
            // The type value is the JSON text of the array literal. If parsing throws
            // JSONException, the catch below only prints it and no request is sent.
            param.put("type", new JSONArray("[SUB,GIVE]").toString());
            param.put("token", BooleanConfig.getLoginToken(this));
            // The reply arrives in giveBackCall on OkHttp's callback thread.
            OkHttpUtil.okHttpPost(UrlConfig.URL_GIVEBACK_REASON, param, giveBackCall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the message path: custom_content wraps the api path, staff and master ids, a fresh
     * UUID task id, platform and action. The task id is passed to outMessageSend along with the
     * URL constant so handleGoodsReasonWorkMan can match the reply.
     */
    private void sendReasonWorkMan() throws JSONException {
        String taskId = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Staff/reasonList");
        JSONObject paramJson = new JSONObject();
        paramJson.put("type", new JSONArray("[SUB,GIVE]").toString());
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("staff_id", userinfo.getId());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", taskId);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(false, UrlConfig.URL_GIVEBACK_REASON, paramsXmpp.toString(), taskId);
    }

    /**
     * Receives every event_receive_message event on the UI thread, so it must filter out replies
     * that belong to other requests.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void handleGoodsReasonWorkMan(net.duohuo.dhroid.net.Response response) {
        if (StringUtils.isEmpty(response.getTaskId())) {
            ToastUtil.showToast(this, response.getMsg());
            return;
        }
        // Ignores any reply whose task id is not in Config.allChannelMap, or is registered for a
        // different URL, leaving those entries for their own handlers.
        if (!Config.allChannelMap.containsKey(response.getTaskId()) ||
                !UrlConfig.URL_GIVEBACK_REASON.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            return;
        }

        if (response.success) {
            handleGoodsReason(response.result);
        } else {
            ToastUtil.showToast(this, response.getMsg());
        }
        // Removing the entry after handling means a second reply with the same task id is ignored
        // by the check above.
        Config.allChannelMap.remove(response.getTaskId());
    }

    public void updateUI(CheckOutOrderInfo orderInfo, List<CheckOutGoodsInfo> giveInfos, List<CheckOutGoodsInfo> backInfos) {

        // The reason list is requested only on Windows clients whose kernel string sorts after the
        // literal under String.compareTo, which is character by character. For example "1.6.9"
        // passes because '9' > '8', while "1.10.0" does not because '1' < '6'.
        if (BooleanConfig.isWindows(mContext) && "1.6.86".compareTo(userinfo.getKernel()) < 0) {
            // IS_LAN chooses the direct HTTP request; otherwise the request goes through the
            // message channel.
            if (BooleanConfig.IS_LAN) {
                sendReasonOkHttp();
            } else {
                try {
                    sendReasonWorkMan();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        adapter.setData(orderInfo.getRgoodsList());
        // The header shows the seat label and order number built by getHeaderView.
        lv_goods.addHeaderView(getHeaderView(orderInfo.getSeat_no(), orderInfo.getOrder_sn()));
        lv_goods.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // SUB goods fill the back section and GIVE goods fill the give section.
        updateSpecialOrder("SUB", backInfos);
        updateSpecialOrder("GIVE", giveInfos);
        // Each side ListView is resized by ListViewUtils to fit its current rows after the data
        // changes.
        ListViewUtils.setListViewHeightBasedOnChildren(lv_back);
        ListViewUtils.setListViewHeightBasedOnChildren(lv_give);
    }

    /**
     * Replaces a section's data. An empty list hides the section, and any type other than "SUB" is
     * treated as GIVE.
     */
    public void updateSpecialOrder(String type, List<CheckOutGoodsInfo> goodsInfos) {
        if ("SUB".equals(type)) {
            if (goodsInfos.size() > 0) {
                backAdapter.setData(goodsInfos);
                backAdapter.notifyDataSetChanged();
                fl_back.setVisibility(View.VISIBLE);
            } else {
                fl_back.setVisibility(View.GONE);
            }

        } else {
            if (goodsInfos.size() > 0) {
                giveAdapter.setData(goodsInfos);
                giveAdapter.notifyDataSetChanged();
                fl_give.setVisibility(View.VISIBLE);
            } else {
                fl_give.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Appends a single item to the adapter's existing list and always shows the section, then
     * resizes both lists so the new row fits.
     */
    public void updateSpecialOrder(String type, CheckOutGoodsInfo goodsInfos) {
        if ("SUB".equals(type)) {
            backAdapter.getData().add(goodsInfos);
            backAdapter.notifyDataSetChanged();
            fl_back.setVisibility(View.VISIBLE);
        } else {
            giveAdapter.getData().add(goodsInfos);
            giveAdapter.notifyDataSetChanged();
            fl_give.setVisibility(View.VISIBLE);
        }
        ListViewUtils.setListViewHeightBasedOnChildren(lv_back);
        ListViewUtils.setListViewHeightBasedOnChildren(lv_give);
    }

    private View getHeaderView(String seatname, String orderId) {

        View v = LayoutInflater.from(this).inflate(R.layout.view_removegoods, null);

        TextView tv_seat = (TextView) v.findViewById(R.id.tv_seat_num);
        TextView tv_order = (TextView) v.findViewById(R.id.tv_seat_ordernum);
        // The label is the room type joined directly to the seat name, e.g. "A" and "12" give
        // "A12".
        tv_seat.setText(seatInfo.getC_room_type() + seatname);
        tv_order.setText(orderId);

        return v;
    }

    /**
     * OkHttp calls these methods off the main thread, so the failure toast is posted through
     * runOnUiThread.
     */
    private Callback giveBackCall = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            LogUtil.d(tag, "onFailure:" + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(mContext, e.getMessage());
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read before the status check so that an error body can also be shown as
            // text.
            final String result = response.body().string();
            if (response.isSuccessful()) {
                handleGoodsReason(result);
            } else {
                ToastUtil.showToast(mContext, result);
            }
        }
    };

    public RGoodsListEvent getrGevent() {
        return rGevent;
    }

    public void setrGevent(RGoodsListEvent rGevent) {
        this.rGevent = rGevent;
    }

    /**
     * Lets the event helper release whatever it holds once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        rGevent.onDestory();
    }
}
