/*
 * Dialog that lets the user choose a quantity or a weight, attribute options, remarks and set-meal
 * components for one goods item, then hands the choice back through onDialogListener. The
 * constructor only stores the goods, the type string and the listener, and the views are built in
 * onCreate via initView, whose sections depend on goods_type. setOrderAttr turns the two selected
 * attribute positions into a matching attribute entry and shows its price. onClick steps the
 * quantity within stock or a 9999 cap, and on confirm fills the shared OrderAttrInfo, checks stock
 * with checkSellOut, validates by goods type and dismisses before calling the listener.
 */
package com.bellator.haowawang.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.el_men.GoodsNormsAdapterNew;
import com.bellator.haowawang.adapter.el_men.GoodsRemarksNewAdapter;
import com.bellator.haowawang.adapter.el_men.SetMealListAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.OrderAttrInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomGridView;
import com.bellator.haowawang.view.CustomListView;
import com.bellator.haowawang.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

/**
 * Both attribute adapters receive the dialog itself, with index 0 or 1. The public kind position
 * setters and setOrderAttr are the hooks for changing the selected option and refreshing the
 * price.
 */
public class AddGoodsListViewNew extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    CustomGridView gv_kind1;


    CustomGridView gv_kind2;
    GoodsNormsAdapterNew goodsNormsAdapter1;
    GoodsNormsAdapterNew goodsNormsAdapter2;
    CustomGridView gv_remarks;
    TagFlowLayout markTagFlowLayout;
    EditText edt_remark;
    ImageView img_reduce;
    ImageView img_add;
    ImageView img_pic;
    TextView tv_name;
    TextView tv_price;
    EditText tv_num;
    private EditText tv_rgoods_order_num;
    /**
     * The single result object passed to the listener on confirm: setOrderAttr fills its
     * attribute, and onClick sets its count, weight and mark. The same instance is reused on every
     * confirm of this dialog.
     */
    private OrderAttrInfo attrInfo = new OrderAttrInfo();
    /**
     * Both positions start at 0, so the first setOrderAttr call picks the first option of each
     * attribute.
     */
    private int kind1_Position = 0;
    private int kind2_Position = 0;
    private String TAG = "AddGoodsListView";
    private LinearLayout liner_kind_id1;
    private LinearLayout liner_kind_id2;
    TextView categoryTV1;
    TextView categoryTV2;
    TextView categoryTV3;
    private onDialogListener dialogListener;
    Context context;
    private LinearLayout ly_rgoods_order_num;
    private GoodsInfo goodInfo;
    private CustomListView lv_setmeal_list;

    private List<GoodsRemarkInfo> mGoodsRemarkInfos;

    View indicator1, indicator2, indicator3;
    private String goods_type;
    GoodsRemarksNewAdapter mGoodsRemarksAdapter;
    private LinearLayout liner_goods_caculate;
    private SetMealListAdapter mSetMealListAdapter;

    /**
     * No views are touched here, because initView runs in onCreate. goodInfo, including the
     * objects it returns such as the unit bean, must therefore be usable when the dialog is first
     * shown.
     */
    public AddGoodsListViewNew(Context context, GoodsInfo mGoodInfo,
                               String goods_type, onDialogListener listener) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.dialogListener = listener;
        this.goodInfo = mGoodInfo;
        this.goods_type = goods_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_goods_new);
        initView();
    }

    private void initView() {

        // Built before the dismiss listener is registered, because that listener clears its
        // selection state. A reopened dialog therefore starts with no set-meal choices marked.
        mSetMealListAdapter = new SetMealListAdapter(context,
                goodInfo.getmCGoodsComponents());

        // Tapping outside dismisses the dialog without calling dialogListener. Only the cancel and
        // confirm buttons report back.
        setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.d(TAG, "onDismiss");
                mSetMealListAdapter.clearSelectedState();
            }
        });

        liner_goods_caculate = (LinearLayout) findViewById(R.id.liner_goods_caculate);
        tv_rgoods_order_num = (EditText) findViewById(R.id.tv_rgoods_order_num);
        ly_rgoods_order_num = (LinearLayout) findViewById(R.id.ly_rgoods_order_num);
        // At most 5 characters, including the dot, so weights range from "99999" down to "0.001".
        tv_rgoods_order_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        liner_kind_id1 = (LinearLayout) findViewById(R.id.liner_kind_id1);
        liner_kind_id2 = (LinearLayout) findViewById(R.id.liner_kind_id2);

        lv_setmeal_list = (CustomListView) findViewById(R.id.lv_setmeal_list);

        img_pic = (ImageView) findViewById(R.id.img_goods_pic);
        img_reduce = (ImageView) findViewById(R.id.img_goods_reduce);
        img_add = (ImageView) findViewById(R.id.img_goods_add);
        tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_num = (EditText) findViewById(R.id.tv_goods_order_num);
        // Four digits match the 9999 cap applied by the add button.
        tv_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        categoryTV1 = (TextView) findViewById(R.id.category_title_tv1);
        gv_kind1 = (CustomGridView) findViewById(R.id.gv_kind_id1);
        indicator1 = findViewById(R.id.indicator1);
        categoryTV2 = (TextView) findViewById(R.id.category_title_tv2);
        categoryTV3 = (TextView) findViewById(R.id.category_title_tv3);
        gv_kind2 = (CustomGridView) findViewById(R.id.gv_kind_id2);
        gv_remarks = (CustomGridView) findViewById(R.id.gv_remarks);
        markTagFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout_mark);
        edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        tv_name.setText(goodInfo.getName());
        // Initial price is the base sell price over the unit name; for example, sell price 12 and
        // unit "kg" give "￥12/kg". setOrderAttr replaces it when an attribute entry matches.
        tv_price.setText("￥" + goodInfo.getSell_price() + "/"
                + goodInfo.getmCMerchantUnitBean().getName());
        // The quantity defaults to 1. In weight mode this stepper is hidden, so the count on
        // confirm stays 1 unless the text was changed.
        tv_num.setText("1");

        ImageLoaderUtil.disPlayRounded(goodInfo.getUrl(), img_pic,
                R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4), null);

        // Each attribute grid is shown only for a non-null, non-empty option array; otherwise its
        // title, grid and indicator are hidden and its adapter stays null.
        String[] kind_id1 = goodInfo.getAttr1();
        if (kind_id1 != null && kind_id1.length > 0) {
            goodsNormsAdapter1 = new GoodsNormsAdapterNew(this, context,
                    kind_id1, 0);
            gv_kind1.setAdapter(goodsNormsAdapter1);
            gv_kind1.setVisibility(View.VISIBLE);
        } else {
            categoryTV1.setVisibility(View.GONE);
            gv_kind1.setVisibility(View.GONE);
            indicator1.setVisibility(View.GONE);
        }

        String[] kind_id2 = goodInfo.getAttr2();
        if (kind_id2 != null && kind_id2.length > 0) {
            goodsNormsAdapter2 = new GoodsNormsAdapterNew(this, context,
                    kind_id2, 1);
            gv_kind2.setAdapter(goodsNormsAdapter2);
            gv_kind2.setVisibility(View.VISIBLE);
        } else {
            categoryTV2.setVisibility(View.GONE);
            gv_kind2.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
        }



        mGoodsRemarkInfos = goodInfo.getRemarkInfo();

        // The remark adapter is attached even when the list is empty, because every confirm path
        // reads getSelectedRemarkInfos from it.
        mGoodsRemarksAdapter = new GoodsRemarksNewAdapter(context,
                mGoodsRemarkInfos);
        gv_remarks.setAdapter(mGoodsRemarksAdapter);

        //rematk
        if (!CollectionUtils.isEmpty(mGoodsRemarkInfos)) {
            markTagFlowLayout.setVisibility(View.VISIBLE);
            indicator3.setVisibility(View.VISIBLE);
        } else {
            indicator3.setVisibility(View.GONE);
            categoryTV3.setVisibility(View.GONE);
            markTagFlowLayout.setVisibility(View.GONE);
        }

        // Weight goods replace the quantity stepper with a free weight field. The watcher trims
        // digits past three decimals; for example, ".1234" has size 5 and the dot index plus one
        // is 1, so 5 - 1 = 4 > 3 and the last character is removed, leaving ".123".
        if ("is_weight".equals(goods_type)) {
            ly_rgoods_order_num.setVisibility(View.VISIBLE);
            liner_goods_caculate.setVisibility(View.GONE);
            tv_rgoods_order_num.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    int size = content.trim().length();
                    if (content.contains(".")) {//如果当前输入的字符串中出现了.
                        int DIndex = content.trim().indexOf(".") + 1;//.的所以加1
                        if (size - DIndex > 3) {//如果小数点后超过三位
                            s.delete(size - 1, size);//删除当前输入的最后一个数字
                        }
                    }
                }
            });
        } else {
            ly_rgoods_order_num.setVisibility(View.GONE);
            liner_goods_caculate.setVisibility(View.VISIBLE);
        }


        // Checked apart from the weight case. Set-meal goods show the component list and hide both
        // attribute rows, whatever the attribute arrays hold.
        if ("component".equals(goods_type)) {
            lv_setmeal_list.setVisibility(View.VISIBLE);
            lv_setmeal_list.setAdapter(mSetMealListAdapter);

            liner_kind_id1.setVisibility(View.GONE);
            liner_kind_id2.setVisibility(View.GONE);
        } else {
            lv_setmeal_list.setVisibility(View.GONE);

        }

        // Runs once after setup so the shown price and attrInfo reflect the default positions 0
        // and 0.
        setOrderAttr();

        img_reduce.setOnClickListener(this);
        img_add.setOnClickListener(this);
    }

    /**
     * Builds a key from the selected options, using the isIs_attr flags rather than array length.
     * With both flags set it is "attr1/attr2", for example "Large/Spicy"; with one flag it is that
     * option alone; with neither it stays "". The first attribute entry whose name matches
     * ignoring case becomes attrInfo's attribute and sets the price. With no match only a log line
     * is written, and attrInfo keeps whatever attribute it held before.
     */
    public void setOrderAttr() {
        String StringKind = "";
        if (goodInfo.isIs_attr1() && goodInfo.isIs_attr2()) {
            StringKind = goodInfo.getAttr1()[getKind1_Position()]
                    + "/"
                    + goodInfo.getAttr2()[getKind2_Position()];

        } else if (goodInfo.isIs_attr1() && !goodInfo.isIs_attr2()) {
            StringKind = goodInfo.getAttr1()[getKind1_Position()];

        } else if (!goodInfo.isIs_attr1() && goodInfo.isIs_attr2()) {
            StringKind = goodInfo.getAttr2()[getKind2_Position()];
        }
        // -1 marks "no matching attribute entry found".
        int positon = -1;
        for (int i = 0; i < goodInfo.getAttrInfo().size(); i++) {
            if (StringKind
                    .equalsIgnoreCase(goodInfo.getAttrInfo().get(i).getAttr_name())) {
                positon = i;
                break;
            }

        }
        if (positon != -1) {
            attrInfo.setAttrInfo(goodInfo.getAttrInfo().get(positon));
            tv_price.setText("￥" + attrInfo.getAttrInfo().getPrice() + "/"
                    + goodInfo.getmCMerchantUnitBean().getName());
        } else {
            LogUtil.e("选择商品attr", "null");
        }
    }

    public onDialogListener getDialogListener() {
        return dialogListener;
    }

    public void setDialogListener(onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public GoodsInfo getGoodInfo() {
        return goodInfo;
    }

    public void setGoodInfo(GoodsInfo goodInfo) {
        this.goodInfo = goodInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Dismisses first, then reports is_sure false with every other argument null, so the
            // listener must accept nulls.
            case R.id.tv_cancel:
                dismiss();
                dialogListener.onDialog(false, null, null, null, null);
                break;
            // Steps down by one, for example 3 to 2, but at 0 shows a toast instead of going
            // negative.
            case R.id.img_goods_reduce:
                int num_reduce = getShownNum();
                if (num_reduce <= 0) {
                    ToastUtil.showToast(context, R.string.num_zero);
                } else {
                    --num_reduce;
                    tv_num.setText("" + num_reduce);
                }
                break;
            case R.id.img_goods_add:

                // Stock limiting applies only when the disabled bean exists, its state is 1 and
                // both number strings are numeric. When state is 1 but either string is not
                // numeric, the press leaves the count unchanged.
                CGoodsDisabledBean mCGoodsDisabledBean = goodInfo
                        .getmCGoodsDisabledBean();
                if (mCGoodsDisabledBean != null
                        && mCGoodsDisabledBean.getState() == 1) {
                    String remain_num = mCGoodsDisabledBean.getRemain_number();
                    String number = mCGoodsDisabledBean.getNumber();
                    if (StringUtils.isNumeric(remain_num)
                            && StringUtils.isNumeric(number)) {
                        int remain_intnum = Integer.valueOf(remain_num);

                        // attrInfo's count is only set on confirm, so this compares the number
                        // now in tv_num instead. The >= keeps the total
                        // from passing the remaining stock.
                        int num_add = getShownNum();
                        // Example: remaining 5, already ordered 2, shown 3 gives 3 + 2 = 5 >= 5,
                        // so the toast is shown and the count stays 3. With shown 2 it is 4 < 5,
                        // so the count becomes 3.
                        if (num_add + ElMenEvents.getOrderNum(goodInfo) >= remain_intnum
                                || num_add >= remain_intnum) {
                            Toast.makeText(context, "无剩余数",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            tv_num.setText("" + (num_add + 1));
                        }
                    }
                } else {
                    // Without stock limits the count stops at 9999; for example, 9998 steps to
                    // 9999, and a further press only shows a toast.
                    int num_add = getShownNum();
                    if (num_add >= 9999) {
                        ToastUtil.showToast(context, R.string.goods_max_num);
                    } else {
                        ++num_add;
                        tv_num.setText("" + num_add);
                    }
                }
                break;

            case R.id.tv_sure:
                // An empty quantity field is treated as 0.
                int num = 0;
                if (StringUtils.isEmpty(tv_num.getText().toString())) {
                    num = 0;
                } else {
                    num = Integer.parseInt(tv_num.getText().toString());
                }

                // The count must be stored before checkSellOut, which reads it from attrInfo.
                attrInfo.setNum(num);
                // When stock is short, checkSellOut has already shown its toast, and the dialog
                // stays open with nothing reported.
                if (checkSellOut()) {
                    // Set meals need a non-zero count and a component list that has goods. Every
                    // required choice must also be made before the selected and fixed components
                    // are passed on with the remarks.
                    if ("component".equals(goods_type)) {
                        if (attrInfo.getNum() == 0) {
                            Toast.makeText(context, "所点菜品数目不能为零...",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (mSetMealListAdapter.isComponentNoGoods()) {
                                Toast.makeText(context, "该套餐未添加菜品，请联系店长！",
                                        Toast.LENGTH_SHORT).show();
                            } else if (mSetMealListAdapter.isChoosedCorrecet()) {//有选择套餐
                                dismiss();
                                List<CGoodsComponent> selecteds = mSetMealListAdapter
                                        .getSelectedGoodsComponents();
                                attrInfo.setMark(edt_remark.getText().toString().trim());
                                dialogListener.onDialog(true, attrInfo,
                                        mGoodsRemarksAdapter.getSelectedRemarkInfos(),
                                        selecteds, mSetMealListAdapter
                                                .getFixedGoodsComponent());
                            } else {
                                Toast.makeText(context, "您有未选的套餐,请选择...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Returning here keeps the set-meal case out of the generic branch below.
                        return;
                    } else if ("is_weight".equals(goods_type)) {
                        String weight_num = tv_rgoods_order_num.getEditableText().toString();
                        if (!StringUtils.isEmpty(weight_num)) {
                            if (NumberValidationUtils.isPositiveNumber(weight_num)) {
                                double d_weight = Double.parseDouble(weight_num);
                                // Kept as a guard after parsing: a negative weight is refused with
                                // its own toast.
                                if (d_weight < 0) {
                                    Toast.makeText(context, "所点菜品重量不能小于零...",
                                            Toast.LENGTH_SHORT).show();
                                } else if (BooleanConfig.isFastFood(context) && d_weight == 0) {//快餐模式重量为0不加入购物车
                                    ToastUtil.showToast(context, R.string.sumit_weightzero_goods);
                                } else {
                                    dismiss();
                                    attrInfo.setWeight(d_weight);
                                    attrInfo.setMark(edt_remark.getText().toString().trim());
                                    dialogListener.onDialog(true, attrInfo,
                                            mGoodsRemarksAdapter.getSelectedRemarkInfos(), null, null);
                                }
                            } else {
                                Toast.makeText(context, "请输入正确的菜品数量格式...",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (BooleanConfig.isFastFood(context)) {
                                ToastUtil.showToast(context, R.string.sumit_weightzero_goods);
                            } else {
                                dismiss();
                                attrInfo.setWeight(0);
                                attrInfo.setMark(edt_remark.getText().toString().trim());
                                dialogListener.onDialog(true, attrInfo,
                                        mGoodsRemarksAdapter.getSelectedRemarkInfos(), null, null);
                            }
                        }
                        // Returning here keeps the weight case out of the generic branch below.
                        return;
                    } else {
                        // Plain goods only need a non-zero count, so no weight or components are
                        // set and both component arguments are null.
                        if (attrInfo.getNum() == 0) {
                            Toast.makeText(context, "所点菜品数目不能为零...",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            dismiss();
                            attrInfo.setMark(edt_remark.getText().toString().trim());
                            dialogListener.onDialog(true, attrInfo,
                                    mGoodsRemarksAdapter.getSelectedRemarkInfos(), null, null);
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, after a toast, only when stock limiting is active and the requested count
     * exceeds the remaining stock, alone or added to the already ordered count. Example: remaining
     * 5, already ordered 2: a count of 3 gives 5, which is not > 5, so true; a count of 4 gives 6,
     * so false. Every other case returns true.
     */
    public boolean checkSellOut() {
        CGoodsDisabledBean mCGoodsDisabledBean = goodInfo
                .getmCGoodsDisabledBean();
        if (mCGoodsDisabledBean != null
                && mCGoodsDisabledBean.getState() == 1) {
            String remain_num = goodInfo.getmCGoodsDisabledBean()
                    .getRemain_number();
            String number = goodInfo.getmCGoodsDisabledBean().getNumber();
            if (StringUtils.isNumeric(remain_num)
                    && StringUtils.isNumeric(number)) {
                int remain_intnum = Integer.valueOf(remain_num);

                if (attrInfo.getNum() + ElMenEvents.getOrderNum(goodInfo) > remain_intnum
                        || attrInfo.getNum() > remain_intnum) {
                    Toast.makeText(context, "菜品数量不足", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Reads the quantity field, returning 0 for empty text so the add and reduce steps can start
     * from a blank field.
     */
    private int getShownNum() {
        String text = tv_num.getText().toString();
        return StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    public GoodsAttrInfo getGoodsAttrInfo() {
        return goodsAttrInfo;
    }

    public void setGoodsAttrInfo(GoodsAttrInfo goodsAttrInfo) {
        this.goodsAttrInfo = goodsAttrInfo;
    }

    private GoodsAttrInfo goodsAttrInfo;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    public int getKind1_Position() {
        return kind1_Position;
    }

    /**
     * Stores an index into getAttr1(), which setOrderAttr uses without a bounds check, so the
     * value must lie within that array. Call setOrderAttr afterwards to update attrInfo and the
     * price.
     */
    public void setKind1_Position(int kind1_Position) {
        this.kind1_Position = kind1_Position;
    }

    public int getKind2_Position() {
        return kind2_Position;
    }

    /**
     * Stores an index into getAttr2() under the same bounds rule, followed by setOrderAttr.
     */
    public void setKind2_Position(int kind2_Position) {
        this.kind2_Position = kind2_Position;
    }

    /**
     * is_sure is false with all other arguments null on cancel. On confirm it is true with the
     * filled attrInfo and the selected remarks. The component arguments are set only for set-meal
     * goods and are null otherwise.
     */
    public interface onDialogListener {
        public void onDialog(boolean is_sure, OrderAttrInfo attrInfo,
                             List<GoodsRemarkInfo> mCGoodsRemarks,
                             List<CGoodsComponent> mCGoodsComponents,
                             CGoodsComponent fixedGoodsComponent);


    }

}
