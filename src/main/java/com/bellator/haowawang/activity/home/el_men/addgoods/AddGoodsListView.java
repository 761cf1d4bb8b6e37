/*
 * A dialog for choosing the attributes and quantity of one goods item. It shows the item's name,
 * price and image, plus up to two attribute grids, each hidden when its array is null or empty.
 * The selected grid positions are kept in kind1_Position and kind2_Position, and setOrderAttr
 * turns them into a matching attribute record and price. Plus and minus change the count held in
 * attrInfo. Confirm rejects a zero count, stores the trimmed remark and reports true; cancel
 * dismisses and reports false.
 */
package com.bellator.haowawang.activity.home.el_men.addgoods;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.el_men.GoodsNormsAdapter;
import com.bellator.haowawang.data.goods.GoodsAttrInfo;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.OrderAttrInfo;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.CustomGridView;

import net.duohuo.dhroid.util.DhUtil;

public class AddGoodsListView extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    ImageView img_pic, img_reduce, img_add;
    TextView tv_name, tv_price, tv_num, categoryTV1, categoryTV2;
    CustomGridView gv_kind1, gv_kind2;
    EditText edt_remark;
    View indicator1, indicator2;
    GoodsNormsAdapter goodsNormsAdapter1, goodsNormsAdapter2;
    /**
     * Accumulates the chosen attribute record, quantity and remark; it is handed to the listener
     * on both confirm and cancel.
     */
    OrderAttrInfo attrInfo = new OrderAttrInfo();
    private GoodsAttrInfo goodsAttrInfo;
    Context context;
    /**
     * Both positions default to 0, so the first option of each row counts as selected until
     * changed.
     */
    private int kind1_Position = 0;// 第一项商品属性的选中Position，默认为0
    private int kind2_Position = 0;// 第二项商品属性的选中Position，默认为0
    private onDialogListener dialogListener;
    private GoodsInfo goodInfo;
    private String TAG = "AddGoodsListView";

    public interface onDialogListener {
        public void onDialog(boolean isConfirmed, OrderAttrInfo attrInfo);
    }

    /**
     * Views are only built in onCreate, so goodInfo must be supplied before the dialog is shown.
     */
    public AddGoodsListView(Context context, GoodsInfo goodInfo, onDialogListener dialogListener) {
        super(context, R.style.dialog_style);
        this.context = context;
        this.dialogListener = dialogListener;
        this.goodInfo = goodInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_goods);
        initView();
    }

    private void initView() {
        img_pic = (ImageView) findViewById(R.id.img_goods_pic);
        img_reduce = (ImageView) findViewById(R.id.img_goods_reduce);
        img_add = (ImageView) findViewById(R.id.img_goods_add);
        tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_num = (TextView) findViewById(R.id.tv_goods_order_num);
        categoryTV1 = (TextView) findViewById(R.id.category_title_tv1);
        gv_kind1 = (CustomGridView) findViewById(R.id.gv_kind_id1);
        indicator1 = this.findViewById(R.id.indicator1);
        categoryTV2 = (TextView) findViewById(R.id.category_title_tv2);
        gv_kind2 = (CustomGridView) findViewById(R.id.gv_kind_id2);
        edt_remark = (EditText) findViewById(R.id.edt_goods_remark);
        indicator2 = this.findViewById(R.id.indicator2);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        tv_name.setText(goodInfo.getName());
        if (goodInfo.getmCMerchantUnitBean() != null) {
            // Price followed by the unit name when a unit bean exists, for example "￥12.0/" plus
            // that name; otherwise just the price.
            tv_price.setText("￥" + goodInfo.getSell_price() + "/" + goodInfo.getmCMerchantUnitBean().getName());
        } else {
            tv_price.setText("￥" + goodInfo.getSell_price());
        }
        tv_num.setText("1");
        ImageLoaderUtil
            .disPlayRounded(goodInfo.getUrl(), img_pic, R.drawable.dx2_pic_cp, DhUtil.dip2px(
                context,
                5.0F), null);
        String[] kind_id1 = goodInfo.getAttr1();
        if (kind_id1 != null && kind_id1.length > 0) {
            // Each adapter receives this dialog and an index, 0 for the first attribute row and 1
            // for the second.
            goodsNormsAdapter1 = new GoodsNormsAdapter(this, context, kind_id1, 0);
            gv_kind1.setAdapter(goodsNormsAdapter1);
            gv_kind1.setVisibility(View.VISIBLE);
        } else {
            categoryTV1.setVisibility(View.GONE);
            gv_kind1.setVisibility(View.GONE);
            indicator1.setVisibility(View.GONE);
        }

        String[] kind_id2 = goodInfo.getAttr2();
        if (kind_id2 != null && kind_id2.length > 0) {
            goodsNormsAdapter2 = new GoodsNormsAdapter(this, context, kind_id2, 1);
            gv_kind2.setAdapter(goodsNormsAdapter2);
            gv_kind2.setVisibility(View.VISIBLE);
        } else {
            categoryTV2.setVisibility(View.GONE);
            gv_kind2.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
        }
        // Runs once with the default positions so the initial price reflects the first options.
        setOrderAttr();
        img_reduce.setOnClickListener(this);
        img_add.setOnClickListener(this);

    }

    /**
     * Builds the selected attribute name from the is_attr flags. For example, attr1
     * {"Large","Small"} and attr2 {"Hot","Mild"} at positions 1 and 0 give "Small/Hot". Indexing
     * relies on the flags agreeing with non-empty arrays.
     */
    public void setOrderAttr() {
        int positon = -1;
        String attrString = "";
        if (goodInfo.isIs_attr1() && goodInfo.isIs_attr2()) {
            attrString = goodInfo.getAttr1()[getKind1_Position()] + "/" + goodInfo.getAttr2()[getKind2_Position()];
        } else if (goodInfo.isIs_attr1() && !goodInfo.isIs_attr2()) {
            attrString = goodInfo.getAttr1()[getKind1_Position()];
        } else if (!goodInfo.isIs_attr1() && goodInfo.isIs_attr2()) {
            attrString = goodInfo.getAttr2()[getKind2_Position()];
        }
        // The first entry whose name matches case-insensitively wins.
        for (int i = 0; i < goodInfo.getAttrInfo().size(); i++) {
            LogUtil.e(TAG, "AttrName:" + goodInfo.getAttrInfo().get(i).getAttr_name());
            LogUtil.e(TAG, "attrString:" + attrString);
            if (attrString.equalsIgnoreCase(goodInfo.getAttrInfo().get(i).getAttr_name())) {
                positon = i;
                break;
            }
        }

        // With no match, attrInfo keeps its previous record and the price text is left unchanged;
        // only a log line is written.
        if (positon != -1) {
            attrInfo.setAttrInfo(goodInfo.getAttrInfo().get(positon));
            if (goodInfo.getmCMerchantUnitBean() != null) {
                tv_price.setText("￥" + attrInfo.getAttrInfo().getPrice() + "/"
                        + goodInfo.getmCMerchantUnitBean().getName());
            } else {
                tv_price.setText("￥" + attrInfo.getAttrInfo().getPrice());
            }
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
            case R.id.tv_cancel:
                dismiss();
                dialogListener.onDialog(false, attrInfo);
                break;
            case R.id.img_goods_reduce:
                // reduceNum and addNum return the updated count, which is shown directly.
                tv_num.setText("" + attrInfo.reduceNum());
                break;
            case R.id.img_goods_add:
                tv_num.setText("" + attrInfo.addNum());
                break;
            case R.id.tv_sure: // 确认按钮
                // A zero count shows a toast and returns before dismiss, so the dialog stays open.
                if (attrInfo.getNum() == 0) {
                    Toast.makeText(context, "所点菜品数目不能为零...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (dialogListener != null) {
                    attrInfo.setMark(edt_remark.getText().toString().trim());
                    dialogListener.onDialog(true, attrInfo);
                }
                // Dismisses after notifying, and also when no listener is set.
                dismiss();
                break;

            default:
                break;
        }
    }

    public GoodsAttrInfo getGoodsAttrInfo() {
        return goodsAttrInfo;
    }

    public void setGoodsAttrInfo(GoodsAttrInfo goodsAttrInfo) {
        this.goodsAttrInfo = goodsAttrInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Read by setOrderAttr to index the attribute arrays.
     */
    public int getKind1_Position() {
        return kind1_Position;
    }

    public void setKind1_Position(int kind1_Position) {
        this.kind1_Position = kind1_Position;
    }

    public int getKind2_Position() {
        return kind2_Position;
    }

    public void setKind2_Position(int kind2_Position) {
        this.kind2_Position = kind2_Position;
    }
}
