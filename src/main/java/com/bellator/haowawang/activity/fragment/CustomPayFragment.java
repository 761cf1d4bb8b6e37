/*
 * Shows a dialog that splits an order's amount between cash and custom payment types, then starts
 * checkout. showDialog puts the type list, totals, seat id and order id into arguments. build
 * reads them and fills mCustomPays with cash at index 0, followed by one entry per custom item.
 * Text watchers in the adapter write typed amounts into those entries and refresh the shown
 * difference through getRemainPrice. Confirming needs a zero difference; a cash-only split goes
 * through the cash checkout, and a mixed split goes through the custom checkout using
 * getCheckType, getCustomPayId, getUniteCash and getUniteCustom. In fast-food mode both paths call
 * CommonTask instead of the event classes.
 */
package com.bellator.haowawang.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.checkout.CustomPay;
import com.bellator.haowawang.data.member.MemberChargeType;
import com.bellator.haowawang.event.checkout.ChByCashEvent;
import com.bellator.haowawang.event.checkout.ChByCustomEvent;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Description : 自定义支付的窗口
 */
public class CustomPayFragment extends SimpleDialogFragment {

    public static String TAG = "CustomPayFragment";
    private CommonTask mCommonTask;

    /**
     * Creates and shows a new instance rather than this one. The list is cast to Serializable for
     * the Bundle, so the list passed in must be serializable at runtime.
     */
    public void showDialog(BaseActivity mContext, List<MemberChargeType.DataBean> mDataBeans, double price,
                           String orderId, String seat_id, double wipePrice) {
        CustomPayFragment mCustomPayFragment = new CustomPayFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("list", (Serializable) mDataBeans);
        bd.putDouble("totalPrice", price);
        bd.putString("seat_id", seat_id);
        bd.putString("order_id", orderId); //订单Id
        bd.putDouble("wipePrice", wipePrice);
        mCustomPayFragment.setArguments(bd);
        mCustomPayFragment.show(mContext.getSupportFragmentManager(), TAG);

    }

    /**
     * The context must be a BaseActivity or these casts throw. The helpers built here are what the
     * confirm button uses to check out.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        checkoutEvent = new ChByCustomEvent((BaseActivity) context);
        mChByCashEvent = new ChByCashEvent((BaseActivity) context);
        mCommonTask = new CommonTask(context);
        mContext = context;
    }

    private ChByCustomEvent   checkoutEvent;
    private ChByCashEvent     mChByCashEvent;
    private List<CustomPay> mCustomPays;
    private TextView          tv_should_pay;
    private TextView          tv_remaining_pay;

    private double totalPrice;
    private double remainPrice;
    private double wipePrice;
    private String seat_id;
    private String order_id;
    private Context mContext;

    private List<MemberChargeType.DataBean> mDataBeans;


    @Override
    public int getTheme() {
        return R.style.JayneHatDialogTheme;
    }


    /**
     * Arguments must be read first, because initCustomPays uses totalPrice and mDataBeans.
     */
    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        Bundle args = getArguments();
        mDataBeans = (List<MemberChargeType.DataBean>) args.getSerializable("list");
        totalPrice = args.getDouble("totalPrice");
        wipePrice = args.getDouble("wipePrice");
        seat_id = args.getString("seat_id");
        order_id = args.getString("order_id");

        initCustomPays();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_custompay, null);
        tv_should_pay = (TextView) view.findViewById(R.id.tv_should_pay);
        tv_remaining_pay = (TextView) view.findViewById(R.id.tv_remaining_pay);
        tv_should_pay.setText("应收:" + totalPrice);
        // No amounts have been typed yet, so the difference starts at the full total.
        remainPrice = totalPrice;
        tv_remaining_pay.setText("差额:" + remainPrice);

        CustomListView lv_pay_types = (CustomListView) view.findViewById(R.id.lv_pay_types);

        TextView tv_pay_cancel = (TextView) view.findViewById(R.id.tv_pay_cancel);
        TextView tv_pay_sure = (TextView) view.findViewById(R.id.tv_pay_sure);

        tv_pay_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //应收为0
                if (totalPrice == 0d) {
                    dismiss();
                    if (mCustomPays.size() == 1) {
                        if(!RolePrivilegeUtil.hasPrivilege(mContext, "cash")){
                            ToastUtil.showToast(mContext, R.string.no_permission);
                        }else{
                            if(BooleanConfig.isFastFood(getActivity())){
                                mCommonTask.snackCheckOutByCashType(totalPrice + "", "cash", order_id, wipePrice+"","", "", "", "snack_custom_paytype", true);
                            }else{
                                mChByCashEvent.checkOutByCash(seat_id, totalPrice, wipePrice, order_id);
                            }
                        }
                    }
                } else {
                    // Compared against the rounded value that getRemainPrice stores, after it
                    // passes the difference to MathUtil.getBigDecimalScale with scale 2.
                    if (remainPrice == 0d) {
                        dismiss();
                        //支付方式:现金和混合
                        if (checkOnlyUseCash()) {
                            //use cash
                            if(!RolePrivilegeUtil.hasPrivilege(mContext, "cash")){
                                ToastUtil.showToast(mContext, R.string.no_permission);
                            }else{
                                LogUtil.e(TAG, "走的现金支付");
                                if(BooleanConfig.isFastFood(getActivity())){
                                    mCommonTask.snackCheckOutByCashType(totalPrice + "", "cash", order_id, wipePrice+"","", "", "", "snack_custom_paytype", true);
                                }else{
                                    mChByCashEvent.checkOutByCash(seat_id, totalPrice, wipePrice, order_id);
                                }
                            }
                        } else {
                            // All four values are derived from the current amounts in mCustomPays.
                            String uniteCash = getUniteCash();
                            String uniteCustom = getUniteCustom();
                            String customPayId = getCustomPayId();
                            String checkType = getCheckType();
                            if(BooleanConfig.isFastFood(getActivity())){
                                mCommonTask.snackCheckOutByCashType(totalPrice + "", checkType, order_id, wipePrice + "", customPayId, uniteCustom, uniteCash, "snack_custom_paytype", true);
                            }else{
                                checkoutEvent.checkOutByCustom(seat_id, totalPrice, wipePrice, uniteCustom, uniteCash, customPayId, checkType, order_id);
                            }
                        }
                    } else {
                        //差额不为0，不发通知
                        ToastUtil.showToast(getActivity(), "输入金额不对，差额需为0");
                    }
                }

            }
        });
        tv_pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The adapter is a field built with the fragment, but it only reads mCustomPays, which
        // initCustomPays has filled by this point.
        lv_pay_types.setAdapter(adapter);

        builder.setView(view);
        return builder;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mCustomPays.size();
        }

        @Override
        public Object getItem(int position) {
            return mCustomPays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.d(TAG, "getView:" + position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_custompay_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_paytype_title);
                holder.price = (EditText) convertView.findViewById(R.id.et_paytype_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's position is stored on the EditText so the watcher reads the position the
            // view shows at edit time, even after recycling.
            holder.price.setTag(position);
            holder.title.setText(mCustomPays.get(position).getTitle());
            holder.price.addTextChangedListener(new AttTextWatcher(holder));
            return convertView;
        }

        class ViewHolder {
            TextView title;
            EditText price;
        }

        class AttTextWatcher implements TextWatcher {

            ViewHolder holder = null;

            public AttTextWatcher(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the position currently tagged on the field, not the one from when the
                // watcher was added.
                int position = (Integer) holder.price.getTag();
                // Clearing a field resets its amount to 0. Text that is not a positive number
                // leaves the previous amount unchanged.
                if (StringUtils.isEmpty(s.toString())) {
                    mCustomPays.get(position).setValue(0d);
                } else {
                    if (NumberValidationUtils.isPositiveNumber(s.toString())) {
                        mCustomPays.get(position).setValue(Double.parseDouble(s.toString()));
                    }
                }
                // The difference is recomputed over all entries after every edit.
                tv_remaining_pay.setText("差额:" + getRemainPrice());
            }
        }
    };

    //获取支付方式
    private String getCheckType() {
        // Counts non-cash entries with a non-zero amount. For example, cash 4 plus custom A 6
        // gives 1 and "custom"; cash 4 plus A 3 and B 3 gives 2 and "unite". Any count other than
        // 1 gives "unite".
        String checkType;
        int count = 0;//非现金支付方式的数量
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);

        for (CustomPay pay : mCustomPays) {
            if (pay.getValue() != 0d && !"cash".equalsIgnoreCase(pay.getType()))
                count++;
        }
        if (count == 1) {
            checkType = "custom";
        } else {
            checkType = "unite";
        }
        LogUtil.d(TAG, "checkType:" + checkType);
        return checkType;
    }

    //获取自定义支付方式id，多种时为"0"
    private String getCustomPayId() {
        String customPayId = "";
        int count = 0;//支付方式
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);
        for (CustomPay pay : mCustomPays) {
            if (pay.getValue() != 0d && !"cash".equalsIgnoreCase(pay.getType())) {
                count++;
                customPayId = pay.getId();
            }
        }
        if (count > 1) {
            customPayId = "0";
        }
        LogUtil.d(TAG, "customPayId:" + customPayId);
        return customPayId;
    }


    //只使用现金
    private boolean checkOnlyUseCash() {
        // Relies on cash always being at index 0, and on an exact double match with the total.
        return mCustomPays.get(0).getValue() == totalPrice;
    }

    //获取现金金额
    private String getUniteCash() {
        // Plain string concatenation, so a cash amount of 4 is sent as "4.0".
        return mCustomPays.get(0).getValue() + "";
    }

    //获取自定义支付列表
    private String getUniteCustom() {
        // Works on a copy so that dropping the cash entry at index 0 leaves mCustomPays intact.
        // Every custom entry is serialized, including ones left at 0.
        List<CustomPay> mCustomPaysCopt = new ArrayList<>();
        mCustomPaysCopt.addAll(mCustomPays);

        if (mCustomPaysCopt.size() > 0)
            mCustomPaysCopt.remove(0);// remove cash type

        String uniteCustom = FastJsonUtil.toJsonString(mCustomPaysCopt);
        LogUtil.d(TAG, "uniteCustom:" + uniteCustom);
        return uniteCustom;
    }


    //初始化数据
    private void initCustomPays() {
        // Rebuilt on every build call, so earlier typed amounts are not kept.
        mCustomPays = new ArrayList<>();
        CustomPay mCustomPayCash = new CustomPay();
        mCustomPayCash.setTitle("现金");
        mCustomPayCash.setType("cash");
        mCustomPays.add(mCustomPayCash);

        //应付款不为0
        if (totalPrice != 0d) {
            for (MemberChargeType.DataBean mDataBean : mDataBeans) {
                if ("custom".equalsIgnoreCase(mDataBean.getType())) {
                    List<MemberChargeType.DataBean.ItemBean> mItemBeans = mDataBean.getItem();
                    for (MemberChargeType.DataBean.ItemBean mItemBean : mItemBeans) {
                        CustomPay mCustomPay = new CustomPay();
                        mCustomPay.setType("custom");
                        mCustomPay.setTitle(mItemBean.getName());
                        mCustomPay.setId(mItemBean.getCustom_id());
                        mCustomPays.add(mCustomPay);
                    }
                }
            }
        }
    }

    //差额
    private double getRemainPrice() {
        // Cash and custom amounts are summed together. For example, a total of 10 with cash 4 and
        // custom 5 shows a difference of 1.0.
        double customPrice = 0;
        for (CustomPay bean : mCustomPays) {
            customPrice += bean.getValue();
        }
        remainPrice = MathUtil.getBigDecimalScale(totalPrice - customPrice, 2);
        LogUtil.d(TAG, "remainPrice:" + remainPrice);
        return remainPrice;
    }
}
