/*
 * Keeps the shared order-editing logic for goods list adapters hosted in a BaseActivity: a dialog
 * for reducing ordered goods, a dialog for choosing a goods item's options, a dialog for typing a
 * count, and direct add, reduce and set for plain goods. Each path builds a GoodsOrderInfo and
 * passes it to the static ElMenEvents addOrder, reduceOrder or setOrder. It then asks the host
 * screen to refresh: an ElMenActivity through its event object or UI update, and, in the dialog
 * paths only, a SearchActivity through searchEvent.updateSearch. The add, reduce and set methods
 * read and write the count TextView they are given as the on-screen quantity, so it must hold an
 * integer string. Subclasses supply the BaseAdapter list methods.
 */
package com.bellator.haowawang.adapter.el_men;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.el_men.addgoods.AddGoodsListViewNew;
import com.bellator.haowawang.activity.home.search.SearchActivity;
import com.bellator.haowawang.data.goods.GoodsInfo;
import com.bellator.haowawang.data.goods.GoodsOrderInfo;
import com.bellator.haowawang.data.goods.GoodsRemarkInfo;
import com.bellator.haowawang.data.goods.OrderAttrInfo;
import com.bellator.haowawang.data.goods.modify.CGoodsComponent;
import com.bellator.haowawang.data.goods.modify.CGoodsDisabledBean;
import com.bellator.haowawang.event.el_men.ElMenEvents;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.InputMethodUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.SelectDialog;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.dialog.DialogCallBack;

/**
 * BaseAdapter goods
 *
 */
public abstract class BaseGoodsListAdapter extends BaseAdapter {

    protected String tag = "BaseGoodsListAdapter";

    /**
     * Bound to the Looper of the thread that creates the adapter, and left for subclasses.
     */
    protected Handler handler = new Handler();

    protected LayoutInflater mLayoutInflater;

    protected BaseActivity activity;

    /**
     * construction
     *
     * @param context
     */
    public BaseGoodsListAdapter(BaseActivity context) {
        this.activity = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * show order dialog
     *
     * @param goodsInfo orderinfo
     */
    public void showOrderDialog(final GoodsInfo goodsInfo) {
        final SelectDialog dialog = new SelectDialog(activity);
        final GoodsReduceAdapter adapter = new GoodsReduceAdapter(activity, goodsInfo);
        View v = mLayoutInflater.inflate(R.layout.dialog_reduce_goods, null);
        ListView lv = (ListView) v.findViewById(R.id.lv_order_goods);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        // Confirming calls sureReduceGoods before the dialog closes and then refreshes the host
        // screen; cancelling calls cancelOperate instead and refreshes nothing.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.sureReduceGoods();
                dialog.dismiss();
                if (activity instanceof ElMenActivity) {
                    ((ElMenActivity) activity).updateOrderUI(true);
                } else if (activity instanceof SearchActivity) {
                    ((SearchActivity) activity).searchEvent.updateSearch();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.cancelOperate();
                dialog.dismiss();
            }
        });
        lv.setAdapter(adapter);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * show goods dialog
     *
     * @param goodsInfo goods
     * @param goods_type goods type
     */
    public Dialog showGoodsDialog(final GoodsInfo goodsInfo, final String goods_type) {
        // The dialog is returned to the caller, and the callback adds to the order only when
        // isOrderChanged is true, so closing it without a change leaves the order untouched.
        return new AddGoodsListViewNew(activity, goodsInfo, goods_type, new AddGoodsListViewNew.onDialogListener() {
            @Override
            public void onDialog(boolean isOrderChanged, OrderAttrInfo orderAttrInfo, List<GoodsRemarkInfo> remarks_selected, List<CGoodsComponent> components_selected, CGoodsComponent fixed) {
                if (isOrderChanged) {//add the chosen goods to the order
                    dealDialog(goodsInfo, orderAttrInfo, goods_type, remarks_selected, components_selected, fixed);
                }
            }
        });
    }

    /**
     * deal with dialog option
     *
     * @param goodsInfo
     * @param attrInfo
     * @param remarks_selected
     * @param fixed
     * @param components_selected
     */
    public void dealDialog(GoodsInfo goodsInfo, OrderAttrInfo attrInfo, String goods_type, List<GoodsRemarkInfo> remarks_selected, List<CGoodsComponent> components_selected, CGoodsComponent fixed) {
        // Builds one order line, and goods_type decides how the quantity is stored. "is_weight"
        // fixes num at 1 and takes the weight from attrInfo, so half a unit gives num 1 and weight
        // 0.5. "component" stores the chosen and fixed components with num from attrInfo and
        // weight 0. Any other value, null included, is a counted item with weight 0.
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(goodsInfo);
        //check weight and num
        if ("is_weight".equals(goods_type)) {
            orderGoods.setNum(1);
            orderGoods.setWeight(attrInfo.getWeight());
        } else if ("component".equals(goods_type)) { //split meal
            //goods_type = component
            orderGoods.setmComponentsChoosed(components_selected);//arraylist of goods
            orderGoods.setmCGoodsComponentSolid(fixed); // fixed goods
            orderGoods.setWeight(0);//disable weight
            orderGoods.setNum(attrInfo.getNum());
        } else { //normal good
            orderGoods.setWeight(0);
            orderGoods.setNum(attrInfo.getNum());
        }
        orderGoods.setMark(attrInfo.getMark());
        // Remarks are set only when the list has entries, so a null or empty list leaves the order
        // line's default remark list in place.
        if (!CollectionUtils.isEmpty(remarks_selected)) {
            orderGoods.setOrderRemarkList(remarks_selected);
        }
        orderGoods.setAttrInfo(attrInfo.getAttrInfo());
        ElMenEvents.addOrder(orderGoods);
        // Unlike the plain add, reduce and set methods, this path also refreshes a SearchActivity
        // host.
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(true);
        } else if (activity instanceof SearchActivity) {
            ((SearchActivity) activity).searchEvent.updateSearch();
        }
        InputMethodUtils.closeSoftKeyboard(activity);
    }

    /**
     * check sold out
     *
     * @param info       goods
     * @param choosedNum goods number
     * @return true if sold out
     */
    public boolean checkSellout(GoodsInfo info, int choosedNum) {
        // Returns true only for a limited-sale item: the disabled bean is present, its state is 1,
        // both number strings are numeric, and choosedNum is at least the remaining count. In that
        // case it also shows the "no remaining" toast. For example, remaining "3" with choosedNum
        // 3 gives true, and choosedNum 2 gives false. A null bean, any other state or a
        // non-numeric string gives false.
        boolean result = true;
        CGoodsDisabledBean disable = info.getmCGoodsDisabledBean();
        if (disable != null) {
            int state = disable.getState();
            if (state == 1) {//limit sell (state =1)
                String remain_num = disable.getRemain_number();
                String number = disable.getNumber();
                if (StringUtils.isNumeric(remain_num)
                        && StringUtils.isNumeric(number)) {
                    int remain_intnum = Integer.valueOf(remain_num);
                    if (choosedNum >= remain_intnum) {
                        ToastUtil.showToast(activity, "无剩余数");
                        return result;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens a numeric input dialog whose positive button replaces the ordered count with the typed
     * value through setNormalGoods. Empty input or any other button does nothing.
     */
    public void showDialogGoodsNumEdit(final GoodsInfo info, final TextView tv, String title, String message) {
        LinearLayout dialog_lv = (LinearLayout) mLayoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText dialog_et = (EditText) dialog_lv.findViewById(R.id.dialog_edittext);
        dialog_et.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Four digits cap the typed count at 9999, the same ceiling that addNormalGoods enforces.
        dialog_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dialog_et.setHint(message);
        activity.showDialogCustom(activity, title, "", dialog_lv, new DialogCallBack() {
            @Override
            public void onClick(int what) {
                if (DialogInterface.BUTTON_POSITIVE == what) {
                    if (!StringUtils.isEmpty(dialog_et.getEditableText().toString())) {
                        setNormalGoods(info, Integer.parseInt(dialog_et.getEditableText().toString()), tv);

                    }
                }
            }
        });
    }


    /**
     * reduce goods
     *
     * @param num
     */
    public void reduceNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {
        // Passes num to reduceOrder, but the displayed count always drops by exactly 1 and never
        // below 0: "2" becomes "1", and "0" stays "0". Only an ElMenActivity host is refreshed.
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(info);
        orderGoods.setNum(num);
        orderGoods.setMark("");
        orderGoods.setWeight(0);
        orderGoods.setAttrInfo(null);
        ElMenEvents.reduceOrder(activity, orderGoods);
        if (Integer.valueOf(tv_goods_num.getText().toString()) > 0) {
            tv_goods_num.setText((Integer.valueOf(tv_goods_num.getText().toString()) - 1) + "");
        }
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
        }
    }

    /**
     * add goods
     *
     * @param num
     */
    public void addNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {
        // The ceiling check reads the displayed count, not the order. At "9999" the goods_max_num
        // toast is shown and nothing is added, so "9998" can still step up to "9999".
        if (Integer.parseInt(tv_goods_num.getText().toString()) >= 9999) {
            ToastUtil.showToast(activity, R.string.goods_max_num);
            return;
        }
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(info);
        orderGoods.setNum(num);
        orderGoods.setMark("");
        orderGoods.setWeight(0);
        orderGoods.setAttrInfo(null);
        ElMenEvents.addOrder(orderGoods);
        // The display goes up by exactly 1, whatever num was passed to addOrder.
        tv_goods_num.setText((Integer.valueOf(tv_goods_num.getText().toString()) + 1) + "");
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
        }
    }

    /**
     * set goods number
     *
     * @param num
     */
    public void setNormalGoods(GoodsInfo info, int num, TextView tv_goods_num) {
        // setOrder replaces the line's quantity instead of adding to it, and the TextView shows
        // num directly rather than being stepped.
        GoodsOrderInfo orderGoods = new GoodsOrderInfo();
        orderGoods.setGoodsInfo(info);
        orderGoods.setNum(num);
        orderGoods.setMark("");
        orderGoods.setWeight(0);
        orderGoods.setAttrInfo(null);
        ElMenEvents.setOrder(orderGoods);
        tv_goods_num.setText(num + "");
        if (activity instanceof ElMenActivity) {
            ((ElMenActivity) activity).getElMenEvent().updateOrder(false);
        }
    }
}
