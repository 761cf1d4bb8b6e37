/*
 * Feeds a sticky-header list of ordered goods grouped by type, and opens the dialogs that return
 * or give away part of one goods line. setData flattens the per-type lists into data and records
 * each type's start position and name, which the header and SectionIndexer methods read back.
 * Tapping a row's toggle stores its position in currentPostion and redraws, so at most one row
 * shows its action bar. The give and return buttons there check a privilege and open a dialog.
 * Each dialog keeps the quantity in the shared selectNum field and a reason in its note box, then
 * passes both to the activity's modifyOrder with "GIVE" or "SUB".
 */
package com.bellator.haowawang.adapter.removegoods;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.data.checkout.CheckOutGoodsInfo;
import com.bellator.haowawang.data.checkout.SubGiveBean;
import com.bellator.haowawang.data.rgoods.RGoodsTypeInfo;
import com.bellator.haowawang.handler.DialogInputHandle;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.RolePrivilegeUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.SelectDialog;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read from data by flat position. The header methods label each row with its type name,
 * and the section methods map between flat positions and type sections.
 */
public class RGoodsListAdapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {
    /**
     * Flat list of goods across all types, in the order setData received them. Every position
     * argument in this class indexes this list.
     */
    private List<CheckOutGoodsInfo> data = new ArrayList<CheckOutGoodsInfo>();
    /**
     * Position of the one row whose action bar is open, or -1 when no row is open. getView
     * compares each row against it, and the row toggle and both dialogs' buttons change it.
     */
    public int currentPostion = -1;
    /**
     * Activity used to inflate views, to check privileges, and to receive order changes through
     * getrGevent().
     */
    RGoodListActivity context;


    /**
     * Configured reasons for giving goods. When CollectionUtils.isEmpty reports this list empty,
     * the give dialog shows its fixed radio choices instead of the reason grid.
     */
    private List<SubGiveBean.DataBean.GIVEBean> mGiveBeans;
    /**
     * Configured reasons for returning goods. When this list is empty, the return dialog shows its
     * two fixed check boxes instead.
     */
    private List<SubGiveBean.DataBean.SUBBean> mSubBeans;

    public List<SubGiveBean.DataBean.GIVEBean> getmGiveBeans() {
        return mGiveBeans;
    }

    public void setmGiveBeans(List<SubGiveBean.DataBean.GIVEBean> mGiveBeans) {
        this.mGiveBeans = mGiveBeans;
    }

    public List<SubGiveBean.DataBean.SUBBean> getmSubBeans() {
        return mSubBeans;
    }

    public void setmSubBeans(List<SubGiveBean.DataBean.SUBBean> mSubBeans) {
        this.mSubBeans = mSubBeans;
    }

    private String tag = "RGoodsListAdapter";

    public RGoodsListAdapter(RGoodListActivity context) {
        this.context = context;
    }

    public List<CheckOutGoodsInfo> getData() {
        return data;
    }

    /**
     * A part counts as absent when it is null, empty or the literal text "null", so a remark that
     * went through String.valueOf(null) drops out. For example, "a" and "b" give "a,b", and "null"
     * and "b" give "b".
     */
    private static String joinMark(String remark, String mark) {
        boolean hasRemark = !TextUtils.isEmpty(remark) && !"null".equals(remark);
        boolean hasMark = !TextUtils.isEmpty(mark) && !"null".equals(mark);
        if (hasRemark && hasMark)
            return remark + "," + mark;
        return hasRemark ? remark : (hasMark ? mark : "");
    }

    /**
     * Appends each type's goods to data in order and records, for each type, where its run starts
     * and what its name is. Both section arrays are replaced and sized to the number of types
     * before filling. For types with 3, 0 and 2 goods, the starts are [0, 3, 3], and positions 0
     * to 4 hold the five goods.
     */
    public void setData(List<RGoodsTypeInfo> list) {
        int size = list.size();
        setmSectionIndices(new int[size]);
        setmSectionLetters(new CharSequence[size]);
        int totalsize = 0;
        for (int i = 0; i < list.size(); i++) {
            getmSectionIndices()[i] = totalsize;
            totalsize += list.get(i).getList().size();
            getmSectionLetters()[i] = list.get(i).getName();
            for (int j = 0; j < list.get(i).getList().size(); j++) {
                data.add(list.get(i).getList().get(j));
            }
        }
        // Redraws the list once, after all types are merged.
        notifyDataSetChanged();
    }

    /**
     * Binds one goods row and installs its listeners again on every call. A recycled view
     * therefore always acts on the item now at position, not on the item it was first built for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_removegoods_home_list, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name1);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price1);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num1);
            holder.tv_attr = (TextView) convertView.findViewById(R.id.tv_specification1);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark1);
            holder.btn_rgoods = (Button) convertView.findViewById(R.id.back_btn1);
            holder.btn_givegoods = (Button) convertView.findViewById(R.id.give_btn1);
            holder.ll_remarkremove = (LinearLayout) convertView.findViewById(R.id.ll_remarkremove);
            holder.fl_backgoods = (FrameLayout) convertView.findViewById(R.id.fl_backgoods);
            holder.iv_click_bt = (ImageView) convertView.findViewById(R.id.iv_click_bt1);
            // A selected toggle means the row is collapsed. The bind below sets this state again
            // on every call.
            holder.iv_click_bt.setSelected(true);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tv_goods_name.setText(getData().get(position).getGoodsInfo().getName());
        holder.tv_goods_price.setText("￥" + getData().get(position).getcOrderGood().getPrice());

        // Goods of type "normal" show their count after the "*"; any other type shows its weight
        // there.
        if (data.get(position).getcOrderGood().getGoods_type().equals("normal")) {

            holder.tv_goods_num.setText("*" + data.get(position).getcOrderGood().getGoods_num());

        } else {
            holder.tv_goods_num.setText("*" + data.get(position).getcOrderGood().getWeight());
        }
        // The attribute line shows only when the attribute is non-empty and is not the text
        // "null".
        String attr = getData().get(position).getAttrInfo().getAttr_name();
        if (!TextUtils.isEmpty(attr) && !"null".equals(attr)) {
            holder.tv_attr.setVisibility(View.VISIBLE);
            holder.tv_attr.setText(attr);
        } else {
            holder.tv_attr.setVisibility(View.GONE);
        }
        // The remark and the mark are joined with a comma, and an empty or "null" part is left
        // out. For example, "a" and "" give "a". Two empty parts give "", so the row is hidden.
        String mark = joinMark(String.valueOf(data.get(position).getcOrderGood().getRemark()), data.get(position).getcOrderGood().getMark());
        // joinMark never returns "null", so this test mainly catches the empty case. One trailing
        // comma that came from the mark is stripped. For example, remark "a" and mark "b," give
        // "a,b,", which shows as "a,b". A lone "," becomes empty and hides the row.
        if (!TextUtils.isEmpty(mark) && !"null".equals(mark)) {
            if (mark.endsWith(",")) {
                mark = mark.substring(0, mark.length() - 1);
            }
            if (TextUtils.isEmpty(mark))
                holder.tv_remark.setVisibility(View.GONE);
            else {
                holder.tv_remark.setVisibility(View.VISIBLE);
                holder.tv_remark.setText(mark);
            }
        } else {
            holder.tv_remark.setVisibility(View.GONE);
        }

        // Only the row at currentPostion shows ll_remarkremove and has its toggle deselected.
        // Every other row is collapsed and selected.
        if (position == currentPostion) {
            holder.ll_remarkremove.setVisibility(View.VISIBLE);
            holder.iv_click_bt.setSelected(false);
        } else {
            holder.ll_remarkremove.setVisibility(View.GONE);
            holder.iv_click_bt.setSelected(true);
        }
        holder.iv_click_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A selected toggle means this row is collapsed, so a tap opens this row and
                // closes whichever row was open. A tap on the open row sets -1.
                // notifyDataSetChanged rebinds every row to match.
                if (holder.iv_click_bt.isSelected())
                    currentPostion = position;
                else
                    currentPostion = -1;
                notifyDataSetChanged();
            }
        });
        holder.btn_givegoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving needs the "zs" privilege and returning needs "tc". Without the privilege,
                // only a no-permission toast shows.
                if (RolePrivilegeUtil.hasPrivilege(context, "zs"))
                    showGGoodsDialog(data.get(position));
                else {
                    ToastUtil.showToast(context, R.string.no_permission);
                }
            }
        });
        holder.btn_rgoods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RolePrivilegeUtil.hasPrivilege(context, "tc"))
                    showRGoodsDialog(data.get(position));
                else {
                    ToastUtil.showToast(context, R.string.no_permission);
                }
            }

        });
        return convertView;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are plain positions.
        return position;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_header_item2, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the type name of the goods at position, the same value whose hash
        // getHeaderId returns.
        holder.text.setText(data.get(position).getType());
        return convertView;
    }

    /**
     * Goods of one type share a header ID, the hash of the type name.
     */
    @Override
    public long getHeaderId(int position) {
        return data.get(position).getType().hashCode();
    }

    class HeaderViewHolder {
        TextView text;
    }

    @Override
    public Object[] getSections() {
        return mSectionLetters;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section that starts after position and returns the section before it.
        // With starts [0, 3, 5], position 4 stops at i = 2 and returns 1. Positions at or past the
        // last start return the last section, and with no sections the result is -1. An empty type
        // shares its start with the next type: with [0, 3, 3, 5], position 3 maps to section 2,
        // the later of the pair.
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;

    }

    @Override
    public int getPositionForSection(int section) {
        // Clamps section into range before reading its start. With three sections, 7 reads index 2
        // and -1 reads index 0. With no sections the result is 0.
        if (mSectionIndices.length == 0) {

            return 0;
        }

        if (section >= mSectionIndices.length) {

            section = mSectionIndices.length - 1;
        } else if (section < 0) {

            section = 0;
        }
        return mSectionIndices[section];
    }


    // Fast scrolling
    private int[] mSectionIndices;
    /**
     * Section names, one per type in setData order. getSections returns this array, and
     * mSectionIndices holds the first flat position of each section.
     */
    private CharSequence[] mSectionLetters;


    /**
     * Views of one row, found once at inflation and kept as the view's tag so that rebinding skips
     * findViewById.
     */
    class ViewHolder {
        TextView tv_goods_name;
        TextView tv_goods_price;
        TextView tv_goods_num;
        TextView tv_attr;
        TextView tv_remark;
        Button btn_rgoods;
        Button btn_givegoods;
        FrameLayout fl_backgoods;
        LinearLayout ll_remarkremove;
        ImageView iv_click_bt;
    }

    public int[] getmSectionIndices() {
        return mSectionIndices;
    }

    public void setmSectionIndices(int[] mSectionIndices) {
        this.mSectionIndices = mSectionIndices;
    }

    public CharSequence[] getmSectionLetters() {
        return mSectionLetters;
    }

    public void setmSectionLetters(CharSequence[] mSectionLetters) {
        this.mSectionLetters = mSectionLetters;
    }


    /**
     * Quantity chosen in whichever dialog is open. Both dialogs share this field and reset it to 1
     * when they open. Their add and reduce buttons keep it between 1 and the ordered count.
     */
    private int selectNum = 1;

    /**
     * Builds the return dialog for one goods line. It shows a quantity picker, the line's
     * attribute and mark, and a note that is filled from either the configured reasons or two
     * fixed check boxes. Confirming sends "SUB", selectNum and the trimmed note to the activity.
     */
    private void showRGoodsDialog(final CheckOutGoodsInfo checkOutGoodsInfo) {
        // Resets the shared count so that a value left over from an earlier dialog does not carry
        // into this one.
        selectNum = 1;
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_remove_goods, null);
        final GridView grid_checkbox = (GridView) v.findViewById(R.id.grid_checkbox);

        final SubCheckAdapter mSubAdapter = new SubCheckAdapter(context, mSubBeans);
        grid_checkbox.setAdapter(mSubAdapter);

        FrameLayout ll_checkboxb = (FrameLayout) v.findViewById(R.id.ll_checkboxb);

        TextView tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_nameb);
        TextView tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_priceb);
        TextView tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_numb);
        TextView tv_note1_name = (TextView) v.findViewById(R.id.tv_note1_nameb);
        TextView tv_note2_name = (TextView) v.findViewById(R.id.tv_note2_nameb);
        // The ordered count as an int. Both the typed input and the add button are capped by it.
        final int currentNum = (int) checkOutGoodsInfo.getcOrderGood().getGoods_num();
        final TextView tv_order_num = (TextView) v.findViewById(R.id.tv_rgoods_order_numb);
        // Tapping the count lets the user type a quantity instead of stepping with the buttons.
        tv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogInputEdit(context, InputType.TYPE_CLASS_NUMBER, "退菜", "请输入退菜数量", 4, new DialogInputHandle() {
                    @Override
                    public void getInputString(String input) {
                        // Empty input and a zero count are rejected. A count above the ordered
                        // amount is also refused, and selectNum keeps its previous value in that
                        // case.
                        if (!StringUtils.isEmpty(input) && Integer.parseInt(input) > 0) {
                            int inputNum = Integer.parseInt(input);
                            if (inputNum > currentNum)
                                ToastUtil.showToast(context, "退菜数目不能超过所点数目");
                            else {
                                selectNum = inputNum;
                                tv_order_num.setText("" + selectNum);
                            }
                        } else {
                            ToastUtil.showToast(context, "退数目必须大于零");
                        }
                    }
                });
            }
        });
        Button btn_chancel = (Button) v.findViewById(R.id.btn_chancelb);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sureb);
        final CheckBox cb_remark1 = (CheckBox) v.findViewById(R.id.cb_remarlk1b);
        final CheckBox cb_remark2 = (CheckBox) v.findViewById(R.id.cb_remark2b);
        final EditText edt_mark = (EditText) v.findViewById(R.id.edt_goods_b);
        EditText edt_num = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        edt_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        LinearLayout ll_num = (LinearLayout) v.findViewById(R.id.ll_order_num);

        ImageView img_rgoods_reduce = (ImageView) v.findViewById(R.id.img_rgoods_reduceb);
        ImageView img_rgoods_add = (ImageView) v.findViewById(R.id.img_rgoods_addb);
        String attr = checkOutGoodsInfo.getAttrInfo().getAttr_name();
        if (!TextUtils.isEmpty(attr) && !"null".equals(attr)) {
            tv_note1_name.setVisibility(View.VISIBLE);
            tv_note1_name.setText(attr);
        } else {
            tv_note1_name.setVisibility(View.GONE);
        }
        // Only the mark is shown here, not the remark that the list row joins to it.
        String mark = checkOutGoodsInfo.getcOrderGood().getMark();
        if (!TextUtils.isEmpty(mark) && !"null".equals(mark)) {
            tv_note2_name.setVisibility(View.VISIBLE);
            tv_note2_name.setText(mark);
        } else {
            tv_note2_name.setVisibility(View.GONE);
        }
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        // The editable count field stays hidden. The count shows in ll_num's text view and changes
        // only through the buttons and the input box.
        edt_num.setVisibility(View.GONE);
        ll_num.setVisibility(View.VISIBLE);
        tv_goods_num.setText(currentNum + "");
        // Keeps the two fixed check boxes in step with the note. A note that contains the first
        // box's phrase checks only that box, a note that contains the second box's phrase checks
        // only that box, and any other note clears both. When both phrases appear, the first wins.
        edt_mark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains("不想吃了")) {
                    cb_remark1.setChecked(true);
                    cb_remark2.setChecked(false);
                } else if (s.toString().contains("上错菜品")) {
                    cb_remark1.setChecked(false);
                    cb_remark2.setChecked(true);
                } else {
                    cb_remark1.setChecked(false);
                    cb_remark2.setChecked(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_goods_price.setText(checkOutGoodsInfo.getcOrderGood().getPrice());

        // Checking one box unchecks the other and sets its phrase as the note, unless the note
        // already contains that phrase. The setText call fires the watcher above, which then finds
        // the boxes already matching the note, so the two listeners settle instead of repeating.
        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String mark = edt_mark.getText().toString().trim();
                if (isChecked) {
                    if (buttonView.getId() == R.id.cb_remarlk1b) {
                        cb_remark2.setChecked(false);
                        if (!TextUtils.isEmpty(mark)) {
                            if (!mark.contains("不想吃了")) {
                                edt_mark.setText("不想吃了");
                            }
                        } else {
                            edt_mark.setText("不想吃了");
                        }
                    } else {
                        if (!TextUtils.isEmpty(mark)) {
                            if (!mark.contains("上错菜品")) {
                                edt_mark.setText("上错菜品");
                            }
                        } else {
                            edt_mark.setText("上错菜品");
                        }
                        cb_remark1.setChecked(false);
                    }
                } else {
                    if (!cb_remark1.isChecked() && !cb_remark2.isChecked()) {
                        if (!TextUtils.isEmpty(mark) && !mark.equals("不想吃了"))
                            edt_mark.setText("");
                        if (!TextUtils.isEmpty(mark) && !mark.equals("上错菜品"))
                            edt_mark.setText("");
                    }
                }
            }
        };
        // One listener serves the four buttons and chooses the action by view ID.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_rgoods_reduceb:
                        // Reduce stops at 1 and add stops at currentNum. With 3 ordered, selectNum
                        // moves only between 1 and 3, and each refused step shows a toast.
                        if (selectNum > 1) {
                            selectNum--;
                            tv_order_num.setText(selectNum + "");
                        } else
                            Toast.makeText(context, "退菜数目必须大于零", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.img_rgoods_addb:
                        if (selectNum < currentNum) {
                            selectNum++;
                            tv_order_num.setText(selectNum + "");
                        } else
                            Toast.makeText(context, "退菜数目不能超过所点数目", Toast.LENGTH_SHORT).show();
                        break;
                    // Cancel and confirm both close the open row and redraw before dismissing the
                    // dialog. Only confirm sends the change to modifyOrder.
                    case R.id.btn_chancelb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        dialog.dismiss();
                        break;
                    case R.id.btn_sureb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        context.getrGevent().modifyOrder(checkOutGoodsInfo, "SUB", selectNum, edt_mark.getText().toString().trim());
                        dialog.dismiss();
                        break;

                }
            }
        };

        btn_chancel.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        img_rgoods_reduce.setOnClickListener(onClickListener);
        img_rgoods_add.setOnClickListener(onClickListener);
        cb_remark1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_remark2.setOnCheckedChangeListener(onCheckedChangeListener);

        // With no configured reasons, the fixed check boxes show. Otherwise the grid of configured
        // reasons replaces them.
        if (CollectionUtils.isEmpty(mSubBeans)){
            ll_checkboxb.setVisibility(View.VISIBLE);
            grid_checkbox.setVisibility(View.GONE);
        } else {
            ll_checkboxb.setVisibility(View.GONE);
            grid_checkbox.setVisibility(View.VISIBLE);

            grid_checkbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears every check before marking the tapped reason, so only one reason is
                    // selected at a time. The reason text is copied into the note, where the
                    // watcher compares it with the fixed phrases.
                    mSubAdapter.clearCheckState();
                    mSubAdapter.checkPos(position);
                    mSubAdapter.notifyDataSetChanged();
                    edt_mark.setText(mSubBeans.get(position).getReason());
                }
            });

            // Clears the grid's selection whenever the dialog closes, whether by a button or by a
            // touch outside.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mSubAdapter.clearCheckState();
                }
            });
        }

        // A touch outside closes the dialog without calling modifyOrder and without resetting
        // currentPostion, so the row stays open.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Builds the give dialog the same way as the return dialog, except that its fixed reasons are
     * a radio group. Confirming sends "GIVE", selectNum and the note to the activity.
     */
    private void showGGoodsDialog(final CheckOutGoodsInfo checkOutGoodsInfo) {
        final SelectDialog dialog = new SelectDialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_give_goods, null);
        final GridView grid_checkbox = (GridView) v.findViewById(R.id.grid_checkbox);

        final GiveCheckAdapter mGiveCheckAdapter = new GiveCheckAdapter(context, mGiveBeans);
        grid_checkbox.setAdapter(mGiveCheckAdapter);

        // Resets the shared count for the same reason as the return dialog does.
        selectNum = 1;
        TextView tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_nameb);
        TextView tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_priceb);
        TextView tv_goods_num = (TextView) v.findViewById(R.id.tv_goods_numb);
        TextView tv_note1_name = (TextView) v.findViewById(R.id.tv_note1_nameb);
        TextView tv_note2_name = (TextView) v.findViewById(R.id.tv_note2_nameb);
        final TextView tv_order_num = (TextView) v.findViewById(R.id.tv_rgoods_order_numb);
        final int currentNum = (int) checkOutGoodsInfo.getcOrderGood().getGoods_num();
        tv_order_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogInputEdit(context, InputType.TYPE_CLASS_NUMBER, "赠菜", "请输入赠菜数量", 4, new DialogInputHandle() {
                    @Override
                    public void getInputString(String input) {
                        // The same checks as the return input apply: the count must be non-empty,
                        // above zero and no more than the ordered count. A refused value leaves
                        // selectNum unchanged.
                        if (!StringUtils.isEmpty(input) && Integer.parseInt(input) > 0) {
                            int inputNum = Integer.parseInt(input);
                            if (inputNum > currentNum)
                                ToastUtil.showToast(context, "赠菜数目不能超过所点数目");
                            else {
                                selectNum = inputNum;
                                tv_order_num.setText("" + selectNum);
                            }
                        } else {
                            ToastUtil.showToast(context, "赠数目必须大于零");
                        }
                    }
                });
            }
        });
        Button btn_chancel = (Button) v.findViewById(R.id.btn_chancelb);
        Button btn_sure = (Button) v.findViewById(R.id.btn_sureb);


        ImageView img_rgoods_reduce = (ImageView) v.findViewById(R.id.img_rgoods_reduceb);
        ImageView img_rgoods_add = (ImageView) v.findViewById(R.id.img_rgoods_addb);
        EditText edt_num = (EditText) v.findViewById(R.id.tv_rgoods_order_num);
        edt_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

        final EditText edt_mark = (EditText) v.findViewById(R.id.edt_goods_b);

        RadioGroup ll_checkboxb = (RadioGroup) v.findViewById(R.id.ll_checkboxb);
        // Choosing a fixed reason replaces the note with the chosen button's text.
        ll_checkboxb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton mRadioButton = (RadioButton) group.findViewById(checkedId);

                edt_mark.setText(mRadioButton.getText());
            }
        });

        // Only "is_retail" goods get an enabled count field.
        if (checkOutGoodsInfo.getcOrderGood().getGoods_type().equals("is_retail"))
            edt_num.setEnabled(true);
        else
            edt_num.setEnabled(false);
        LinearLayout ll_num = (LinearLayout) v.findViewById(R.id.ll_order_num);
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        String attr = checkOutGoodsInfo.getAttrInfo().getAttr_name();
        if (!TextUtils.isEmpty(attr) && !"null".equals(attr)) {
            tv_note1_name.setVisibility(View.VISIBLE);
            tv_note1_name.setText(attr);
        } else {
            tv_note1_name.setVisibility(View.GONE);
        }
        String mark = checkOutGoodsInfo.getcOrderGood().getMark();
        if (!TextUtils.isEmpty(mark) && !"null".equals(mark)) {
            tv_note2_name.setVisibility(View.VISIBLE);
            tv_note2_name.setText(mark);
        } else {
            tv_note2_name.setVisibility(View.GONE);
        }
        tv_goods_name.setText(checkOutGoodsInfo.getGoodsInfo().getName());
        // As in the return dialog, the count shows in ll_num and changes through the buttons and
        // the input box.
        edt_num.setVisibility(View.GONE);
        ll_num.setVisibility(View.VISIBLE);
        tv_goods_num.setText(currentNum + "");

        tv_goods_price.setText(checkOutGoodsInfo.getcOrderGood().getPrice());

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_rgoods_reduceb:
                        // Reduce stops at 1 and add stops at the ordered count, each with a toast
                        // when refused.
                        if (selectNum > 1) {
                            selectNum--;
                            tv_order_num.setText(selectNum + "");
                        } else
                            Toast.makeText(context, "赠数目必须大于零", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.img_rgoods_addb:
                        if (selectNum < currentNum) {
                            selectNum++;
                            tv_order_num.setText(selectNum + "");
                        } else
                            Toast.makeText(context, "赠菜数目不能超过所点数目", Toast.LENGTH_SHORT).show();
                        break;
                    // Cancel closes the open row and redraws without sending anything.
                    case R.id.btn_chancelb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        dialog.dismiss();
                        break;
                    case R.id.btn_sureb:
                        currentPostion = -1;
                        notifyDataSetChanged();
                        // Unlike the return dialog, the note is sent as typed, without trimming.
                        context.getrGevent().modifyOrder(checkOutGoodsInfo, "GIVE", selectNum, edt_mark.getEditableText().toString());
                        dialog.dismiss();
                        break;

                }
            }
        };

        btn_chancel.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        img_rgoods_reduce.setOnClickListener(onClickListener);
        img_rgoods_add.setOnClickListener(onClickListener);

        // With no configured give reasons, the radio group shows. Otherwise the grid of configured
        // reasons replaces it.
        if (CollectionUtils.isEmpty(mGiveBeans)){
            ll_checkboxb.setVisibility(View.VISIBLE);
            grid_checkbox.setVisibility(View.GONE);
        } else {
            ll_checkboxb.setVisibility(View.GONE);
            grid_checkbox.setVisibility(View.VISIBLE);

            grid_checkbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only one reason is marked at a time, and its text replaces the note.
                    mGiveCheckAdapter.clearCheckState();
                    mGiveCheckAdapter.checkPos(position);
                    mGiveCheckAdapter.notifyDataSetChanged();
                    edt_mark.setText(mGiveBeans.get(position).getReason());
                }
            });

            // Clears the grid's selection whenever the dialog closes, by a button or by a touch
            // outside.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mGiveCheckAdapter.clearCheckState();
                }
            });
        }


        // A touch outside closes the dialog without calling modifyOrder and leaves the row open.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);
        dialog.show();
    }
}
