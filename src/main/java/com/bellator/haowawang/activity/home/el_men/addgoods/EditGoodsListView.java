/*
 * Shows a dialog for editing one ordered goods item: its remark tags, its free-text mark and, for
 * weighed goods, its weight. The order given to the constructor is kept, and onCreate fills the
 * views from it, choosing between a weight layout and a normal layout by goods type. On confirm,
 * the same order object is updated in place from the remark adapter's selection and the trimmed
 * mark text, then passed to the onDialogListener. The weight path also checks and stores the
 * weight, while the delete button calls only onDelete.
 */
package com.bellator.haowawang.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.el_men.GoodsRemarksAdapter;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.NumberValidationUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.CustomGridView;

import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

public class EditGoodsListView extends Dialog implements View.OnClickListener {

    private String TAG = EditGoodsListView.class.getSimpleName();

    private Context context;
    private ImageView img_pic;
    private TextView tv_name, tv_price, categoryTV3;
    private EditText edt_remark, et_weight_order_num;
    private CustomGridView gv_remarks;
    private RelativeLayout edit_normal_layout, edit_weight_layout;
    /**
     * 备注集合
     */
    private List<GoodsRemarkInfo> mGoodsRemarkInfos;
    /**
     * 已选择了的备注集合
     */
    private List<GoodsRemarkInfo> mGoodsRemarkSelected;

    private GoodsRemarksAdapter mGoodsRemarksAdapter;

    private TextView tv_weight_sure, tv_weight_delete;

    private GoodsOrderInfo mGoodsOrderInfo;

    private onDialogListener dialogListener;

    private View indicator3;

    /**
     * Only stores its arguments; views are looked up and filled in onCreate, so the order must
     * already hold its goods info by the time the dialog is first shown.
     */
    public EditGoodsListView(Context context, GoodsOrderInfo order,
                             onDialogListener dialogListener) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.dialogListener = dialogListener;
        this.mGoodsOrderInfo = order;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_goods);
        initView();
    }

    private void initView() {
        edit_normal_layout = (RelativeLayout) findViewById(R.id.edit_normal_layout);
        edit_weight_layout = (RelativeLayout) findViewById(R.id.edit_weight_layout);
        indicator3 = findViewById(R.id.indicator3);
        img_pic = (ImageView) findViewById(R.id.img_goods_pic);
        tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        categoryTV3 = (TextView)findViewById(R.id.category_title_tv3);

        gv_remarks = (CustomGridView) findViewById(R.id.gv_remarks);
        edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
        et_weight_order_num = (EditText) findViewById(R.id.et_weight_order_num);
        // Caps the weight text at four characters, so "12.5" fits but "123.5" cannot be typed.
        et_weight_order_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        setCanceledOnTouchOutside(true);


        tv_weight_sure = (TextView) findViewById(R.id.tv_weight_sure);
        tv_weight_sure.setOnClickListener(this);
        tv_weight_delete = (TextView) findViewById(R.id.tv_weight_delete);
        tv_weight_delete.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        tv_name.setText(mGoodsOrderInfo.getGoodsInfo().getName());
        // Builds the price label from the sell price and the unit name; for example, price 12 with
        // unit name "kg" shows "￥12/kg".
        tv_price.setText("￥" + mGoodsOrderInfo.getGoodsInfo().getSell_price() + "/" + mGoodsOrderInfo.getGoodsInfo().getmCMerchantUnitBean().getName());


        // The corner radius is 4dp converted to pixels for this screen, with dx2_pic_cp as the
        // placeholder drawable.
        ImageLoaderUtil.disPlayRounded(mGoodsOrderInfo.getGoodsInfo().getUrl(), img_pic,
                R.drawable.dx2_pic_cp, DhUtil.dip2px(context, 4), null);


        edt_remark.setText(mGoodsOrderInfo.getMark());
        mGoodsRemarkInfos = mGoodsOrderInfo.getGoodsInfo().getRemarkInfo();
        // The order's already chosen remarks go to the adapter as a separate list from the goods'
        // full remark list.
        mGoodsRemarkSelected = mGoodsOrderInfo.getOrderRemarkList();
        // Resets the choosed flag on every remark of the goods before the adapter is built, so
        // flags left over from an earlier edit do not show up as selections.
        remarkStateClear();
        mGoodsRemarksAdapter = new GoodsRemarksAdapter(context, mGoodsRemarkInfos, mGoodsRemarkSelected);
        // With no remarks, the grid, its title and its indicator are all hidden, so no empty
        // section is shown.
        if (!CollectionUtils.isEmpty(mGoodsRemarkInfos)) {
            gv_remarks.setAdapter(mGoodsRemarksAdapter);
            gv_remarks.setVisibility(View.VISIBLE);
            indicator3.setVisibility(View.VISIBLE);
        } else {
            indicator3.setVisibility(View.GONE);
            categoryTV3.setVisibility(View.GONE);
            gv_remarks.setVisibility(View.GONE);
        }

        if ("is_weight".equals(mGoodsOrderInfo.getGoodsInfo().getGoods_type())) {
            // Prefills the current weight by string concatenation; a weight of 1.5 appears as
            // "1.5".
            et_weight_order_num.setText("" + mGoodsOrderInfo.getWeight());
            edit_weight_layout.setVisibility(View.VISIBLE);
            edit_normal_layout.setVisibility(View.GONE);
        } else {
            edit_weight_layout.setVisibility(View.GONE);
            edit_normal_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loops over the goods' remark list directly, so that list must be non-null here.
     */
    private void remarkStateClear() {
        for (GoodsRemarkInfo remarkInfo : mGoodsRemarkInfos) {
            remarkInfo.setChoosed(false);
        }
    }

    public onDialogListener getDialogListener() {
        return dialogListener;
    }

    /**
     * The listener is read only when a button is clicked, so replacing it before then changes who
     * receives the result.
     */
    public void setDialogListener(onDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // The dialog closes first; the order is then filled from the adapter's current
                // selection and the trimmed mark, and the same instance goes to the listener.
                dismiss();
                mGoodsOrderInfo.setOrderRemarkList(mGoodsRemarksAdapter.getSelectedRemarkInfos());
                mGoodsOrderInfo.setMark(edt_remark.getText().toString().trim());
                dialogListener.onDialog(mGoodsOrderInfo);
                break;
            case R.id.tv_weight_sure:
                // The remarks and the mark are written into the order only after the weight is
                // accepted, so a rejected weight leaves the order and the dialog as they were.
                String weight_num = et_weight_order_num.getEditableText().toString().trim();
                // Non-empty input must pass one of the two NumberValidationUtils checks before it
                // is parsed, so text such as "abc" never reaches parseDouble and falls to the
                // format toast instead.
                if (!StringUtils.isEmpty(weight_num) && (NumberValidationUtils.isPositiveInteger(weight_num) || NumberValidationUtils.isPositiveDecimal(weight_num))) {
                    // For example, "2.5" parses to 2.5, which passes the check below and is stored
                    // as the order's weight.
                    double d_weight = Double.parseDouble(weight_num);
                    if (d_weight >= 0) {
                        dismiss();
                        mGoodsOrderInfo.setOrderRemarkList(mGoodsRemarksAdapter.getSelectedRemarkInfos());
                        mGoodsOrderInfo.setMark(edt_remark.getText().toString().trim());
                        mGoodsOrderInfo.setWeight(d_weight);
                        dialogListener.onDialog(mGoodsOrderInfo);
                    } else {
                        Toast.makeText(context, "所点菜品重量不能小于零...", Toast.LENGTH_SHORT).show();
                    }
                } else if (StringUtils.isEmpty(weight_num)) {
                    dismiss();
                    mGoodsOrderInfo.setOrderRemarkList(mGoodsRemarksAdapter.getSelectedRemarkInfos());
                    mGoodsOrderInfo.setMark(edt_remark.getText().toString().trim());
                    mGoodsOrderInfo.setWeight(0);
                    dialogListener.onDialog(mGoodsOrderInfo);
                } else {
                    Toast.makeText(context, "请输入正确的菜品数量格式...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_weight_delete:
                // Delete leaves the order untouched and leaves it to the listener to remove the
                // item.
                dismiss();
                // 重量商品时删除点的那个菜
                dialogListener.onDelete();
                break;
        }

    }

    /**
     * Both callbacks run after dismiss; onDialog receives the same order object that was passed
     * in, already updated.
     */
    public interface onDialogListener {
        /**
         * 应用
         */
        public void onDialog(GoodsOrderInfo goodsInfo);

        /**
         * 重量商品时删除点的那个菜
         */
        public void onDelete();

    }


}
