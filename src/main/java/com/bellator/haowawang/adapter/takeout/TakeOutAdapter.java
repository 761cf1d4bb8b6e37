package com.bellator.haowawang.adapter.takeout;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.EasyPermissionConfig;
import com.bellator.haowawang.data.takeout.TakeOutDetail;
import com.bellator.haowawang.data.takeout.TakeoutListBean;
import com.bellator.haowawang.event.takeout.TakeOutEvent;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;
import com.bellator.haowawang.view.dialog.CancelReasonDialog;
import com.bellator.haowawang.view.dialog.SelectDialog;
import com.zbar.lib.encoding.EncodingHandler;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.util.DhUtil;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class TakeOutAdapter extends BaseAdapter implements EasyPermissions.PermissionCallbacks{
    @Inject
    protected EventBus bus;
    private List<TakeoutListBean.DataBean.ItemBean> items = new ArrayList<TakeoutListBean.DataBean.ItemBean>(); /*数据源*/
    private LayoutInflater mLayoutInflater = null; /*动态加载layout*/
    private TakeOutActivity activity;
    private TakeOutEvent mTakeOutEvent;
    private String TAG="TakeOutLazyAdapter";
    private Dialog popListDilaog;
    private ArrayList<String> mCReasonList;
    private SelectDialog paySelectDialog;
    private String checkType="cash";
    private String code_url_wx;
    private String code_url_alipay;
    private ImageView pay_barcode;
    public int refresh_position;
    private final CommonTask commonTask;
    private int tabIndex;


	/**
	 * Injection runs first so that bus is set. clearEvent undoes it and should be called when the
	 * adapter is dropped.
	 */
	public TakeOutAdapter(TakeOutActivity activity, int tabIndex) {
        EventInjectUtil.inject(this);
        this.activity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mTakeOutEvent = new TakeOutEvent(activity);
        commonTask = new CommonTask(activity);
        initCancelReanson();
        this.tabIndex = tabIndex;
    }

    public String getCode_url_wx() {
        return code_url_wx;
    }

    public void setCode_url_wx(String code_url_wx) {
        this.code_url_wx = code_url_wx;
    }

    public String getCode_url_alipay() {
        return code_url_alipay;
    }

    public void setCode_url_alipay(String code_url_alipay) {
        this.code_url_alipay = code_url_alipay;
    }

    public EventBus getBus(){
		return bus;
	}

	public List<TakeoutListBean.DataBean.ItemBean> getItems() {
		return items;
	}

	public void setItems(List<TakeoutListBean.DataBean.ItemBean> items) {
		this.items = items;
	}

    /**
     * When first is true, the adapter adopts the caller's own list object, so later appends also
     * change that list. Otherwise the page is appended. Neither branch notifies, so the caller
     * must call notifyDataSetChanged. Appending needs a non-null current list.
     */
    public void addData(List<TakeoutListBean.DataBean.ItemBean> mlist,boolean first){
        if(first) {
            items = mlist;
        }else{
            items.addAll(mlist);
        }
    }

    /**
     * The first entry "其它" is matched by its text in showDialog, and choosing it sends no cancel
     * request.
     */
    private void initCancelReanson() {
        mCReasonList = new ArrayList<>();
        mCReasonList.add("其它");
        mCReasonList.add("联系不上商户");
        mCReasonList.add("商品已经售完");
        mCReasonList.add("用户申请取消");
        mCReasonList.add("运力告知不配送 让取消订单");
        mCReasonList.add("单长时间未分配");
        mCReasonList.add("接单后骑手未取件");
    }

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume a non-null list.
		return items == null ? 0 : items.size();
	}

	@Override
	public TakeoutListBean.DataBean.ItemBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever items are added or reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder ;
        if (convertView == null) {
            holder  = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_takeout_itemlazy, null);

            holder.tv_takeout_sn = (TextView) convertView.findViewById(R.id.tv_takeout_sn);
            holder.takeout_from = (TextView)convertView.findViewById(R.id.takeout_from);
            holder.takeout_username = (TextView)convertView.findViewById(R.id.takeout_username);
            holder.takeout_userphone = (TextView)convertView.findViewById(R.id.takeout_userphone);
            holder.takeout_order_sn = (TextView)convertView.findViewById(R.id.takeout_order_sn);
            holder.takeout_delivery_time = (TextView)convertView.findViewById(R.id.takeout_delivery_time);
            holder.takeout_order_time = (TextView)convertView.findViewById(R.id.takeout_order_time);
            holder.img_order_paystate = (ImageView)convertView.findViewById(R.id.img_order_paystate);
            holder.mExpandableListView = (LinearLayout)convertView.findViewById(R.id.mExpandableListView);
            holder.takeout_delivery_address = (TextView)convertView.findViewById(R.id.takeout_delivery_address);
            holder.takeout_order_delivery = (TextView)convertView.findViewById(R.id.takeout_order_delivery);
            holder.takeout_order_buttons = (LinearLayout)convertView.findViewById(R.id.takeout_order_buttons);
            holder.takeout_order_bottom = (RelativeLayout)convertView.findViewById(R.id.takeout_order_bottom);
            holder.takeout_order_result = (RelativeLayout)convertView.findViewById(R.id.takeout_order_result);
            holder.takeout_order_refuse = (TextView)convertView.findViewById(R.id.takeout_order_refuse);
            holder.takeout_order_refused = (TextView)convertView.findViewById(R.id.takeout_order_refused);
            holder.takeout_order_over = (TextView)convertView.findViewById(R.id.takeout_order_over);
            holder.takeout_order_accept = (TextView)convertView.findViewById(R.id.takeout_order_accept);
            holder.takeout_dish_expand = (TextView)convertView.findViewById(R.id.takeout_dish_expand);
            holder.dilivery_title = (RelativeLayout)convertView.findViewById(R.id.dilivery_title);
            holder.takeout_diliveryman = (TextView)convertView.findViewById(R.id.takeout_diliveryman);
            holder.takeout_dilivery_phone = (TextView)convertView.findViewById(R.id.takeout_dilivery_phone);
            holder.dilivery_body = (RelativeLayout)convertView.findViewById(R.id.dilivery_body);
            holder.dilivery_location = (TextView)convertView.findViewById(R.id.dilivery_location);
            holder.cancel_third_dispatch = (TextView)convertView.findViewById(R.id.cancel_third_dispatch);
            holder.third_dispatch = (TextView)convertView.findViewById(R.id.third_dispatch);
            holder.refresh_distance = (TextView)convertView.findViewById(R.id.refresh_distance);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final TakeoutListBean.DataBean.ItemBean item = items.get(position);
        /*订单主体*/
        final TakeoutListBean.DataBean.ItemBean.TakeawayOrderBean mTakeawayOrderBean = item.getTakeawayOrder();
        /*订单商品详情*/
        final TakeoutListBean.DataBean.ItemBean.COrderBean mCOrderBean = item.getCOrder();
        /*订单详情*/
        TakeOutDetail mTakeOutDetail = item.getmTakeOutDetail();
        /*配送方式*/
        String deliver_type = item.getTakeawayOrder().getDeliver_type();
        /*配送信息*/
        TakeoutListBean.DataBean.ItemBean.DistributeInfo distribute_info = item.getTakeawayOrder().getDistribute_info();


        // Rows are recycled, so the previous item's detail panel must be removed before binding.
        // Without this, children from earlier items pile up in the panel.
        holder.mExpandableListView.removeAllViews();
        // 默认状态不需要展开
        if (item.isExpand()) {
            holder.mExpandableListView.setVisibility(View.VISIBLE);
            View child= mLayoutInflater.inflate(R.layout.adapter_tk_child_item, null);
            CustomListView mCustomListView = (CustomListView) child.findViewById(R.id.lv_takeout_goods);
            TakeOutGoodsAdapter takeGoodsAdapter = new TakeOutGoodsAdapter(activity);
            mCustomListView.setAdapter(takeGoodsAdapter);
            TextView takeout_delivery_cost = (TextView) child.findViewById(R.id.takeout_delivery_cost);
            TextView takeout_total_price = (TextView) child.findViewById(R.id.takeout_total_price);
            TextView takeout_order_remark = (TextView)child.findViewById(R.id.takeout_order_remark);
            TextView takeout_lunchbox_price = (TextView)child.findViewById(R.id.takeout_lunchbox_price);
            if(mTakeOutDetail!=null){
                TakeOutDetail.DataBean mDataBean = mTakeOutDetail.getData();
                if(mDataBean!=null){
                    takeGoodsAdapter.setList(mDataBean.getCOrderGood());
                    takeGoodsAdapter.notifyDataSetChanged();
                    takeout_lunchbox_price.setText("￥" + mDataBean.getCOrderInfo().getLunchbox_price());
                    takeout_delivery_cost.setText("￥" + mDataBean.getCOrderInfo().getTakeaway_price());
                    takeout_total_price.setText("￥" + mDataBean.getCOrderInfo().getTotal_price());
                    takeout_order_remark.setText("备注:" + mDataBean.getCOrderInfo().getMark());
                }
            }
            holder.mExpandableListView.addView(child);
        }else{
            holder.mExpandableListView.setVisibility(View.GONE);
        }

        final Drawable nav_down =activity.getResources().getDrawable(R.drawable.shouqi);
        final Drawable nav_up =activity.getResources().getDrawable(R.drawable.shouqi_up);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
        // here. Without them the arrow has zero size.
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());


        holder.takeout_dish_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is kept in a field because the detail arrives later through
                // setExpandList, which expands whichever row was tapped last. Expanding only
                // requests the detail here; the row opens once setExpandList marks it and
                // refreshes.
                clickPosition = position;
                // Collapsing is local: the flag is cleared and the panel hidden at once, with no
                // request and no refresh.
                if (holder.mExpandableListView.getVisibility() == View.VISIBLE) {
                    items.get(clickPosition).setExpand(false);
                    holder.mExpandableListView.setVisibility(View.GONE);
                    holder.takeout_dish_expand.setText("展开");
                    holder.takeout_dish_expand.setCompoundDrawables(null,null,nav_down,null);
                } else {
                    holder.takeout_dish_expand.setText("收起");
                    holder.takeout_dish_expand.setCompoundDrawables(null,null,nav_up,null);
                    mTakeOutEvent.getTakeOutDetail(mTakeawayOrderBean.getId(),tabIndex,true);
                }
            }
        });
        // The arrow and label follow the stored expand flag, so a recycled row shows the state of its
        // current item.
        holder.takeout_dish_expand.setCompoundDrawables(null,null,item.isExpand()?nav_up:nav_down,null);
        holder.takeout_dish_expand.setText(item.isExpand()?"收起":"展开");
        if(mTakeawayOrderBean!=null) {
            holder.takeout_from.setText(StringUtils.getOrderFrom(mTakeawayOrderBean.getCome_from()));
            holder.takeout_username.setText(mTakeawayOrderBean.getContect_name());
            holder.takeout_userphone.setText(mTakeawayOrderBean.getContect_phone());
            holder.takeout_delivery_time.setText("期望" + StringUtils.friendly_time4(mTakeawayOrderBean.getOntime()) + "送达");
            holder.takeout_order_time.setText(StringUtils.friendly_time4(mTakeawayOrderBean.getCreated()) + "下单");
            holder.takeout_delivery_address.setText(mTakeawayOrderBean.getAddress());
            setOrderState(holder.img_order_paystate, mTakeawayOrderBean.isIs_pay());
            String activeArr = mTakeawayOrderBean.getActive_arr();
            // activeArr must not be null, because a switch on a null String throws
            // NullPointerException. Each branch sets the visibility of the views it uses, since a
            // recycled row keeps whatever the previous item left. A value not listed here leaves
            // the row as it was.
            switch (activeArr) {
                case "0":
                    holder.dilivery_title.setVisibility(View.GONE);
                    holder.dilivery_body.setVisibility(View.GONE);
                    holder.takeout_order_bottom.setVisibility(View.VISIBLE);
                    holder.takeout_order_buttons.setVisibility(View.VISIBLE);
                    holder.third_dispatch.setVisibility(View.GONE);
                    holder.cancel_third_dispatch.setVisibility(View.GONE);
                    holder.takeout_order_delivery.setVisibility(View.GONE);
                    holder.takeout_order_result.setVisibility(View.GONE);
                    // Listeners are set on every bind, so a recycled row acts on the order now
                    // shown and not on the one it was first built for. Accepting moves the order
                    // to state "2".
                    holder.takeout_order_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTakeOutEvent.changeOrderState(mTakeawayOrderBean.getId(), "2", true);
                        }
                    });
                    holder.takeout_order_refuse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refuse list sends the chosen reason text. The dialog is closed
                            // later through closeDialog.
                            DialogUtil.showPopDialog(activity, initPopList(mTakeawayOrderBean.getId()));
                        }
                    });
                    break;
                case "2":
                case "3":
                    // For "fn" delivery only the cancel action is shown; self-delivery and the
                    // dispatch call are hidden.
                    if (!StringUtils.isEmpty(deliver_type) && deliver_type.equals("fn")) {
                        holder.cancel_third_dispatch.setVisibility(View.VISIBLE);
                        holder.takeout_order_delivery.setVisibility(View.GONE);
                        holder.third_dispatch.setVisibility(View.GONE);
                        if (distribute_info != null) {
                            holder.dilivery_title.setVisibility(View.VISIBLE);
                        } else {
                            holder.dilivery_title.setVisibility(View.GONE);
                        }

                    } else {
                        holder.dilivery_title.setVisibility(View.GONE);
                        holder.cancel_third_dispatch.setVisibility(View.GONE);
                        holder.takeout_order_delivery.setVisibility(View.VISIBLE);
                        // The dispatch call is offered only for paid orders that came from weixin,
                        // mobile or small_program. come_from must not be null here.
                        if (mTakeawayOrderBean.is_pay() && (mTakeawayOrderBean.getCome_from().equals("weixin")
                                ||mTakeawayOrderBean.getCome_from().equals("mobile")
                                ||mTakeawayOrderBean.getCome_from().equals("small_program"))) {
                            holder.third_dispatch.setVisibility(View.VISIBLE);
                        } else {
                            holder.third_dispatch.setVisibility(View.GONE);
                        }

                    }

                    holder.dilivery_body.setVisibility(View.GONE);
                    holder.takeout_order_bottom.setVisibility(View.VISIBLE);
                    holder.takeout_order_buttons.setVisibility(View.GONE);
                    holder.takeout_order_delivery.setText("自配送");
                    holder.takeout_order_delivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mTakeOutEvent.changeOrderState(mTakeawayOrderBean.getId(), "4", false);
                        }
                    });

                    /*呼叫云端配送*/
                    holder.third_dispatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in order: a Windows client without fn support is refused
                            // first, then a YiTiJi client without Android fn support. Both are
                            // refused before any request is sent.
                            if(BooleanConfig.isWindows(activity) && !BooleanConfig.isFnDispatchSupport(activity)){
                                ToastUtil.showToast(activity,R.string.android6_not_support);
                            }else if(BooleanConfig.isYiTiJi(activity) && !BooleanConfig.isAndroidFnDispatchSupport(activity)){
                                ToastUtil.showToast(activity,R.string.client5_not_support);
                            }else{
                                commonTask.callFnDispatch(mCOrderBean.getId(),"call_fn_dispatch",activity.getString(R.string.doing),true);
                                // refresh_position records the row so that the result handler can
                                // refresh it.
                                refresh_position = position;
                            }
                        }
                    });
                    /*取消配送*/
                    holder.cancel_third_dispatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(activity, activity.getString(R.string.cancel_fnOrder), mCOrderBean);
                        }
                    });
                    holder.takeout_order_result.setVisibility(View.GONE);
                    break;
                case "4":
                    // "custom" delivery shows the finish button. Any other type shows the rider
                    // panel instead.
                    if (!StringUtils.isEmpty(deliver_type) && deliver_type.equals("custom")) {
                        holder.dilivery_body.setVisibility(View.GONE);
                        holder.dilivery_title.setVisibility(View.GONE);
                        holder.takeout_order_delivery.setVisibility(View.VISIBLE);
                    } else {
                        holder.takeout_order_delivery.setVisibility(View.GONE);
                        holder.dilivery_title.setVisibility(View.VISIBLE);
                        holder.dilivery_body.setVisibility(View.VISIBLE);
                    }
                    holder.third_dispatch.setVisibility(View.GONE);
                    holder.cancel_third_dispatch.setVisibility(View.GONE);
                    holder.takeout_order_bottom.setVisibility(View.VISIBLE);
                    holder.takeout_order_buttons.setVisibility(View.GONE);
                    holder.takeout_order_delivery.setText(R.string.takeout_finish_delivery);
                    holder.takeout_order_delivery.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Paid orders are checked out as cash for the goods total only,
                            // rounded to two decimals.
                            if (mTakeawayOrderBean.isIs_pay()) {
                                String s = "" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price() + mCOrderBean.getTakeaway_price()
                                        + mCOrderBean.getLunchbox_price() - mCOrderBean.getDiscount() - mTakeawayOrderBean.getEarnest(), 2);
                                mTakeOutEvent.takeoutOrderCheck("" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price(), 2), mTakeawayOrderBean.getId(), "cash", false);
                            } else {
                                // realPrice is what is still owed. Without the total price change
                                // flag it is total + takeaway + lunchbox − discount − earnest,
                                // e.g. 50 + 5 + 2 − 3 − 4 = 50.00. With the flag, takeaway and
                                // lunchbox are left out: 50 − 3 − 4 = 43.00. Windows clients read
                                // isTotalPriceChange; others read isAndroidTotalPriceChange.
                                String realPrice;
                                if (BooleanConfig.isWindows(activity)) {
                                    if (BooleanConfig.isTotalPriceChange(activity)) {
                                        realPrice = "" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price() - mCOrderBean.getDiscount() - mTakeawayOrderBean.getEarnest(), 2);
                                    } else {
                                        realPrice = "" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price() + mCOrderBean.getTakeaway_price()
                                                + mCOrderBean.getLunchbox_price() - mCOrderBean.getDiscount() - mTakeawayOrderBean.getEarnest(), 2);
                                    }
                                } else {
                                    if (BooleanConfig.isAndroidTotalPriceChange(activity)) {
                                        realPrice = "" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price() - mCOrderBean.getDiscount() - mTakeawayOrderBean.getEarnest(), 2);
                                    } else {
                                        realPrice = "" + MathUtil.getBigDecimalScale(mCOrderBean.getTotal_price() + mCOrderBean.getTakeaway_price()
                                                + mCOrderBean.getLunchbox_price() - mCOrderBean.getDiscount() - mTakeawayOrderBean.getEarnest(), 2);
                                    }
                                }

                                DialogUtil.showPopDialog(activity, initPayDialog(realPrice, mCOrderBean.getId(), mTakeawayOrderBean.getId()), 0.8, 0.6, Gravity.CENTER);
                            }
                        }
                    });
                    holder.refresh_distance.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonTask.refreshDistance(mCOrderBean.getId(),"refresh_distance",activity.getString(R.string.doing),true);
                        }
                    });
                    holder.takeout_order_result.setVisibility(View.GONE);
                    break;
                case "1":
                case "5":
                    // Both "1" and "5" hide the action bar. "1" shows the refused label and "5"
                    // shows the completed one.
                    holder.dilivery_title.setVisibility(View.GONE);
                    holder.third_dispatch.setVisibility(View.GONE);
                    holder.dilivery_body.setVisibility(View.GONE);
                    holder.takeout_order_bottom.setVisibility(View.GONE);
                    holder.takeout_order_result.setVisibility(View.VISIBLE);
                    if ("1".equals(activeArr)) {
                        holder.takeout_order_refused.setVisibility(View.VISIBLE);
                        holder.takeout_order_over.setVisibility(View.GONE);
                    } else {
                        holder.takeout_order_refused.setVisibility(View.GONE);
                        holder.takeout_order_over.setVisibility(View.VISIBLE);
                        // distribute_time is in seconds, and appending "000" turns it into
                        // milliseconds, e.g. "90" becomes 90000. It must be numeric, or parseLong
                        // throws NumberFormatException. "0" means no time and falls back to the
                        // plain label. The deliver type must not be null here.
                        if (mTakeawayOrderBean.getDeliver_type().equals("fn") && mTakeawayOrderBean.getDistribute_time() != null && !mTakeawayOrderBean.getDistribute_time().equals("0")) {
                            holder.takeout_order_over.setText(TimeUtils.getDateToString(Long.parseLong(mTakeawayOrderBean.getDistribute_time() + "000")) + " 完成");
                        } else {
                            holder.takeout_order_over.setText("已完成");
                        }

                    }
                    break;
            }
        }
        // This runs after the switch on purpose: with no distribute info, the rider panel is
        // hidden whatever the state branch showed.
        if(distribute_info!=null) {
            holder.takeout_diliveryman.setText(distribute_info.getDriver_name());
            holder.takeout_dilivery_phone.setText(distribute_info.getDriver_mobile());
            holder.dilivery_location.setText("距离： " +distribute_info.getRiding_distance() +"米");
        }else{
            holder.dilivery_title.setVisibility(View.GONE);
            holder.dilivery_body.setVisibility(View.GONE);
        }
		if(mCOrderBean!=null){
            holder.takeout_order_sn.setText(getOrderSn(mCOrderBean.getSn()));
            // Tab 3 hides the full number. The short number above is still set.
            if(tabIndex==3){
                holder.tv_takeout_sn.setVisibility(View.GONE);
            }else{
                holder.tv_takeout_sn.setVisibility(View.VISIBLE);
            }
            holder.tv_takeout_sn.setText("单号:"+mCOrderBean.getSn());
        }

        holder.takeout_dilivery_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the view at click time, so it is whatever the current
                // bind put there.
                final String deliverPhone = holder.takeout_dilivery_phone.getText().toString().trim();
                CallPhonePermissions(deliverPhone);
            }
        });

        holder.takeout_userphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String userPhone = holder.takeout_userphone.getText().toString().trim();
                CallPhonePermissions(userPhone);
            }
        });

		return convertView;
	}

    /**
     * Dials only when CALL_PHONE is granted. Otherwise it asks with request code 2, and the user
     * must tap again after granting. Any failure to start the dialer is shown as a toast instead
     * of crashing.
     */
    private void CallPhonePermissions(String mobilePhone) {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
            try {
                callPhone(mobilePhone);
            }catch(Exception e){
                e.printStackTrace();
                ToastUtil.showToast(activity,"不支持电话拨号");
            }

        }else{
            EasyPermissions.requestPermissions(activity,activity.getResources().getString(R.string.str_request_phone_message),
                    EasyPermissionConfig.CALL_PERM, Manifest.permission.CALL_PHONE);
        }
    }

    private Dialog initPopList(final String orderId) {
        // Each call builds a new dialog and replaces the field, so closeDialog dismisses only the
        // most recent one.
        popListDilaog = new Dialog(activity, R.style.dialog_style);
        final String[] refuses = activity.getResources().getStringArray(R.array.takeout_refuse_list);
        View pop_list_view = View.inflate(activity, R.layout.takeout_refuse_poplist, null);
        ListView pop_list=(ListView) pop_list_view.findViewById(R.id.pop_list);
        pop_list.setAdapter(new ArrayAdapter<String>(activity, R.layout.pop_list_item,R.id.pop_item_text,refuses));
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTakeOutEvent.cancelTakeOrder(orderId,refuses[position]);
            }
        });
        ImageView pop_list_cancel = (ImageView) pop_list_view.findViewById(R.id.pop_list_cancel);
        pop_list_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popListDilaog.dismiss();
            }
        });
        popListDilaog.setContentView(pop_list_view);
        return popListDilaog;
    }

    private void setOrderState(ImageView img_order_payed,boolean is_pay) {
        if(is_pay){
            img_order_payed.setBackgroundResource(R.drawable.yizhifu);
        } else {
            img_order_payed.setBackgroundResource(R.drawable.huodaofukan);
        }

    }

	/**
	 * Keeps the last four characters: "A1234567" becomes "#4567", and "12" stays "#12". An empty
	 * sn gives "#", and null gives "#null" through string concatenation.
	 */
	private CharSequence getOrderSn(String sn) {
        if (!StringUtils.isEmpty(sn)) {
            if (sn.length() > 4) {
                sn = sn.substring(sn.length() - 4, sn.length());
            }
        }
        return "#" + sn;
	}

    class ViewHolder {
        TextView takeout_from;
        TextView takeout_username;
        TextView takeout_userphone;
        TextView takeout_order_sn;
        TextView takeout_delivery_time;
        TextView takeout_order_time;
        ImageView img_order_paystate;
        LinearLayout mExpandableListView;
        TextView takeout_delivery_address;
        TextView takeout_order_delivery;
        LinearLayout takeout_order_buttons;
        RelativeLayout takeout_order_bottom;
        RelativeLayout takeout_order_result;
        TextView takeout_order_refuse;
        TextView takeout_order_refused;
        TextView takeout_order_over;
        TextView takeout_order_accept;
        TextView takeout_dish_expand;
        RelativeLayout dilivery_title;
        TextView takeout_diliveryman;
        TextView takeout_dilivery_phone;
        RelativeLayout dilivery_body;
        TextView dilivery_location;
        TextView cancel_third_dispatch;
        TextView third_dispatch;
        TextView refresh_distance;
        TextView tv_takeout_sn;

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.d(TAG,"onPermissionsGranted:" + requestCode);
    }

    /**
     * A permanent denial can only be undone in system settings, so the settings dialog is opened.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.d(TAG,"onPermissionsDenied:" + requestCode);

        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    /**
     * The adapter is not an activity, so the permission result has to be forwarded here.
     * EasyPermissions then calls back onPermissionsGranted or onPermissionsDenied on this object.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.d(TAG,"onRequestPermissionsResult:" + requestCode);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    //展开点击的标记
    private int clickPosition;
    //为某一项添加子项列表
    public void setExpandList(TakeOutDetail mTakeOutDetail) {
        // clickPosition is the row last tapped to expand. If the list is replaced or reordered
        // before the detail arrives, this marks whatever item now sits at that index. The refresh
        // rebuilds the row with the detail shown.
        items.get(clickPosition).setExpand(true);
        items.get(clickPosition).setmTakeOutDetail(mTakeOutDetail);
        this.notifyDataSetChanged();
    }

    public void clearEvent() {
        EventInjectUtil.unInject(this);
    }

    /**
     * Builds the checkout dialog for realPrice. Dismissing it in any way cancels pending payment
     * in the activity and clears both QR URLs, so a later dialog does not reuse a stale code.
     */
    private Dialog initPayDialog(final String realPrice, final String orderId,final String takeOrderId) {
        checkType = "cash";
        paySelectDialog = new SelectDialog(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_takeout_pay, null);
        ImageView dialog_cancel = (ImageView) v.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySelectDialog.dismiss();
            }
        });

        paySelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.cancelPay();
                resetQrUrl();
            }
        });
        final LinearLayout pay_cash_layout = (LinearLayout) v.findViewById(R.id.pay_cash_layout);
        final LinearLayout pay_barcode_layout = (LinearLayout) v.findViewById(R.id.pay_barcode_layout);
        pay_barcode= (ImageView) v.findViewById(R.id.pay_barcode);
        final TextView pay_barcode_tip = (TextView) v.findViewById(R.id.pay_barcode_tip);
        final EditText edt_pay_cash  = (EditText) v.findViewById(R.id.edt_pay_cash);
        final TextView pay_cash_change  = (TextView) v.findViewById(R.id.pay_cash_change);
        final TextView to_pay_money  = (TextView) v.findViewById(R.id.to_pay_money);
        to_pay_money.setText(realPrice);
        final TextView tv_pay_sure  = (TextView) v.findViewById(R.id.tv_pay_sure);
        edt_pay_cash.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only when the cash entered covers the amount due.
                // Change is the difference to two decimals, e.g. 43.00 due and 50 entered gives
                // ￥7.00. Empty or partial input counts as 0; the amount due must parse as a number.
                double d1 = Double.parseDouble(to_pay_money.getText().toString());
                double d2=0;
                if(!StringUtils.isEmpty(s.toString())){
                    try {
                        d2 = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        d2 = 0;
                    }
                }
                if(d2>=d1){
                    tv_pay_sure.setBackgroundResource(R.color.no1_blue);
                    tv_pay_sure.setEnabled(true);
                    pay_cash_change.setText("￥"+MathUtil.getBigDecimalScale(d2-d1,2));
                }else{
                    tv_pay_sure.setBackgroundResource(R.color.no12_gray);
                    tv_pay_sure.setEnabled(false);
                    pay_cash_change.setText("");
                }
            }
        });
        RadioGroup mRadioGroup = (RadioGroup) v.findViewById(R.id.rt_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d(TAG,"onCheckedChanged:" + checkedId);
                // Checking a QR option marks the other channel as cancelled and requests a new
                // code every time it is checked. The code arrives later through setQrImageUrlCode.
                switch (checkedId) {
                    case R.id.rt_cash:
                        checkType = "cash";
                        pay_cash_layout.setVisibility(View.VISIBLE);
                        pay_barcode_layout.setVisibility(View.GONE);
                        break;
                    case R.id.rt_weixin:
                        checkType="wxpay";
                        pay_cash_layout.setVisibility(View.GONE);
                        pay_barcode_layout.setVisibility(View.VISIBLE);
                        pay_barcode_tip.setText(R.string.weixin_barcode_tip);
                        activity.setCancelPayAli(true);
                        activity.setCancelPayWx(false);
                        mTakeOutEvent.payWeiXin(realPrice, orderId, takeOrderId);
                        break;
                    case R.id.rt_alipay:
                        checkType="alipay";
                        pay_cash_layout.setVisibility(View.GONE);
                        pay_barcode_layout.setVisibility(View.VISIBLE);
                        pay_barcode_tip.setText(R.string.alipay_barcode_tip);
                        activity.setCancelPayWx(true);
                        mTakeOutEvent.payAlipay(realPrice, orderId, takeOrderId);
                        activity.setCancelPayAli(false);
                        break;
                }
            }
        });

        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkType belongs to the whole adapter and is reset to cash when a new dialog
                // opens, so it holds the option picked in this dialog. The amount sent is the raw
                // entered text.
                mTakeOutEvent.takeoutOrderCheck(edt_pay_cash.getEditableText().toString(),takeOrderId,checkType,false);
            }
        });

        paySelectDialog.setContentView(v);

        return paySelectDialog;
    }

    /**
     * "wx" stores the WeChat URL, and any other type is taken as Alipay. pay_barcode is set by
     * initPayDialog, so the pay dialog must have been built first. The code is sized 215dp
     * converted to pixels. A null result or a WriterException shows the fallback image instead.
     */
    public void setQrImageUrlCode(String url,String type) {
        if("wx".equals(type)){
            code_url_wx =url;
        }else{
            code_url_alipay=url;
        }
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(url, DhUtil.dip2px(activity,215));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if(qrCodeBitmap==null) {
            Toast.makeText(activity,R.string.qrcode_create_failed,Toast.LENGTH_SHORT).show();
            setQrImageUrlCodeFailed();
        }else{
            pay_barcode.setImageBitmap(qrCodeBitmap);
        }
    }

    public void setQrImageUrlCodeFailed() {
        Resources r = activity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.dx2_pic_cp);
        pay_barcode.setImageBitmap(bmp);
    }

    /**
     * Only a success closes the dialogs. Dismissing the pay dialog also fires its dismiss
     * listener, which cancels pending payment and clears the QR URLs.
     */
    public void closeDialog(boolean success) {
        if(success){
            if(popListDilaog!=null)
                popListDilaog.dismiss();
            if(paySelectDialog!=null)
                paySelectDialog.dismiss();
        }
    }

    private void callPhone(String phone) throws Exception{
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public void resetQrUrl(){
        code_url_alipay = null;
        code_url_wx = null;
    }

    /**
     * Confirmation comes first, then the reason picker. A reason other than "其它" cancels the fn
     * dispatch, using the position string from the picker.
     */
    private void showDialog(Context context, String msg, final TakeoutListBean.DataBean.ItemBean.COrderBean mCOrderBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("友情提示：");
        builder.setMessage(msg);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                final CancelReasonDialog bottomDialog = new CancelReasonDialog(activity, R.style.BottomDialog, mCReasonList);
                bottomDialog.setOnCancelListener(new CancelReasonDialog.CancelListener() {
                    @Override
                    public void cancel(String reason, String position) {
                        if (!reason.equals("其它")) {
                            commonTask.cancelFnDispatch(mCOrderBean.getId(), position, reason, "cancel_dispatch", activity.getString(R.string.doing), true);
                        }
                    }
                });
                bottomDialog.show();
            }
        });
        builder.show();
    }

}
