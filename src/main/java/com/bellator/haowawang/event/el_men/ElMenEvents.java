/*
 * Keeps the ordering screen's shopping cart in static lists, fetches goods, categories, seats and
 * serial numbers, and submits the cart as an order, writing each result back into the
 * ElMenActivity. Most requests go one of two ways: when BooleanConfig.IS_LAN is true they go
 * through NetTask or an AsyncTask that calls OkHttpUtilUsage; otherwise they are sent as a JSON
 * message whose custom_content holds api, param, task_id, platform and action. Before a request
 * goes out, a random task_id is usually stored with a ResultInfo in a channel map, so that the
 * @OnEvent handlers for "event_receive_message" can check each incoming Response against it before
 * acting. The cart state (orderList, the grouped orderLists and the audited goods) is static, so
 * every instance shares it and it stays until it is cleared or replaced. Event handlers are
 * registered through EventInjectUtil in the constructor and in onResume, and unregistered in
 * onPause.
 */
package com.bellator.haowawang.event.el_men;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.CheckAddActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckSeatActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.PagingBean;
import com.bellator.haowawang.data.ResultInfo;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsCategoryBean;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.GoodsTypeInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.data.goods.modify.CMerchantUnitBean;
import com.bellator.haowawang.data.goods.modify.ListBean;
import com.bellator.haowawang.data.ordercheck.AuditGoods;
import com.bellator.haowawang.data.ordercheck.OrderCheckDetail;
import com.bellator.haowawang.event.BaseEvent;
import com.bellator.haowawang.util.AndroidSocketSend;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ListUtil;
import com.bellator.haowawang.util.Ljlfun;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.NetworkUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐相关Event
 */
public class ElMenEvents extends BaseEvent {
    public static final String TAG = "ElMenEvents";
    /**
     * The screen that every request and callback writes into: dialogs and toasts are shown on it,
     * and replies are looked up in its channel map.
     */
    private ElMenActivity activity;


    /**
     * Flat cart with one entry per ordered goods line. It is static, so it is shared by every
     * instance and stays after the activity finishes. addOrder, setOrder and getOrderInfo find
     * entries through GoodsOrderInfo.equals (contains and indexOf), but reduceOrder matches on
     * goods id and spec id.
     */
    public static List<GoodsOrderInfo> orderList = new ArrayList<GoodsOrderInfo>();
    /**
     * The cart grouped by category. getcOrderLists rebuilds it from orderList, and it goes stale
     * after any later cart change until that method runs again.
     */
    public static List<List<GoodsOrderInfo>> orderLists = new ArrayList<List<GoodsOrderInfo>>();
    private static boolean isAddOrderList = false;//是否修改订单的修改过点餐数据

    /**
     * Category id to every goods item fetched for it so far; handleGoodsList appends each new page
     * to the list already stored.
     */
    private HashMap<String, List<GoodsInfo>> categoryGoodsListMap = new HashMap<String, List<GoodsInfo>>();
    /**
     * Category id to the PagingBean of the most recent page received; handleGoodsList overwrites
     * it on each page.
     */
    private HashMap<String, PagingBean> categoryGoodsPageMap = new HashMap<String, PagingBean>();

    /**
     * Returns the live map, not a copy, so the caller sees each later page update.
     */
    public HashMap<String, PagingBean> getCategoryGoodsPageMap() {
        return categoryGoodsPageMap;
    }

    //审核商品
    private static ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans;

    /**
     * Audited goods lines from an order check. The field is null until setmCOrderGoodAuditBeans is
     * called; submitOrder reads it through getAuditGoodsGson.
     */
    public static ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> getmCOrderGoodAuditBeans() {
        return mCOrderGoodAuditBeans;
    }

    /**
     * Stores the list on the class, so it applies to every instance and stays set until it is
     * replaced.
     */
    public static void setmCOrderGoodAuditBeans(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        ElMenEvents.mCOrderGoodAuditBeans = mCOrderGoodAuditBeans;
    }

    /**
     * Returns the live map; clearGoodsMap sets the field to null, and after that this returns
     * null.
     */
    public HashMap<String, List<GoodsInfo>> getCategoryGoodsListMap() {
        return categoryGoodsListMap;
    }

    public ElMenEvents(ElMenActivity activity) {
        super(activity);
        this.activity = activity;
        EventInjectUtil.inject(this);
    }

    /**
     * Registers the handlers again after onPause removed them, then redraws the cart with a full
     * list refresh, because the static cart may have changed while the screen was away.
     */
    public void onResume() {
        EventInjectUtil.inject(this);
        updateOrder(true);
    }

    /**
     * Removes the event handlers; they return when onResume runs again.
     */
    public void onPause() {
        EventInjectUtil.unInject(this);
    }

    /**
     * 将点餐列表按商品分类分组
     *
     * @return
     */
    public static List<List<GoodsOrderInfo>> getcOrderLists() {
        // Clears the static result first so that repeated calls do not stack duplicate groups. The
        // returned list is that same shared object.
        orderLists.clear();
        // 获取所有商品类型ID
        List<String> goods_category_ids = (List<String>) CollectionUtils.collect(orderList, new Transformer<GoodsOrderInfo, String>() {
            @Override
            public String transform(GoodsOrderInfo arg0) {
                // Maps each cart line to its goods category_id (the value copied into
                // GoodsTypeInfo during parsing). Duplicates stay in this list and are removed in
                // the loop below.
                return arg0.getGoodsInfo().getGoodsTypeInfo().getCategory_id();

            }
        });
        // 取出其中不重复的商品类型id,就是精简后的商品类型id
        for (final String goods_category_id : ListUtil.removeDuplicateWithOrder(goods_category_ids)) {
            // 对商品类型进行过滤
            List<GoodsOrderInfo> order_lists = (List<GoodsOrderInfo>) CollectionUtils.select(orderList, new Predicate<GoodsOrderInfo>() {
                @Override
                public boolean evaluate(GoodsOrderInfo arg0) {
                    // Each group keeps the cart lines of one category in cart order. For example,
                    // lines with categories A, B, A give the ids [A, B, A]; removing duplicates
                    // keeps the first-seen order [A, B], so the result is [[a1, a3], [b1]]. An
                    // empty category id matches nothing and produces an empty group.
                    return !StringUtils.isEmpty(goods_category_id)
                            && goods_category_id.equals(arg0.getGoodsInfo().getGoodsTypeInfo().getCategory_id());
                }
            });
            // Empty groups are added too, so the group count always equals the number of distinct
            // category ids.
            orderLists.add(order_lists);
        }
        return orderLists;
    }

    /**
     * 获取购物车的商品数量
     *
     * @return
     */
    public static int getShopCartGoodsNum() {
        // Reads only orderLists, so getcOrderLists must run first or the count reflects an older
        // cart. For example, one weighed line of 1.5 plus a normal line with num 3 gives 1 + 3 =
        // 4.
        int goods_num = 0;
        for (List<GoodsOrderInfo> infos : orderLists) {
            for (GoodsOrderInfo info : infos) {

                // A weighed line counts as a single item whatever its weight; any other goods type
                // adds its num.
                if ("is_weight".equals(info.getGoodsInfo().getGoods_type())) {
                    goods_num++;
                } else
                    goods_num += info.getNum();

            }
        }
        return goods_num;
    }

    /**
     * 获取购物车的商品总价格
     *
     * @return
     */
    public static String getShopCartGoodsPrice() {
        // Like the count, this reads orderLists. A weighed line adds weight times (spec price, or
        // sell price when there is no spec); a "normal" line adds num times the same price. Lines
        // of any other goods_type add nothing. For example, a normal line with sell price 12.5 and
        // num 2 plus a weighed line with spec price 30 and weight 0.5 gives 25 + 15 = 40,
        // formatted by moneyDF_F.
        double goods_price = 0;
        for (List<GoodsOrderInfo> infos : orderLists) {
            for (GoodsOrderInfo info : infos) {
                if ("is_weight".equals(info.getGoodsInfo().getGoods_type())) {
                    if (info.getAttrInfo() != null)
                        goods_price += info.getAttrInfo().getPrice()
                                * info.getWeight();
                    else
                        goods_price += info.getWeight()
                                * info.getGoodsInfo().getSell_price();
                } else if ("normal".equals(info.getGoodsInfo().getGoods_type())) {
                    if (info.getAttrInfo() != null)
                        goods_price += info.getAttrInfo().getPrice()
                                * info.getNum();
                    else
                        goods_price += info.getGoodsInfo().getSell_price()
                                * info.getNum();
                }
            }
        }
        // The sum is kept as a double and only the returned string is formatted, so rounding
        // happens once, at the end.
        return Ljlfun.moneyDF_F.format(goods_price);
    }

    /**
     * 获取菜品列表(不使用缓存)
     */
    public void getGoodsList(boolean useCache) {
        // useCache is ignored; every call goes to the network.
        LogUtil.d(TAG, "不缓存菜品");
        getGoodsListNet();
    }

    /**
     * 获取网络样式点单列表
     */
    public void getGoodsListNet() {

        // Returns before the dialog is shown, so no dialog is left open.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.showDialog(activity, "正在获取菜品列表");
        // The task_id is stored with the getGoods URL in the activity's channel map;
        // setGoodsListWorkMan uses that entry to recognize the socket reply.
        String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("staff_id", userinfo.getId());
        // Params are set before the branching below, so whichever path sends the request uses this
        // master_id and staff_id.
        setParams(params);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_getGoods);
        activity.getChannelMap().put(task_id, info);
        // On the windows client the path depends on the user's version, compared as text with
        // String.compareTo, character by character.
        if (BooleanConfig.isWindows(activity)) {
            if (userinfo.getVersion().compareTo("1.4.6") >= 0) {
                // Only this branch puts task_id into the HTTP params; the other HTTP paths send
                // the bundle without it.
                params.putString("task_id", task_id);
                if (BooleanConfig.IS_LAN) {
                    LogUtil.d(TAG, "局域网");
                    getGoodsListFromHttp(UrlConfig.android_app_getGoods);
                } else {
                    LogUtil.d(TAG, "外网");
                    getGoodsContentWorkMan(task_id);
                }
            } else {
                // An older windows version on the intranet cannot fetch goods, so the dialog is
                // closed and a notice is shown; no request is sent.
                if (BooleanConfig.isIntrant(activity)) {
                    DialogUtil.dismissDialog();
                    ToastUtil.showToast(activity,
                            R.string.intranet_cannot_support);
                } else {
                    // Older windows versions use this fixed endpoint string instead of
                    // UrlConfig.android_app_getGoods.
                    getGoodsListFromHttp("https://api.example/rest/AndroidApp/getGoods");
                }
            }
        } else if (BooleanConfig.isHaoDianBao(activity)) {
            // This client type always uses the same fixed endpoint string, whatever IS_LAN says.
            getGoodsListFromHttp("https://api.example/rest/AndroidApp/getGoods");
        } else if (BooleanConfig.IS_LAN) {
            LogUtil.d(TAG, "局域网");
            getGoodsListFromHttp(UrlConfig.android_app_getGoods);
        } else {
            LogUtil.d(TAG, "外网");
            getGoodsContentWorkMan(task_id);
        }
    }


    /**
     * 获取有管家工人菜品列表
     *
     * @param task_id
     */
    public void getGoodsContentWorkMan(String task_id) {
        // Builds the socket envelope {custom_content: {api, param, task_id, platform, action}}.
        // The caller must already have stored task_id in the channel map, or setGoodsListWorkMan
        // will ignore the reply.
        LogUtil.d(TAG, "外网");
        try {
            JSONObject msgJson = new JSONObject();
            msgJson.put("api", "/android_app/Goods/get_goods");
            JSONObject paramJson = new JSONObject();
            paramJson.put("staff_id", userinfo.getId());
            paramJson.put("master_id", userinfo.getMaster_id());
            msgJson.put("param", paramJson);
            msgJson.put("task_id", task_id);
            msgJson.put("platform", "cmember");
            msgJson.put("action", "android.api");
            JSONObject paramsXmpp = new JSONObject();
            paramsXmpp.put("custom_content", msgJson);
            sendOutMessage(paramsXmpp.toString());

        } catch (JSONException e) {
            // Closes the dialog that getGoodsListNet opened, because a failure here means no reply
            // will come to close it.
            DialogUtil.dismissDialog();
            e.printStackTrace();
        }
    }

    /**
     * 获取点餐列表的Http 调用
     */
    public void getGoodsListFromHttp(String url) {
        // Stores the URL that the NetTask then uses. doInUI hands the response to the shared
        // parser; onErray closes the loading dialog and shows the server message.
        setUrl(url);
        onEventOccured(new NetTask(activity) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                setGoodsList(response);
            }

            @Override
            public void onErray(Response response) {
                super.onErray(response);
                DialogUtil.dismissDialog();
                Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置点餐列表的数据
     *
     * @param response
     */
    public void setGoodsList(Response response) {
        // Entry point for the HTTP path; it goes straight to the parser, without the reply check
        // the socket path needs.
        setGoodsListReal(response);
    }

    /**
     * 设置点餐列表的数据
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void setGoodsListWorkMan(Response response) {
        // Every incoming message reaches this handler, so anything that is not a reply to a
        // getGoods request in the activity's channel map is ignored.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_getGoods)) {
            return;
        }
        setGoodsListReal(response);
    }

    /**
     * 设置点餐列表的数据
     *
     * @param response
     */
    public void setGoodsListReal(Response response) {
        // Parses data.goods_list as an array of arrays: the outer index is a category position and
        // each inner array holds that category's goods. It returns a flat goodsInfoList and a
        // goodsTypeList with one entry per non-empty inner array. For example, [[g1, g2], [g3]]
        // gives three goods with positions 0, 0 and 1, and two type entries.
        LogUtil.d(TAG, "setGoodsListReal:" + response.result);
        if (response.success) {
            List<GoodsTypeInfo> goodsTypeList = new ArrayList<GoodsTypeInfo>();
            List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();

            JSONObject dataJson = response.jSONFromData();
            JSONArray goodsTypeArray = dataJson.optJSONArray("goods_list");

            // A missing or empty goods_list skips parsing and leaves goodsInfoList empty, which
            // leads to the "没有数据" result below.
            if (goodsTypeArray != null && goodsTypeArray.length() > 0)
                for (int i = 0; i < goodsTypeArray.length(); i++) {
                    JSONArray goodsArray = goodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);
                        // 包装菜品实体
                        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
                        // A GoodsInfo is created even when CGood is missing; its fields then keep
                        // GoodsInfo's defaults.
                        GoodsInfo goodsInfo = new GoodsInfo();
                        if (cGoodJSON != null) {
                            // goods_type defaults to "normal", the type the price and count
                            // methods treat as counted by num.
                            goodsInfo.setGoods_type(cGoodJSON.optString(
                                    "goods_type", "normal"));
                            goodsInfo.setId(cGoodJSON.optString("id", ""));
                            goodsInfo.setCategory_id(cGoodJSON.optString(
                                    "category_id", ""));
                            goodsInfo.setName(cGoodJSON.optString("name", ""));
                            goodsInfo.setSell_price(cGoodJSON.optDouble(
                                    "sell_price", 0));
                            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
                            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));//是否存在套餐
                        }
                        //单位
                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        // The unit bean is always set, so readers never get a null unit.
                        // optString(name) gives "" when the key is missing.
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);
                        //是否预定
                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        // The disabled or booking bean is always set, even when CGoodsDisabled is
                        // absent; its fields then stay at their defaults.
                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        if (mCGoodsDisabledJSOn != null) {
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

                        // 商品类型的信息
                        JSONObject categoryJSOn = goodsJson
                                .optJSONObject("CGoodsCategory");
                        // The category id defaults to "-1" only when CGoodsCategory exists but has
                        // no id. When the object is missing, neither the category id nor the
                        // category name is set.
                        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
                        if (categoryJSOn != null) {
                            goodsTypeInfo.setCategoryId(categoryJSOn.optString(
                                    "id", "-1"));
                            goodsTypeInfo.setCategoryName(categoryJSOn
                                    .optString("name", ""));
                        }
                        // category_id is copied from the goods' own category_id, separate from the
                        // category object's id. getcOrderLists and getTypeNum group cart lines by
                        // this copy.
                        goodsTypeInfo
                                .setCategory_id(goodsInfo.getCategory_id());
                        // goodsNum is the size of the inner array, which is how many goods this
                        // category has in the response.
                        goodsTypeInfo.setGoodsNum(goodsArray.length());
                        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);
                        // 资源信息，只取图片地址
                        JSONObject mCGoodsResourceJson = goodsJson
                                .optJSONObject("CGoodsResource");
                        // Only the image url is read from the resource object; url stays unset
                        // when the object is missing.
                        if (mCGoodsResourceJson != null) {
                            goodsInfo.setUrl(mCGoodsResourceJson.optString(
                                    "url", ""));
                        }
                        // 规格信息
                        JSONArray cGoodsKind = goodsJson
                                .optJSONArray("CGoodsKind");

                        // The spec list is always set, possibly empty. getTotailPrice searches it
                        // to find a cart line's spec price.
                        List<GoodsAttrInfo> attrInfoList = new ArrayList<GoodsAttrInfo>();
                        if (cGoodsKind != null && cGoodsKind.length() > 0) {
                            for (int k = 0; k < cGoodsKind.length(); k++) {
                                JSONObject kindJson = cGoodsKind.optJSONObject(k);
                                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                                attrInfo.setId(kindJson.optString("id", ""));
                                attrInfo.setGoods_id(kindJson.optString(
                                        "goods_id", ""));
                                attrInfo.setAttr_name(kindJson.optString(
                                        "attr_name", ""));
                                attrInfo.setPrice(kindJson.optDouble("price",
                                        0));

                                attrInfoList.add(attrInfo);
                            }
                        }

                        // Set even when empty, so code that walks getAttrInfo does not need a null
                        // check.
                        goodsInfo.setAttrInfo(attrInfoList);
                        // 备注信息
                        JSONArray goodsRemark = goodsJson
                                .optJSONArray("CGoodsRemark");
                        // Remarks are read as id and name pairs only; submitOrder later joins the
                        // chosen names into one string.
                        List<GoodsRemarkInfo> remarkList = new ArrayList<GoodsRemarkInfo>();
                        if (goodsRemark != null && goodsRemark.length() > 0) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject remarkJson = goodsRemark
                                        .optJSONObject(m);
                                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                                remarkInfo.setId(remarkJson.optString("id"));
                                remarkInfo.setName(remarkJson.optString("name"));
                                remarkList.add(remarkInfo);
                            }
                        }
                        goodsInfo.setRemarkInfo(remarkList);
                        //商品套餐
                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        // Set-meal components are set only for a non-empty array; otherwise the
                        // field keeps GoodsInfo's default.
                        if (goodsComponentJson != null && goodsComponentJson.length() > 0) {
                            // Gson maps the raw component JSON directly onto the CGoodsComponent
                            // list, so the field names must match that class.
                            List<CGoodsComponent> goodsComponentList = new Gson().fromJson(goodsComponentJson.toString(),
                                    new TypeToken<List<CGoodsComponent>>() {
                                    }.getType());
                            goodsInfo.setmCGoodsComponents(goodsComponentList);
                        }

                        // 属性信息
                        JSONArray attr1Json = goodsJson.optJSONArray("attr1");
                        JSONArray attr2Json = goodsJson.optJSONArray("attr2");
                        // The sizes stay 0 when a key is missing, so the copy loops below do not
                        // run and the matching array stays null.
                        int size1 = 0;
                        int size2 = 0;
                        String[] attr1 = null;
                        String[] attr2 = null;
                        if (attr1Json != null)
                            size1 = attr1Json.length();
                        if (attr2Json != null)
                            size2 = attr2Json.length();
                        //默认无规格
                        if (size1 <= 0)
                            goodsInfo.setIs_attr1(false);
                            //有规格
                        else {
                            // is_attr1 is true exactly when attr1 has at least one entry;
                            // submitOrder uses this flag to decide whether to send the chosen
                            // spec's id and price.
                            attr1 = new String[size1];
                            goodsInfo.setIs_attr1(true);
                        }
                        //默认无酱料
                        if (size2 <= 0)
                            goodsInfo.setIs_attr2(false);
                            //有酱料
                        else {
                            attr2 = new String[size2];
                            goodsInfo.setIs_attr2(true);
                        }
                        // Non-string elements are converted by optString; positions that cannot be
                        // read become "".
                        for (int k = 0; k < size1; k++) {
                            attr1[k] = attr1Json.optString(k, "");
                        }
                        for (int k = 0; k < size2; k++) {
                            attr2[k] = attr2Json.optString(k, "");
                        }
                        // Null, not an empty array, when the goods has no entries of that kind.
                        goodsInfo.setAttr1(attr1);
                        goodsInfo.setAttr2(attr2);

                        // 包装类型
                        if (j == 0) {
                            // Only the first goods of each inner array adds its type info, giving
                            // one category entry per non-empty inner array.
                            goodsTypeList.add(goodsTypeInfo);
                        }
                        // currentPosition is the outer index i. It lines up with goodsTypeList
                        // indexes only while no earlier inner array was empty.
                        goodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(goodsInfo);
                    }
                }
            // An empty parse is reported as a failure even though the response itself succeeded.
            if (com.bellator.haowawang.util.CollectionUtils.isEmpty(goodsInfoList)) {
                activity.setGoodsList(false, "没有数据", null, null);
            } else
                activity.setGoodsList(true, response.getMsg(), goodsTypeList,
                        goodsInfoList);
        } else {
            // A failed response passes only the server message; both lists are null.
            activity.setGoodsList(false, response.getMsg(), null, null);
        }
        // The dialog is closed on every outcome of the parse.
        DialogUtil.dismissDialog();
    }


    /**
     * 提交订单
     */
    public void submitOrder() {
        // Stops before any dialog or request when the network is unavailable.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        // This request's reply is matched by task_id against the entry stored just below.
        String task_id = UUID.randomUUID().toString();
        Bundle params = new Bundle();
        // The bundle is handed to setParams and to the ResultInfo first, and the order fields are
        // put into it further down.
        setParams(params);
        setUrl(UrlConfig.android_app_Order_changeOrderGoods);
        ResultInfo info = new ResultInfo();
        // The "elemtask" suffix sets this submit apart from other changeOrderGoods requests,
        // because setSubmit accepts only replies stored under this exact URL.
        info.setUrl(UrlConfig.android_app_Order_changeOrderGoods + "elemtask");
        info.setBundle(params);
        activity.getChannelMap().put(task_id, info);
        // The dialog can be cancelled, since the reply may arrive late or never.
        DialogUtil.showDialogCancelable(activity, "正在提交订单");

        JSONArray jsonArray = new JSONArray();
        try {
            // Each cart line becomes one ADD action with id 0, and all lines go in a single
            // request.
            for (int i = 0; i < orderList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", 0);// 新增的 传的都是0
                jsonObject.put("seat_id", activity.seatInfo.getSeatId());
                jsonObject.put("action", "ADD");
                jsonObject.put("detail_goods", getSetMealInfo(orderList.get(i)));//套餐的数据

                jsonObject.put("goods_id", orderList.get(i).getGoodsInfo().getId());
                jsonObject.put("number", orderList.get(i).getNum());
                // weight is the string "0" unless the line is weighed, in which case it is
                // replaced below by the numeric weight.
                jsonObject.put("weight", "0");
                jsonObject.put("goods_type", orderList.get(i).getGoodsInfo().getGoods_type());
                jsonObject.put("operate_from", "androidapp");
                jsonObject.put("operate_staff_id", userinfo.getId());
                jsonObject.put("operate_user_id", userinfo.getOperate_user_id());
                if (orderList.get(i).getGoodsInfo().getGoods_type().equals("is_weight"))
                    jsonObject.put("weight", Double.parseDouble(orderList.get(i).getWeight() + ""));

                // When the goods has specs, the line's chosen spec supplies kinds_id and price;
                // otherwise kinds_id is "0" and the sell price is used.
                if (orderList.get(i).getGoodsInfo().isIs_attr1()) {
                    jsonObject.put("kinds_id", orderList.get(i).getAttrInfo()
                            .getId());
                    jsonObject.put("price", orderList.get(i).getAttrInfo()
                            .getPrice());
                } else {
                    // "0" is the no-spec value; setOrderGoodsNum reads it the same way when
                    // rebuilding lines.
                    jsonObject.put("kinds_id", "0");
                    jsonObject.put("price", orderList.get(i).getGoodsInfo().getSell_price());
                }

                jsonObject.put("is_give", 0);// 是否赠送(0否 1是)
                // Chosen remark names are joined with commas and the trailing comma is removed.
                // For example, "少辣" and "加葱" become "少辣,加葱". With no remarks an empty string is
                // sent.
                String remark = "";
                for (GoodsRemarkInfo mGoodsRemarkInfo : orderList.get(i)
                        .getOrderRemarkList()) {
                    remark += mGoodsRemarkInfo.getName() + ",";
                }
                if (!TextUtils.isEmpty(remark)) {
                    remark = remark.substring(0, remark.length() - 1);
                    jsonObject.put("remark", remark);
                } else
                    jsonObject.put("remark", "");
                jsonObject.put("reminder_status", orderList.get(i).getReminder_status());
                jsonObject.put("mark", orderList.get(i).getMark());
                jsonArray.put(jsonObject);
            }
            // The HTTP bundle carries token and order_id, which the socket message below does not
            // include.
            params.putString("task_id", task_id);
            params.putString("staff_id", userinfo.getId());
            params.putString("client", "androidapp");
            params.putString("goods", jsonArray.toString());

            params.putString("mark", activity.seatInfo.getOrderMark());
            // audit_goods records, for each audited line, whether its goods is still in the cart
            // (see getAuditGoodsGson).
            params.putString("audit_goods", getAuditGoodsGson(getmCOrderGoodAuditBeans()));
            // 增加token
            params.putString("token", BooleanConfig.getLoginToken(activity));
            params.putString("order_id", activity.seatInfo.getOrderId());
            // The LAN path sends the bundle to the URL set earlier with setUrl; doInUI hands the
            // result to setSubmit.
            if (BooleanConfig.IS_LAN) {
                onEventOccured(new NetTask(activity) {
                    @Override
                    public void doInUI(Response response, Integer transfer) {
                        setSubmit(response);
                    }

                    @Override
                    public void onErray(Response response) {
                        super.onErray(response);
                        DialogUtil.dismissDialog();
                        Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The socket message mirrors the bundle but nests goods as a JSON array and adds
                // device_sid and seat_id.
                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Order/changeOrderGoods");
                JSONObject paramJson = new JSONObject();
                paramJson.put("goods", jsonArray);
                paramJson.put("staff_id", userinfo.getId());
                paramJson.put("client", "androidapp");
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("seat_id", activity.seatInfo.getSeatId());
                paramJson.put("mark", activity.seatInfo.getOrderMark());
                paramJson.put("operate_from", "androidapp");
                paramJson.put("operate_staff_id", userinfo.getId());
                paramJson.put("operate_user_id", userinfo.getOperate_user_id());
                paramJson.put("audit_goods", getAuditGoodsGson(getmCOrderGoodAuditBeans()));
                msgJson.put("task_id", task_id);
                msgJson.put("param", paramJson);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                LogUtil.d(TAG, "paramsXmpp:" + paramsXmpp.toString());
                sendOutMessage(paramsXmpp.toString());

            }
        } catch (Exception e) {
            // Any failure while building the request, JSON or otherwise, closes the dialog and
            // shows a failure toast; nothing is sent.
            DialogUtil.dismissDialog();
            Toast.makeText(activity, "订单提交失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    //不通过就是2,审核通过就是1
    private String getAuditGoodsGson(ArrayList<OrderCheckDetail.DataBean.COrderGoodAuditBean> mCOrderGoodAuditBeans) {
        // Builds [{id, value}] from the audited lines. value is "1" when the cart still holds some
        // quantity of that goods id and "2" when it holds none. For example, if the cart has goods
        // 7 with num 2 but no goods 9, the audited lines for 7 and 9 get "1" and "2". An empty
        // list gives "".
        String result = "";
        List<AuditGoods> mAuditGoodsList = new ArrayList<>();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCOrderGoodAuditBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean : mCOrderGoodAuditBeans) {
                AuditGoods mAuditGoods = new AuditGoods();
                OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean = mCOrderGoodAuditBean
                        .getCOrderGood();
                mAuditGoods.setId(mCOrderGoodBean.getId());
                // The count is the sum of num over every cart line with this goods id, across all
                // specs.
                int num = getOrderNum(mCOrderGoodBean.getGoods_id());
                if (num <= 0) {
                    mAuditGoods.setValue("2");
                } else {
                    mAuditGoods.setValue("1");
                }
                mAuditGoodsList.add(mAuditGoods);
            }
            // Serialized only when there were audited lines; otherwise the empty result string is
            // returned.
            result = FastJsonUtil.toJsonString(mAuditGoodsList);
        }
        LogUtil.d(TAG, "audit_goods:" + result);
        return result;
    }

    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void setSubmit(Response response) {
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Order_changeOrderGoods + "elemtask")) {
            return;
        }
        // The submit dialog is closed before the result is checked, so it closes on success and on
        // failure.
        DialogUtil.dismissDialog();
        if (response.success) {
            //创建或修改订单成功，流程结束
            Toast.makeText(activity, "订单提交成功", Toast.LENGTH_SHORT).show();

            // On success this screen is finished, and so is each screen of the seating and
            // order-check flow that ActivityTack still holds. Null checks skip screens that are
            // not open. The static cart is not cleared here.
            activity.finish();
            Activity openSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OpenSeatActivity.class);
            Activity mOrderCheckSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OrderCheckSeatActivity.class);

            Activity mOrderCheckDetailActivity = ActivityTack.getInstanse()
                    .getActivityByClass(OrderCheckDetailActivity.class);
            Activity mSureSeatActivity = ActivityTack.getInstanse()
                    .getActivityByClass(SureSeatActivity.class);
            Activity mCheckAddActivity = ActivityTack.getInstanse()
                    .getActivityByClass(CheckAddActivity.class);
            if (mOrderCheckSeatActivity != null)
                mOrderCheckSeatActivity.finish();
            if (mOrderCheckDetailActivity != null)
                mOrderCheckDetailActivity.finish();
            if (openSeatActivity != null)
                openSeatActivity.finish();
            if (mSureSeatActivity != null)
                mSureSeatActivity.finish();
            if (mCheckAddActivity != null)
                mCheckAddActivity.finish();
        } else {
            // On failure the screen stays open and the cart is kept, so the order can be submitted
            // again.
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Merging relies on GoodsOrderInfo.equals. A matching normal line has the new num added to it;
     * for example, an existing num of 2 plus an added num of 1 gives 3. A weighed goods is always
     * appended as its own line, even when an equal line exists.
     */
    public static void addOrder(GoodsOrderInfo goods) {
        if (orderList.contains(goods)) {
            LogUtil.d(TAG, "包含");
            if ("is_weight".equalsIgnoreCase(goods.getGoodsInfo().getGoods_type())) {
                LogUtil.d(TAG, "称重添加");
                orderList.add(goods);
            } else {
                LogUtil.d(TAG, "数量修改");
                // indexOf finds the first equal entry, so only that line is updated when several
                // are equal.
                orderList.get(orderList.indexOf(goods)).setNum(orderList.get(orderList.indexOf(goods)).getNum() + goods.getNum());
            }

        } else {
            LogUtil.d(TAG, "不包含添加");
            orderList.add(goods);
        }
    }


    /**
     * Same as addOrder, except that a matching normal line gets the new num instead of the sum;
     * for example, an existing 2 set to 5 becomes 5. Weighed goods are still appended.
     */
    public static void setOrder(GoodsOrderInfo goods) {
        if (orderList.contains(goods)) {
            LogUtil.d(TAG, "包含");
            if ("is_weight".equalsIgnoreCase(goods.getGoodsInfo().getGoods_type())) {
                LogUtil.d(TAG, "称重添加");
                orderList.add(goods);
            } else {
                LogUtil.d(TAG, "数量修改");
                orderList.get(orderList.indexOf(goods)).setNum(goods.getNum());
            }

        } else {
            LogUtil.d(TAG, "不包含添加");
            orderList.add(goods);
        }
    }

    /**
     * Finds the first line with the same goods id and the same spec (both without a spec, or with
     * equal spec ids), ignoring GoodsOrderInfo.equals. A weighed line takes the passed weight,
     * which replaces the old value, and is removed at 0 or below. A normal line has the passed num
     * subtracted; for example, num 3 minus 1 leaves 2, and num 1 minus 1 removes the line.
     */
    public static void reduceOrder(Context context, GoodsOrderInfo goods) {
        boolean isFound = false;
        int index = 0;
        for (GoodsOrderInfo info : orderList) {
            if (goods.getGoodsInfo().getId().equals(info.getGoodsInfo().getId())) {
                if (goods.getAttrInfo() == null) {
                    if (info.getAttrInfo() == null) {
                        isFound = true;
                        break;
                    }
                } else {
                    if (info.getAttrInfo() != null) {
                        if (goods.getAttrInfo().getId().equals(info.getAttrInfo().getId())) {
                            isFound = true;
                            break;
                        }
                    }

                }
            }
            // The index is advanced only when the line did not match, because a match breaks out
            // of the loop first, so index ends at the matching line.
            index = index + 1;
        }
        if (isFound) {
            if (goods.getGoodsInfo().getGoods_type().equals("is_weight")) {
                orderList.get(index).setWeight(goods.getWeight());
                if (goods.getWeight() <= 0) {
                    orderList.remove(index);
                }
            } else {
                orderList.get(index).setNum(orderList.get(index).getNum() - goods.getNum());
                if (orderList.get(index).getNum() <= 0) {
                    orderList.remove(index);
                }
            }
        } else {
            Toast.makeText(context, "数量已经为零啦！", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 获取商品的订单数量
     *
     * @param goodsInfo
     * @return
     */
    public static int getOrderNum(GoodsInfo goodsInfo) {
        // Sums num over every line of this goods, across all specs. For example, spec A with num 2
        // and spec B with num 1 give 3.
        int num = 0;
        for (int i = 0; i < orderList.size(); i++) {
            if (goodsInfo.getId().equals(orderList.get(i).getGoodsInfo().getId())) {
                num += orderList.get(i).getNum();
            }
        }
        return num;
    }

    /**
     * Same sum keyed by the goods id string; getAuditGoodsGson uses it to decide each audited
     * line's value.
     */
    public static int getOrderNum(String goodsId) {
        int num = 0;
        for (int i = 0; i < orderList.size(); i++) {
            if (goodsId.equals(orderList.get(i).getGoodsInfo().getId())) {
                num += orderList.get(i).getNum();
            }
        }
        return num;
    }

    /**
     * 根据审核商品数据,添加到点餐列表
     *
     * @param goodsInfo
     * @param mCOrderGoodAuditBean
     */
    public static void setOrderGoodsNum(GoodsInfo goodsInfo, OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean) {
        // Rebuilds a cart line from an audited order line and always appends it without merging,
        // so calling it twice for the same line gives two cart entries.
        OrderCheckDetail.DataBean.COrderGoodAuditBean.COrderGoodBean mCOrderGoodBean = mCOrderGoodAuditBean
                .getCOrderGood();
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(goodsInfo);
        // goods_num is cast to int, which drops any fractional part.
        orderGoods.setNum((int) (mCOrderGoodBean.getGoods_num()));
        orderGoods.setMark(mCOrderGoodBean.getRemark());
        orderGoods.setWeight(mCOrderGoodBean.getWeight());
        // kinds_id "0" means no spec. Any other id is looked up in the audit bean's spec list, and
        // the result is null when no spec matches.
        orderGoods.setAttrInfo("0".equalsIgnoreCase(mCOrderGoodBean.getKinds_id()) ? null : getArrInfoByKindsId
                (mCOrderGoodAuditBean));
        // The audited components are put in as already chosen, so the rebuilt line keeps its
        // set-meal contents.
        orderGoods.setmComponentsChoosed(getAllComponentGoods(mCOrderGoodAuditBean.getCGoodsComponent()));
        orderList.add(orderGoods);
    }

    /**************************************
     * 组装所设置的组合商品
     *********************************************/
    private static List<CGoodsComponent> getAllComponentGoods(List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean> cGoodsComponents) {
        // Puts every audited component into the list of a single CGoodsComponent, each marked
        // selected. Empty input returns an empty list rather than one empty component.
        List<ListBean> list = new ArrayList<>();
        List<CGoodsComponent> mCGoodsComponents = new ArrayList<>();
        CGoodsComponent mCGoodsComponent = new CGoodsComponent();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(cGoodsComponents)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsComponentBean c : cGoodsComponents) {
                ListBean mListBean = new ListBean();
                mListBean.setComponent_goods_id(c.getId());
                mListBean.setName(c.getName());
                mListBean.setNum(c.getNum());
                mListBean.setSelected(true);
                list.add(mListBean);
            }
            mCGoodsComponent.setList(list);
            mCGoodsComponents.add(mCGoodsComponent);
        }
        return mCGoodsComponents;
    }

    /***************
     * 获取规格
     *****************************/
    private static GoodsAttrInfo getArrInfoByKindsId(OrderCheckDetail.DataBean.COrderGoodAuditBean mCOrderGoodAuditBean) {
        // Returns a new GoodsAttrInfo copied from the first spec whose id equals the line's
        // kinds_id (ignoring case), or null when none matches.
        GoodsAttrInfo mGoodsAttrInfo = new GoodsAttrInfo();
        List<OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean> mCGoodsKindBeans = mCOrderGoodAuditBean.getCGoodsKind();
        if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(mCGoodsKindBeans)) {
            for (OrderCheckDetail.DataBean.COrderGoodAuditBean.CGoodsKindBean info : mCGoodsKindBeans) {
                if (mCOrderGoodAuditBean.getCOrderGood().getKinds_id().equalsIgnoreCase
                        (info.getId())) {
                    mGoodsAttrInfo.setId(info.getId());
                    mGoodsAttrInfo.setAttr_name(info.getAttr_name());
                    mGoodsAttrInfo.setGoods_id(info.getGoods_id());
                    mGoodsAttrInfo.setPrice(info.getPrice());
                    return mGoodsAttrInfo;
                }
            }

        }
        return null;
    }

    /**
     * 获取所有订单的数量
     *
     * @return
     */
    public static int getTotailNum() {
        // Adds num for every line, weighed lines included, unlike getShopCartGoodsNum, which
        // counts a weighed line as one.
        int num = 0;
        for (GoodsOrderInfo info : orderList) {
            num += info.getNum();
        }
        return num;
    }

    /**
     * When recommendId is "0", each line adds num / 2 with integer division, so num 3 adds 1 and
     * num 4 adds 2; otherwise it adds the full num. Lines match by category_id, ignoring case.
     */
    public static int getTypeNum(String recommendId, String category_id) {
        int num = 0;
        GoodsOrderInfo mGoodsOrderInfo;
        for (int i = 0; i < orderList.size(); i++) {
            mGoodsOrderInfo = orderList.get(i);
            if (category_id.equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoodsTypeInfo().getCategory_id())) {
                if ("0".equals(recommendId)) {
                    num += mGoodsOrderInfo.getNum() / 2;
                } else
                    num += mGoodsOrderInfo.getNum();
            }
        }
        return num;
    }

    /**
     * Total num of cart lines in one category, matched ignoring case.
     */
    public static int getTypeNum(String category_id) {
        int num = 0;

        GoodsOrderInfo mGoodsOrderInfo;
        for (int i = 0; i < orderList.size(); i++) {
            mGoodsOrderInfo = orderList.get(i);
            if (category_id.equalsIgnoreCase(mGoodsOrderInfo.getGoodsInfo().getGoodsTypeInfo().getCategory_id())) {
                num += mGoodsOrderInfo.getNum();
            }
        }
        return num;
    }

    /**
     * 获取所有订单的总金额
     *
     * @return
     */
    public static double getTotailPrice() {
        // Adds up in float and rounds to two places at the end. Any goods_type other than "normal"
        // is priced by weight, unlike getShopCartGoodsPrice, which skips other types. A line's
        // spec price is looked up in its goods' spec list by spec id; a line whose spec id is not
        // found adds nothing. For example, a normal line with spec price 18 and num 2 plus a
        // weighed line with sell price 40 and weight 0.25 gives 36 + 10 = 46.0.
        float price = 0;
        for (int i = 0; i < orderList.size(); i++) {
            // This comparison decides weight pricing versus count pricing for the line.
            if (!orderList.get(i).getGoodsInfo().getGoods_type()
                    .equals("normal")) {
                if (orderList.get(i).getAttrInfo() != null) {
                    for (GoodsAttrInfo attr : orderList.get(i).getGoodsInfo()
                            .getAttrInfo()) {
                        if (orderList.get(i).getAttrInfo().getId()
                                .equals(attr.getId())) {
                            price += (float) (attr.getPrice() * orderList
                                    .get(i).getWeight());
                            break;
                        }
                    }
                } else {
                    price += (float) (orderList.get(i).getWeight() * orderList
                            .get(i).getGoodsInfo().getSell_price());
                }

            } else {
                if (orderList.get(i).getAttrInfo() != null) {
                    for (GoodsAttrInfo attr : orderList.get(i).getGoodsInfo()
                            .getAttrInfo()) {
                        if (orderList.get(i).getAttrInfo().getId()
                                .equals(attr.getId())) {
                            price += (float) (attr.getPrice() * orderList
                                    .get(i).getNum());
                            break;
                        }
                    }
                } else {
                    price += (float) (orderList.get(i).getGoodsInfo()
                            .getSell_price() * orderList.get(i).getNum());
                }

            }

        }
        return MathUtil.getBigDecimalScale(price, 2);
    }

    /**
     * Returns the weight of the last matching line, not a sum. For example, two weighed lines of
     * the same goods with weights 0.5 and 0.8 return 0.8; it returns 0 when there is none.
     */
    public static double getOrderWeightNum(GoodsInfo goodsInfo) {
        double num = 0;
        for (GoodsOrderInfo info : orderList) {
            if (info.getGoodsInfo().getId().equals(goodsInfo.getId())) {
                num = info.getWeight();
            }
        }
        return num;
    }

    /**
     * 订单池里是否包含该订单
     *
     * @return
     */
    public static boolean isContainOrder(GoodsOrderInfo goodsInfo) {
        // Matching relies on GoodsOrderInfo.equals, the same test addOrder and setOrder use.
        return orderList.contains(goodsInfo);
    }

    /**
     * 订单列表
     *
     * @return
     */
    public static List<GoodsOrderInfo> getOrderList() {
        // Returns the live static list, so any change the caller makes changes the cart directly.
        return orderList;
    }

    /**
     * 查找列表中的指定商品对应的订单值
     *
     * @param goodsInfo
     * @return
     */
    public static GoodsOrderInfo getOrderInfo(GoodsInfo goodsInfo) {
        // Builds a probe holding only the goods info; a stored line is returned only if
        // GoodsOrderInfo.equals counts the probe as equal to it. Otherwise it returns null.
        GoodsOrderInfo goodsOrder = new GoodsOrderInfo();
        goodsOrder.setGoodsInfo(goodsInfo);
        return orderList.contains(goodsOrder) ? orderList.get(orderList
                .indexOf(goodsOrder)) : null;
    }

    /**
     * 更新购物车
     */
    public void updateOrder(boolean refreshList) {
        // Skips the UI update when there is no activity or it is finishing, since there is no
        // screen left to draw.
        if (activity != null && !activity.isFinishing()) {
            activity.updateOrderUI(refreshList);
        }
    }

    public static boolean isAddOrderList() {
        return isAddOrderList;
    }

    public static void setAddOrderList(boolean isAddOrderList) {
        ElMenEvents.isAddOrderList = isAddOrderList;
    }

    /**
     * 清空购物车
     */
    public void clearShopCart() {
        // Only orderList is emptied; orderLists keeps its old groups until getcOrderLists runs
        // again. The null check covers setOrderList having been given null.
        if (orderList != null) {
            orderList.clear();
            activity.clearData();
            activity.updateOrderUI(true);
        }
    }

    /**
     * Replaces the list object itself, so every later cart operation works on the caller's list.
     */
    public static void setOrderList(List<GoodsOrderInfo> mGoodsOrderInfos) {
        orderList = mGoodsOrderInfos;
    }

    /**
     * 获取弹窗的座位信息列表
     */
    public void getFastFoodSeats() {
        // Same request pattern as getGoodsListNet: check the network, store the task_id with the
        // seat URL, then use HTTP on a LAN or the socket message otherwise.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String task_id = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取座位");
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        // Unlike getGoodsListNet, task_id always goes into the HTTP params here.
        params.putString("task_id", task_id);
        ElMenEvents.this.setParams(params);
        ElMenEvents.this.setUrl(UrlConfig.android_app_Snack_seatGet);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Snack_seatGet);
        activity.getChannelMap().put(task_id, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPopSeatData(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // A failure while building the message closes the dialog, since no reply will arrive
            // to close it.
            try {

                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/get_snacks_seat");
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }


    /**
     * 弹窗获取座位信息
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void setPopSeatData(Response response) {
        // Acts only on replies stored under the seat URL; every other message is ignored.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Snack_seatGet)) {
            return;
        }
        LogUtil.d(TAG, "setPopSeatData:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            // The activity reads the seats from the raw Response, so no parsing happens here.
            activity.showPopSeatData(response);
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取弹窗的牌号
     */
    public void getFastFoodSerial() {
        // Same pattern as getFastFoodSeats, but stored under the serial URL, with setPopSerialData
        // handling the reply.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String task_id = UUID.randomUUID().toString();
        DialogUtil.showDialog(activity, "正在获取牌号");
        Bundle params = new Bundle();
        params.putString("master_id", userinfo.getMaster_id());
        params.putString("task_id", task_id);
        ElMenEvents.this.setParams(params);
        ElMenEvents.this.setUrl(UrlConfig.android_app_Snack_serial);
        ResultInfo info = new ResultInfo();
        info.setUrl(UrlConfig.android_app_Snack_serial);
        activity.getChannelMap().put(task_id, info);
        if (BooleanConfig.IS_LAN) {
            onEventOccured(new NetTask(activity) {
                @Override
                public void doInUI(Response response, Integer transfer) {
                    setPopSerialData(response);
                }

                @Override
                public void onErray(Response response) {
                    super.onErray(response);
                    DialogUtil.dismissDialog();
                    Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            try {

                JSONObject msgJson = new JSONObject();
                msgJson.put("api", "/android_app/Seat/get_serial");
                JSONObject paramJson = new JSONObject();
                paramJson.put("master_id", userinfo.getMaster_id());
                paramJson.put("device_sid", userinfo.getDevice_sn());
                paramJson.put("staff_id", userinfo.getId());
                msgJson.put("param", paramJson);
                msgJson.put("task_id", task_id);
                msgJson.put("platform", "cmember");
                msgJson.put("action", "android.api");
                JSONObject paramsXmpp = new JSONObject();
                paramsXmpp.put("custom_content", msgJson);
                sendOutMessage(paramsXmpp.toString());
            } catch (Exception e) {
                DialogUtil.dismissDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取外网的牌号数据
     *
     * @param task_id
     * @return
     * @throws JSONException
     */
    private String getFastFoodSerialMsg(String task_id)
            throws JSONException {
        // Builds the same serial parameters as getFastFoodSerial but wraps them through
        // AndroidSocketSend.getBaseSendMessage and returns the text without sending it.
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("staff_id", userinfo.getId());
        return AndroidSocketSend.getInstance(activity).getBaseSendMessage(
                "/android_app/Seat/get_serial", task_id, paramJson);
    }

    /**
     * 外网牌号
     *
     * @param response
     */
    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void setPopSerialData(Response response) {
        // Acts only on replies stored under the serial URL.
        if (!isReplyTo(response, activity.getChannelMap(), UrlConfig.android_app_Snack_serial)) {
            return;
        }
        LogUtil.d(TAG, "setPopSerialData:" + response.result);
        DialogUtil.dismissDialog();
        if (response.success) {
            JSONObject data = response.jSONFromData();
            // optString gives "" when max_serial is missing, and that empty value is passed on to
            // the activity.
            activity.showPopSerialData(data.optString("max_serial"));
        } else {
            Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取商品分类
     */
    public void getGoodsCateogry() {
        // Unlike the other fetches, this shows no dialog before branching; the LAN task opens its
        // own, and the socket path passes true to outMessageSend.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(activity, R.string.tip_nonet);
            return;
        }
        if (BooleanConfig.IS_LAN) {
            new GoodsCategoryTask().execute();
        } else {
            try {
                // A JSON failure is only printed, with no dialog to close and no message to the
                // user.
                getGoodsCategoryOut();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The category reply is matched later against Config.allChannelMap, not the activity's map,
     * using the category URL passed here.
     */
    private void getGoodsCategoryOut() throws JSONException {
        String task_id = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Goods/category");
        JSONObject paramJson = new JSONObject();
        paramJson.put("master_id", userinfo.getMaster_id());
        paramJson.put("device_sid", userinfo.getDevice_sn());
        paramJson.put("staff_id", userinfo.getId());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", task_id);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        outMessageSend(true, UrlConfig.android_app_getGoodsCategory, paramsXmpp.toString(), task_id);
    }

    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void handleGoodsCategoryOut(Response response) {
        // Looks the task up in the global Config.allChannelMap, where the category request was
        // registered by outMessageSend.
        if (!isReplyTo(response, Config.allChannelMap, UrlConfig.android_app_getGoodsCategory)) {
            return;
        }
        DialogUtil.dismissDialog();
        LogUtil.d(TAG, "handleGoodsCategoryOut:" + response.result);
        if (response.success) {
            // The full result text is passed on, as the LAN task does, so both paths give
            // FastJsonUtil the same shape of input.
            handleGoodsCategory(response.result);
        } else {
            ToastUtil.showToast(activity, response.getMsg());
        }
    }

    /**
     * Parses and hands the categories on only while the activity is still alive.
     */
    private void handleGoodsCategory(String result) {
        if (!CommonUtils.isActivityFinished(activity)) {
            GoodsCategoryBean bean = FastJsonUtil.model(result, GoodsCategoryBean.class);
            activity.setGoodsCategory(bean);
        }
    }

    /**
     * 获取商品
     */
    public void getGoodsList(String category_id, String category_name, String page, String limit, boolean hasDialog) {
        // Loads one page of a category's goods; the reply ends up in handleGoodsList, which
        // appends the page to categoryGoodsListMap.
        if (BooleanConfig.IS_LAN) {
            new GoodsListTask(hasDialog).execute(category_id, category_name, page, limit);
        } else {
            try {
                getGoodsListOut(category_id, category_name, page, limit, hasDialog);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * category_name is not sent to the server; it goes into the bundle so that the reply handler
     * can label the parsed goods.
     */
    private void getGoodsListOut(String category_id, String category_name, String page, String limit, boolean hasDialog)
            throws JSONException {
        String task_id = UUID.randomUUID().toString();
        JSONObject msgJson = new JSONObject();
        msgJson.put("api", "/android_app/Goods/get_category_goods");
        JSONObject paramJson = new JSONObject();
        paramJson.put("category_id", category_id);
        paramJson.put("page", page);
        paramJson.put("limit", limit);
        paramJson.put("staff_id", userinfo.getId());
        paramJson.put("master_id", userinfo.getMaster_id());
        msgJson.put("param", paramJson);
        msgJson.put("task_id", task_id);
        msgJson.put("platform", "cmember");
        msgJson.put("action", "android.api");
        JSONObject paramsXmpp = new JSONObject();
        paramsXmpp.put("custom_content", msgJson);
        Bundle params = new Bundle();
        params.putString("category_id", category_id);
        params.putString("category_name", category_name);
        // Registers the request under URL_GET_GOODSLIST together with the bundle;
        // handleGoodsListOut reads category_id and category_name back from it.
        outMessageSend(hasDialog, UrlConfig.URL_GET_GOODSLIST, paramsXmpp.toString(), task_id, params);
    }

    @OnEvent(name = "event_receive_message", ui = true, onBefore = false)
    public void handleGoodsListOut(Response response) {
        // Runs before any filtering, so every incoming message turns the loading state off,
        // whether or not it answers this request.
        activity.setLoading(false);
        // A message with no task id closes the dialog and shows its message.
        if (StringUtils.isEmpty(response.getTaskId())) {
            DialogUtil.dismissDialog();
            ToastUtil.showToast(activity, response.getMsg());
        } else if (Config.allChannelMap.containsKey(response.getTaskId()) &&
                UrlConfig.URL_GET_GOODSLIST.equals(Config.allChannelMap.get(response.getTaskId()).getUrl())) {
            LogUtil.d(TAG, "handleGoodsListOut:" + response.result);
            // "-1" and "" are used when the bundle lacks the keys.
            String category_id = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("category_id", "-1");
            String category_name = Config.allChannelMap.get(response.getTaskId()).getBundle().getString("category_name", "");
            if (response.success) {
                try {
                    handleGoodsList(response.result, category_id, category_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                DialogUtil.dismissDialog();
                ToastUtil.showToast(activity, response.getMsg());
            }
            // The entry is removed once handled, so a second copy of the same reply is ignored.
            Config.allChannelMap.remove(response.getTaskId());
        }
    }

    /**
     * 获取商品分类
     */
    class GoodsCategoryTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens on the UI thread before the background request starts.
            DialogUtil.showDialog(activity, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread and returns the raw response text.
            return OkHttpUtilUsage.getGoodsCategory();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "GoodsCategoryTask:" + result);
            DialogUtil.dismissDialog();
            // Empty text means nothing is parsed; the dialog has already been closed above.
            if (!StringUtils.isEmpty(result)) {
                handleGoodsCategory(result);
            }
        }

    }

    /**
     * 设置点餐列表的数据
     *
     * @param result
     */
    private void handleGoodsList(String result, String category_id, String category_name) throws JSONException {
        // Differs from setGoodsListReal: the category id and name come from the caller, no type
        // list is built, and the parsed page is added to categoryGoodsListMap and
        // categoryGoodsPageMap. The result must hold a data object with goods_list and paging.
        if (!CommonUtils.isActivityFinished(activity)) {
            List<GoodsInfo> goodsInfoList = new ArrayList<GoodsInfo>();
            JSONObject jsonresult = new JSONObject(result);
            // The full response is parsed here, since both paths pass the whole result text, not
            // only its data.
            JSONObject dataJson = jsonresult.optJSONObject(Const.response_data);
            // The message is read but its value is not used.
            jsonresult.optString(Const.response_msg);
            JSONArray goodsTypeArray = dataJson.optJSONArray("goods_list");
            // When goods_list is missing, nothing is stored and the activity is not updated.
            if (goodsTypeArray != null) {
                for (int i = 0; i < goodsTypeArray.length(); i++) {
                    JSONArray goodsArray = goodsTypeArray.optJSONArray(i);
                    for (int j = 0; j < goodsArray.length(); j++) {
                        JSONObject goodsJson = goodsArray.optJSONObject(j);
                        GoodsInfo goodsInfo = new GoodsInfo();
                        //商品
                        JSONObject cGoodJSON = goodsJson.optJSONObject("CGood");
                        if (cGoodJSON != null) {
                            goodsInfo.setGoods_type(cGoodJSON.optString(
                                    "goods_type", "normal"));
                            goodsInfo.setId(cGoodJSON.optString("id", ""));
                            goodsInfo.setCategory_id(cGoodJSON.optString(
                                    "category_id", ""));
                            goodsInfo.setName(cGoodJSON.optString("name", ""));
                            goodsInfo.setSell_price(cGoodJSON.optDouble(
                                    "sell_price", 0));
                            goodsInfo.setIsRecommend(cGoodJSON.optInt("is_recommend"));
                            goodsInfo.setHas_component(cGoodJSON.optBoolean("has_component"));//是否存在套餐
                        }
                        //单位
                        JSONObject mCMerchantUnitJSOn = goodsJson.optJSONObject("CMerchantUnit");
                        CMerchantUnitBean mCMerchantUnit = new CMerchantUnitBean();
                        if (mCMerchantUnitJSOn != null) {
                            mCMerchantUnit.setName(mCMerchantUnitJSOn.optString("name"));
                        }
                        goodsInfo.setmCMerchantUnitBean(mCMerchantUnit);
                        //是否预定
                        JSONObject mCGoodsDisabledJSOn = goodsJson.optJSONObject("CGoodsDisabled");
                        CGoodsDisabledBean mCGoodsDisabledBean = new CGoodsDisabledBean();
                        if (mCGoodsDisabledJSOn != null) {
                            mCGoodsDisabledBean.setIs_done(mCGoodsDisabledJSOn.optBoolean("is_done"));
                            mCGoodsDisabledBean.setState(mCGoodsDisabledJSOn.optInt("state"));
                            mCGoodsDisabledBean.setNumber(mCGoodsDisabledJSOn.optString("number"));
                            mCGoodsDisabledBean.setRemain_number(mCGoodsDisabledJSOn.optString("remain_number"));
                            mCGoodsDisabledBean.setSale_type(mCGoodsDisabledJSOn.optString("sale_type"));
                        }
                        goodsInfo.setmCGoodsDisabledBean(mCGoodsDisabledBean);

                        // 商品类型的信息
                        GoodsTypeInfo goodsTypeInfo = new GoodsTypeInfo();
                        // Every goods in the page gets the requested category's id and name,
                        // whatever its own CGoodsCategory says.
                        goodsTypeInfo.setCategoryId(category_id);
                        goodsTypeInfo.setCategoryName(category_name);
                        goodsTypeInfo
                                .setCategory_id(goodsInfo.getCategory_id());
                        goodsTypeInfo.setGoodsNum(goodsArray.length());
                        goodsInfo.setGoodsTypeInfo(goodsTypeInfo);
                        // 资源信息，只取图片地址
                        JSONObject mCGoodsResourceJson = goodsJson
                                .optJSONObject("CGoodsResource");
                        if (mCGoodsResourceJson != null) {
                            goodsInfo.setUrl(mCGoodsResourceJson.optString(
                                    "url", ""));
                        }
                        // 规格信息
                        JSONArray cGoodsKind = goodsJson
                                .optJSONArray("CGoodsKind");

                        List<GoodsAttrInfo> attrInfoList = new ArrayList<GoodsAttrInfo>();
                        // Unlike setGoodsListReal, an empty array still gets past this check; the
                        // loop then adds nothing.
                        if (cGoodsKind != null) {
                            for (int k = 0; k < cGoodsKind.length(); k++) {
                                JSONObject kindJson = cGoodsKind.optJSONObject(k);
                                GoodsAttrInfo attrInfo = new GoodsAttrInfo();
                                attrInfo.setId(kindJson.optString("id", ""));
                                attrInfo.setGoods_id(kindJson.optString(
                                        "goods_id", ""));
                                attrInfo.setAttr_name(kindJson.optString(
                                        "attr_name", ""));
                                attrInfo.setPrice(kindJson.optDouble("price",
                                        0));

                                attrInfoList.add(attrInfo);
                            }
                        }

                        goodsInfo.setAttrInfo(attrInfoList);
                        // 备注信息
                        JSONArray goodsRemark = goodsJson
                                .optJSONArray("CGoodsRemark");
                        List<GoodsRemarkInfo> remarkList = new ArrayList<GoodsRemarkInfo>();
                        if (goodsRemark != null) {
                            for (int m = 0; m < goodsRemark.length(); m++) {
                                JSONObject remarkJson = goodsRemark
                                        .optJSONObject(m);

                                GoodsRemarkInfo remarkInfo = new GoodsRemarkInfo();
                                remarkInfo.setId(remarkJson.optString("id"));
                                remarkInfo.setName(remarkJson.optString("name"));
                                remarkList.add(remarkInfo);
                            }
                        }

                        goodsInfo.setRemarkInfo(remarkList);
                        //商品套餐
                        JSONArray goodsComponentJson = goodsJson.optJSONArray("CGoodsComponent");
                        // Any present array, empty included, replaces the default component field,
                        // so an empty array gives an empty list.
                        if (goodsComponentJson != null) {
                            List<CGoodsComponent> goodsComponentList = new Gson().fromJson(goodsComponentJson.toString(),
                                    new TypeToken<List<CGoodsComponent>>() {
                                    }.getType());
                            goodsInfo.setmCGoodsComponents(goodsComponentList);
                        }
                        // 属性信息
                        JSONArray attr1Json = goodsJson.optJSONArray("attr1");
                        JSONArray attr2Json = goodsJson.optJSONArray("attr2");
                        int size1 = 0;
                        int size2 = 0;
                        String[] attr1 = null;
                        String[] attr2 = null;
                        if (attr1Json != null)
                            size1 = attr1Json.length();
                        if (attr2Json != null)
                            size2 = attr2Json.length();
                        //默认无规格
                        if (size1 <= 0)
                            goodsInfo.setIs_attr1(false);
                            //有规格
                        else {
                            attr1 = new String[size1];
                            goodsInfo.setIs_attr1(true);
                        }
                        //默认无酱料
                        if (size2 <= 0)
                            goodsInfo.setIs_attr2(false);
                            //有酱料
                        else {
                            attr2 = new String[size2];
                            goodsInfo.setIs_attr2(true);
                        }
                        for (int k = 0; k < size1; k++) {
                            attr1[k] = attr1Json.optString(k, "");
                        }
                        for (int k = 0; k < size2; k++) {
                            attr2[k] = attr2Json.optString(k, "");
                        }
                        goodsInfo.setAttr1(attr1);
                        goodsInfo.setAttr2(attr2);

                        goodsInfo.setCurrentPosition(i);
                        goodsInfoList.add(goodsInfo);
                    }
                }

                // Paging is parsed separately and then stored per category below.
                PagingBean mPagingBean = FastJsonUtil.model(dataJson.optJSONObject("paging").toString(), PagingBean.class);
                // Pages accumulate per category id. For example, a first page of 10 goods is
                // stored, then a second page of 5 makes the stored list 15, and the paging entry
                // becomes the second page's.
                List<GoodsInfo> hasGoodsInfoList = categoryGoodsListMap.get(category_id);
                if (com.bellator.haowawang.util.CollectionUtils.isEmpty(hasGoodsInfoList)) {
                    hasGoodsInfoList = new ArrayList<>();
                    if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(goodsInfoList))
                        hasGoodsInfoList.addAll(goodsInfoList);
                } else {
                    if (!com.bellator.haowawang.util.CollectionUtils.isEmpty(goodsInfoList))
                        hasGoodsInfoList.addAll(goodsInfoList);
                }
                // Replaces any earlier paging for this category, so only the latest page's paging
                // is kept.
                categoryGoodsPageMap.put(category_id, mPagingBean);
                categoryGoodsListMap.put(category_id, hasGoodsInfoList);
                // The activity receives only this page's goods, not the accumulated list.
                activity.setGoodsCategoryList(goodsInfoList, mPagingBean);

            }
        }
    }

    /**
     * Expects its execute arguments in the order category_id, category_name, page, limit.
     */
    class GoodsListTask extends AsyncTask<String, Void, String> {
        String category_id;
        String category_name;

        boolean hasDialog;

        public GoodsListTask(boolean hasDialog) {
            this.hasDialog = hasDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is optional, so paging in more goods can run without blocking the screen.
            if (hasDialog) {
                DialogUtil.showDialog(activity, "加载中...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The id and name are kept on the task so onPostExecute can pass them to
            // handleGoodsList.
            category_id = params[0];
            category_name = params[1];
            // Only id, page and limit go to the request; the name stays local.
            return OkHttpUtilUsage.getGoodsList(params[0], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtil.d(TAG, "GoodsListTask:" + result);
            // Loading is turned off before the result is checked, so it ends on success and on
            // failure.
            activity.setLoading(false);
            if (!StringUtils.isEmpty(result)) {
                try {
                    handleGoodsList(result, category_id, category_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else
                DialogUtil.dismissDialog();
        }
    }

    /**
     * 清空
     */
    public void clearGoodsMap() {
        // Empties the map and then sets it to null; categoryGoodsPageMap is left as it is.
        if (categoryGoodsListMap != null) {
            categoryGoodsListMap.clear();
            categoryGoodsListMap = null;
        }
    }
}
