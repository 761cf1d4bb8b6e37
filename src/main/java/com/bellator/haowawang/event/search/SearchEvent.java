/*
 * Sends keyword searches for seats, goods and orders awaiting check for SearchActivity, then turns
 * the JSON replies into model lists that it hands back to the activity's set…UI methods. Each
 * search first registers a random task id with its ResultInfo in the activity's channel map. In
 * LAN mode it runs an HTTP NetTask whose doInUI callback parses the reply directly. Otherwise it
 * sends a JSON envelope through sendOutMessage, and the reply arrives through the @OnEvent
 * "event_receive_message" handlers. For goods, the reply's task id and stored URL are matched
 * against the channel map before it is parsed.
 */
package com.bellator.haowawang.event.search;

import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.CMerchantUnitBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchEvent extends BaseEvent {
    public static final String TAG = "SearchEvent";

    /**
     * Owning screen; it supplies the active filter, the channel map and the UI callbacks, and
     * every parser writes its results back to it.
     */
    SearchActivity activity;

    public SearchEvent(SearchActivity activity) {
        super(activity);
        // Registers this object's @OnEvent methods so that "event_receive_message" replies reach
        // setSeatList, setCheckOrderList and setGoodsListWorkMan.
        EventInjectUtil.inject(this);
        this.activity = activity;
    }

    /**
     * Searches seats by keyword, filtered by the activity's current active value, and gives up
     * with a toast before building any request when no network is available.
     */
    public void searchSeatList(String keyString) throws UnsupportedEncodingException {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            // The random id ties a later asynchronous reply to this request, both as the channel
            // map key and as the envelope's task_id.
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            setParams(params);
            params.putString("keyword", keyString);
            params.putString("active", activity.getActive());
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            setUrl(UrlConfig.android_app_Seat_search);
            ResultInfo info = new ResultInfo();
            info.setUrl(UrlConfig.android_app_Seat_search);
            info.setBundle(params);
            // The entry is registered before anything is sent, so a reply that comes back quickly
            // can still be matched by its task id.
            this.activity.getChannelMap().put(taskId, info);

            // LAN mode uses the HTTP task set up by setUrl/setParams above; the other branch sends
            // the same query as a message.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setSeatList(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Builds the envelope {custom_content: {api, task_id, param, platform, action}}.
                // Here param repeats the Bundle fields and adds device_sid and staff_id.
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Seat/search");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("keyword", keyString);
                    paramJson.put("device_sid", userinfo.getDevice_sn());
                    paramJson.put("active", activity.getActive());
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // A JSON build failure only closes any open dialog and logs; nothing is sent,
                    // and the channel map entry stays registered.
                    DialogUtil.dismissDialog();
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * Called both directly from the LAN NetTask and as an "event_receive_message" subscriber for
     * message replies. It does not check the task id.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setSeatList(Response response) {
        if (response.success) {
            JSONObject dataObject = response.jSONFromData();
            // A successful reply with no seat_list array returns without calling setSeatListUI, so
            // the screen keeps its previous state.
            JSONArray stArray = dataObject.optJSONArray("seat_list");
            if (stArray == null) {
                return;
            }
            List<SeatTypeInfo> seatTypeList = new ArrayList<>();
            List<SeatInfo> seatInfoList = new ArrayList<>();
            for (int i = 0; i < stArray.length(); i++) {
                JSONObject jsonType = stArray.optJSONObject(i);
                SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
                // Each element holds a CRoom object (the seat type), a single CSeat object and an
                // optional COrder object.
                JSONObject tyJson = jsonType.optJSONObject("CRoom");
                seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
                seatTypeInfo.setSeatType(tyJson.optString("name", ""));
                seatTypeList.add(seatTypeInfo);
                // A missing CSeat in any element ends the whole parse early, so seats collected so
                // far are not shown.
                JSONObject seatJson = jsonType.optJSONObject("CSeat");
                if (seatJson == null) {
                    return;
                }
                // seatNum is the number of keys in this one seat object, not a count of seats.
                seatTypeInfo.setSeatNum(seatJson.length());
                SeatInfo seatInfo = new SeatInfo();
                seatInfo.setSeatTypeInfo(seatTypeInfo);
                seatInfo.setSeatName(seatJson.optString("no", ""));
                seatInfo.setSeatState(seatJson.optString("active"));
                seatInfo.setSeatId(seatJson.optString("id", ""));
                seatInfo.setC_room_type(seatTypeInfo.getSeatType());
                // A room minimum of 0 marks the seat as having no minimum charge. For example,
                // minimum 0 gives true, and minimum 50 gives false with mincharge 50.
                seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0 ? true : false);
                seatInfo.setMaximum(seatJson.optInt("maximum", 0));
                seatInfo.setMincharge(seatTypeInfo.getMinimum());
                // The order, if any, sits beside CSeat in the same element; seats without one keep
                // their default order fields.
                JSONObject orderJson = jsonType.optJSONObject("COrder");
                if (orderJson != null) {
                    seatInfo.setOrderId(orderJson.optString("id"));
                    seatInfo.setPersons(orderJson.optString("persons"));
                    seatInfo.setTotalPrice(orderJson.optDouble("total_price"));
                    seatInfo.setOrderMark(orderJson.optString("mark"));
                }
                seatInfoList.add(seatInfo);
            }
            activity.setSeatListUI(true, "", seatInfoList);
        } else {
            // On failure the server's message goes to the UI with a null list.
            activity.setSeatListUI(false, response.getMsg(), null);
        }
    }


    /**
     * Parses the order-check search reply; unlike setSeatList, each CRoom carries an id and an
     * array of seats.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setCheckOrderList(Response response) {
        if (response.success) {
            JSONObject dataObject = response.jSONFromData();
            JSONArray stArray = dataObject.optJSONArray("seat_list");
            if (stArray == null) {
                return;
            }
            List<SeatTypeInfo> seatTypeList = new ArrayList<>();
            List<SeatInfo> seatInfoList = new ArrayList<>();
            for (int i = 0; i < stArray.length(); i++) {
                JSONObject jsonType = stArray.optJSONObject(i);
                SeatTypeInfo seatTypeInfo = new SeatTypeInfo();
                JSONObject tyJson = jsonType.optJSONObject("CRoom");
                seatTypeInfo.setMinimum(tyJson.optDouble("minimum", 0));
                seatTypeInfo.setSeatType(tyJson.optString("name", ""));
                seatTypeInfo.setSeatTypeId(tyJson.optString("id", ""));
                seatTypeList.add(seatTypeInfo);
                // CSeat is an array here; a missing array stops the parse as in setSeatList.
                JSONArray seatJsonArray = jsonType.optJSONArray("CSeat");
                if (seatJsonArray == null) {
                    return;
                }
                for (int j = 0; j < seatJsonArray.length(); j++) {
                    JSONObject seatJson = seatJsonArray.optJSONObject(j);
                    // Set on every seat of the room, so the room ends up with the key count of its
                    // last seat object.
                    seatTypeInfo.setSeatNum(seatJson.length());
                    SeatInfo seatInfo = new SeatInfo();
                    seatInfo.setSeatTypeInfo(seatTypeInfo);
                    seatInfo.setSeatName(seatJson.optString("no", ""));
                    seatInfo.setSeatState(seatJson.optString("active"));
                    seatInfo.setSeatId(seatJson.optString("id", ""));
                    seatInfo.setC_room_type(seatTypeInfo.getSeatType());
                    seatInfo.setIs_mincharge(seatTypeInfo.getMinimum() == 0 ? true : false);
                    seatInfo.setMaximum(seatJson.optInt("maximum", 0));
                    seatInfo.setMincharge(seatTypeInfo.getMinimum());
                    // Here the order is nested inside each seat object, and only its id and
                    // persons are read.
                    JSONObject orderJson = seatJson.optJSONObject("COrder");
                    if (orderJson != null) {
                        seatInfo.setOrderId(orderJson.optString("id"));
                        seatInfo.setPersons(orderJson.optString("persons"));
                    }
                    seatInfoList.add(seatInfo);
                }

            }
            activity.setSeatListUI(true, "", seatInfoList);
        } else {
            // Failure shows a fixed message rather than the server's.
            activity.setSeatListUI(false, "没有相关订单", null);
        }
    }


    //按条件查询数据
    public void searchGoodsList(SearchActivity activity, String keyword) {
        // The activity parameter shadows the field: toasts and the channel map use the argument,
        // while getSearchHttpData works with the field.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("keyword", keyword);
            params.putString("task_id", taskId);
            setParams(params);
            ResultInfo info = new ResultInfo();
            info.setBundle(params);
            info.setUrl(UrlConfig.android_app_getGoods);
            // The stored URL is android_app_getGoods; setGoodsListWorkMan accepts a reply only
            // when its entry carries this URL.
            activity.getChannelMap().put(taskId, info);
            // Route choice. On isWindows, a version at or above "1.4.6" follows the LAN/message
            // split. An older version either shows an intranet toast when isIntrant or goes to the
            // fixed HTTPS endpoint. Without isWindows, isHaoDianBao goes to the fixed endpoint,
            // and anything else follows the LAN/message split.
            if (BooleanConfig.isWindows(activity)) {
                // Lexicographic String comparison: "1.5.0" and "1.4.6" pass, while "1.4.5" does
                // not.
                if (userinfo.getVersion().compareTo("1.4.6") >= 0) {
                    if (BooleanConfig.IS_LAN) {
                        getSearchHttpData(UrlConfig.android_app_getGoods);
                    } else {
                        getSearchHttpDataWorkMan(keyword, taskId);
                    }
                } else {
                    if (BooleanConfig.isIntrant(activity)) {
                        ToastUtil.showToast(activity, R.string.intranet_cannot_support);
                    } else {
                        getSearchHttpData("https://api.vendor.example/rest/AndroidApp/getGoods");
                    }
                }
            } else {
                if (BooleanConfig.isHaoDianBao(activity)) {
                    getSearchHttpData("https://api.vendor.example/rest/AndroidApp/getGoods");
                } else {
                    if (BooleanConfig.IS_LAN) {
                        getSearchHttpData(UrlConfig.android_app_getGoods);
                    } else {
                        getSearchHttpDataWorkMan(keyword, taskId);
                    }
                }
            }
        }
    }

    /**
     * Sends the goods query as an "/android_app/Goods/get_goods" envelope; its reply is picked up
     * by setGoodsListWorkMan.
     */
    private void getSearchHttpDataWorkMan(String keyword, String taskId) {
        try {
            JSONObject msgJson = new JSONObject();
            msgJson.put("api", "/android_app/Goods/get_goods");
            JSONObject paramJson = new JSONObject();
            paramJson.put("staff_id", userinfo.getId());
            paramJson.put("master_id", userinfo.getMaster_id());
            paramJson.put("keyword", keyword);
            msgJson.put("param", paramJson);
            msgJson.put("task_id", taskId);
            msgJson.put("platform", "cmember");
            msgJson.put("action", "android.api");
            JSONObject paramsXmpp = new JSONObject();
            paramsXmpp.put("custom_content", msgJson);
            // Unlike the seat search, this envelope carries no device_sid or active value.
            sendOutMessage(paramsXmpp.toString());
        } catch (JSONException e) {
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Runs the goods HTTP request against the given URL. Success is parsed in doInUI, and an error
     * response is shown as a toast.
     */
    public void getSearchHttpData(String url) {
        setUrl(url);
        // setUrl must run before onEventOccured, because the task is queued with the URL that was
        // set last.
        onEventOccured(new NetTask(activity) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                setGoodsList(response);
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * HTTP-path entry to the shared goods parser; it skips the task-id matching done for message
     * replies.
     */
    public void setGoodsList(Response response) {
        setGoodListDetail(response);
    }


    /**
     * Message-path goods handler: it parses only replies whose task id maps to a getGoods entry,
     * so replies for seats or order checks are ignored here.
     */
    @OnEvent(name = "event_receive_message", onBefore = false, ui = true)
    public void setGoodsListWorkMan(Response response) {
        LogUtil.d(TAG, "setGoodsList:" + response.result);
        if (BooleanConfig.isWindows(activity)) {
            // On isWindows, a reply without a task id is treated as an error: the dialog is closed
            // and the message is shown.
            if (StringUtils.isEmpty(response.getTaskId())) {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(activity, response.getMsg());
            } else if (activity.getChannelMap().containsKey(response.getTaskId())) {
                ResultInfo resultInfo = activity.getChannelMap().get(response.getTaskId());
                if (UrlConfig.android_app_getGoods.equals(resultInfo.getUrl())) {
                    // The entry is removed before parsing, so a duplicate reply with the same task
                    // id is ignored.
                    activity.getChannelMap().remove(response.getTaskId());
                    setGoodListDetail(response);
                }
            }
        } else {
            // Without isWindows, a reply missing a task id simply finds no entry and is dropped
            // silently.
            if (activity.getChannelMap().containsKey(response.getTaskId())) {
                ResultInfo resultInfo = activity.getChannelMap().get(response.getTaskId());
                if (UrlConfig.android_app_getGoods.equals(resultInfo.getUrl())) {
                    activity.getChannelMap().remove(response.getTaskId());
                    setGoodListDetail(response);
                }
            }
        }
    }

    /**
     * 商品详细
     */
    private void setGoodListDetail(Response response) {
        // Parses the goods reply into GoodsInfo objects; only the success path clears the channel
        // entry, which is a no-op when the caller already removed it.
        if (response.success) {
            activity.getChannelMap().remove(response.getTaskId());
            JSONObject dataJson = response.jSONFromData();
            List<GoodsInfo> goodsInfoList = new ArrayList<>();
            // goods_list is an array of arrays, and each inner array is one group of goods.
            JSONArray goodsTypeArray = dataJson.optJSONArray("goods_list");
            if (goodsTypeArray != null) {
                for (int i = 0; i < goodsTypeArray.length(); i++) {
                    // A null inner array here would fail on length(); the outer loop expects every
                    // element to be an array.
                    JSONArray goodsArray = goodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);
                        GoodsInfo goodsInfo = new GoodsInfo();
                        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
                        if (cGoodJSON != null) {
                            // Goods type defaults to "normal"; when CGood is absent, the id, name
                            // and price stay at their GoodsInfo defaults.
                            goodsInfo.setGoods_type(cGoodJSON.optString("goods_type", "normal"));
                            goodsInfo.setId(cGoodJSON.optString("id", ""));
                            goodsInfo.setCategory_id(cGoodJSON.optString("category_id", ""));
                            goodsInfo.setName(cGoodJSON.optString("name", ""));
                            goodsInfo.setSell_price(cGoodJSON.optDouble("sell_price", 0));
                            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
                            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));
                        }
                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        // Unit and sold-out ("估清") beans are always attached, even when empty, so
                        // readers never get null from them.
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();//单位
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);

                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        if (mCGoodsDisabledJSOn != null) {
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);//估清的模块
                        JSONObject categoryJSOn = goodsJson.optJSONObject("CGoodsCategory");
                        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
                        goodsTypeInfo.setCategory_id(goodsInfo.getCategory_id());
                        // category_id is always copied from CGood. categoryId falls back to "-1"
                        // only when CGoodsCategory exists but lacks an id; without CGoodsCategory
                        // it stays unset.
                        if (categoryJSOn != null) {

                            goodsTypeInfo.setCategoryId(categoryJSOn.optString("id", "-1"));
                            goodsTypeInfo.setCategoryName(categoryJSOn.optString("name", ""));
                        }
                        // goodsNum is the size of the enclosing group. For goods_list [[a,b],[c]],
                        // a and b get goodsNum 2 and position 0, and c gets goodsNum 1 and
                        // position 1.
                        goodsTypeInfo.setGoodsNum(goodsArray.length());
                        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);
                        JSONObject mCGoodsResourceJson = null;
                        mCGoodsResourceJson = goodsJson.optJSONObject("CGoodsResource");
                        if (mCGoodsResourceJson != null) {
                            goodsInfo.setUrl(mCGoodsResourceJson.optString("url", ""));
                        }
                        // Kinds and remarks always yield a list, which is empty when the array is
                        // missing.
                        JSONArray cGoodsKind = goodsJson.optJSONArray("CGoodsKind");
                        List<GoodsAttrInfo> attrInfoList = new ArrayList<>();
                        if (cGoodsKind != null) {
                            for (int k = 0; k < cGoodsKind.length(); k++) {
                                JSONObject kindJson = cGoodsKind.optJSONObject(k);
                                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                                attrInfo.setId(kindJson.optString("id", ""));
                                attrInfo.setGoods_id(kindJson.optString("goods_id", ""));
                                attrInfo.setAttr_name(kindJson.optString("attr_name", ""));
                                attrInfo.setPrice(kindJson.optDouble("price", 0));
                                attrInfoList.add(attrInfo);
                            }
                        }
                        goodsInfo.setAttrInfo(attrInfoList);

                        JSONArray goodsRemark = goodsJson.optJSONArray("CGoodsRemark");
                        List<GoodsRemarkInfo> remarkList = new ArrayList<>();
                        if (goodsRemark != null) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject remarkJson = goodsRemark.optJSONObject(m);
                                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                                remarkInfo.setId(remarkJson.optString("id"));
                                remarkInfo.setName(remarkJson.optString("name"));
                                remarkList.add(remarkInfo);
                            }
                        }
                        goodsInfo.setRemarkInfo(remarkList);


                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        if (goodsComponentJson != null) {
                            // Gson needs the TypeToken to keep the element type of the generic
                            // List; without a CGoodsComponent array, the component list is left
                            // unset.
                            List<CGoodsComponent> goodsComponentList = new Gson().fromJson(goodsComponentJson.toString(), new TypeToken<List<CGoodsComponent>>() {
                            }.getType());
                            goodsInfo.setmCGoodsComponents(goodsComponentList);
                        }


                        JSONArray attr1Json = goodsJson.optJSONArray("attr1");
                        JSONArray attr2Json = goodsJson.optJSONArray("attr2");
                        int size1 = 0;
                        int size2 = 0;
                        if (attr1Json != null) {
                            size1 = attr1Json.length();
                        }
                        if (attr2Json != null) {
                            size2 = attr2Json.length();
                        }
                        String[] attr1 = null;
                        String[] attr2 = null;

                        // A missing or empty attr1/attr2 sets the flag false and leaves the array
                        // null. Readers should check is_attr1/is_attr2 before using the arrays.
                        if (size1 <= 0) {
                            goodsInfo.setIs_attr1(false);
                        } else {
                            attr1 = new String[size1];
                            goodsInfo.setIs_attr1(true);
                        }

                        if (size2 <= 0) {
                            goodsInfo.setIs_attr2(false);
                        } else {
                            attr2 = new String[size2];
                            goodsInfo.setIs_attr2(true);
                        }

                        // The loops run zero times when a size is 0, so the null arrays are never
                        // indexed.
                        for (int k = 0; k < size1; k++) {
                            attr1[k] = attr1Json.optString(k, "");
                        }
                        for (int k = 0; k < size2; k++) {
                            attr2[k] = attr2Json.optString(k, "");
                        }

                        goodsInfo.setAttr1(attr1);
                        goodsInfo.setAttr2(attr2);

                        // The current position records the index of the outer group, not the item
                        // index.
                        goodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(goodsInfo);
                    }
                }
                // When goods_list is absent on a successful reply, this call is skipped and the UI
                // is not updated.
                activity.setGoodsListUI(true, response.getMsg(), goodsInfoList);
            }
        } else {
            // On failure the server message and a null list go to the UI.
            activity.setGoodsListUI(false, response.getMsg(), null);
        }
    }

    public void updateSearch() {
        // Skipped once the activity is null or finishing, so no UI work lands on a closing screen.
        if (activity == null || activity.isFinishing()) return;
        activity.updateSearchUI();
    }

    /**
     * Searches orders awaiting check by keyword; unlike searchSeatList, it sends no active filter.
     */
    public void searchCheckOrderList(String keyString) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String taskId = UUID.randomUUID().toString();
            Bundle params = new Bundle();
            setParams(params);
            params.putString("keyword", keyString);
            params.putString("master_id", userinfo.getMaster_id());
            params.putString("task_id", taskId);
            setUrl(UrlConfig.URL_CHECK_ORDER_LIST);
            ResultInfo info = new ResultInfo();
            // The stored URL has "search" appended, so it differs from the request URL and never
            // matches the getGoods check in setGoodsListWorkMan.
            info.setUrl(UrlConfig.URL_CHECK_ORDER_LIST + "search");
            info.setBundle(params);
            activity.getChannelMap().put(taskId, info);

            // The LAN path parses with setCheckOrderList; the other path sends an
            // "/android_app/Order/auditSeatList" envelope.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setCheckOrderList(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                try {
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("api", "/android_app/Order/auditSeatList");
                    JSONObject paramJson = new JSONObject();
                    paramJson.put("keyword", keyString);
                    paramJson.put("master_id", userinfo.getMaster_id());
                    paramJson.put("staff_id", userinfo.getId());
                    msgJson.put("task_id", taskId);
                    msgJson.put("param", paramJson);
                    msgJson.put("platform", "cmember");
                    msgJson.put("action", "android.api");
                    JSONObject paramsXmpp = new JSONObject();
                    paramsXmpp.put("custom_content", msgJson);
                    sendOutMessage(paramsXmpp.toString());
                } catch (JSONException e) {
                    // Unlike the other searches, a JSON failure here leaves any dialog open and
                    // only prints the stack trace.
                    e.printStackTrace();
                }
            }
        }
    }
}
