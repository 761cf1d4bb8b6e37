/*
 * Shows one level of an organization tree as a checkable list, and lets the user select whole
 * departments or single staff members. A row tap flips the item's selected flag. A tap on a
 * department's sub-department link replaces the list with that department's children. Both actions
 * go out through the single OnItemClickHandler. getSelectNum counts selected people recursively
 * for the "(selected/total)" label, and isAllSelectedItem reports whether every item on the
 * current level is selected.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.Department;
import com.bellator.haowawang.activity.home.live.bean.IContacts;

import java.util.List;

/**
 * A mixed list of departments (MERCHANT and DEPARTMENT) and staff (STAFF). The adapter handles its own
 * child clicks and reports them only through OnItemClickHandler.
 */
public class ContactsAdapter extends BaseMultiItemQuickAdapter<IContacts, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The only outside listener for row and drill-down taps. It may stay null, and then taps still
     * update the data but nobody is told.
     */
    private OnItemClickHandler mOnItemHandler;

    /**
     * The data list starts out null and is filled later. Registering this adapter as its own
     * child-click listener goes through super, because the override below ignores every other
     * call.
     */
    public ContactsAdapter() {
        super(null);
        addItemType(IContacts.MERCHANT, R.layout.item_contacts_department);
        addItemType(IContacts.DEPARTMENT, R.layout.item_contacts_department);
        addItemType(IContacts.STAFF, R.layout.item_contacts_staff);
        super.setOnItemChildClickListener(this);
    }

    /**
     * This is left empty on purpose, so that callers cannot replace the adapter's own child-click
     * handling. Outside code must use setOnItemHandler instead.
     */
    @Override
    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    }

    @Override
    protected void convert(BaseViewHolder helper, IContacts contacts) {
        // MERCHANT and DEPARTMENT are both bound as a Department, and STAFF as a staff row.
        switch (helper.getItemViewType()) {
            case IContacts.MERCHANT:
            case IContacts.DEPARTMENT:
                Department department = (Department) contacts;
                // The name is followed by a count in a colour, rendered as HTML. A department of
                // 10 people with nothing selected shows "(10)" in grey. If 3 people below it are
                // selected, it shows "(3/10)" in blue.
                String format = "%s<font color='%s'>%s</font>";
                String selectrole = "(" + department.getNumber() + ")";
                String selectroleColor = "#cccccc";
                // When the department itself is selected, its drill-down link is disabled, because
                // everything under it is already chosen.
                if (contacts.isSelected()) {
                    ((CheckBox) helper.getView(R.id.ck_choose)).setChecked(true);
                    helper.getView(R.id.tv_sub_department).setEnabled(false);
                } else {
                    int selectDepNum = getSelectNum(contacts);
                    if (selectDepNum > 0) {
                        selectrole = "(" + selectDepNum + "/" + department.getNumber() + ")";
                        selectroleColor = "#3267cc";
                    }
                    ((CheckBox) helper.getView(R.id.ck_choose)).setChecked(false);
                    helper.getView(R.id.tv_sub_department).setEnabled(true);
                }
                helper.setText(R.id.tv_name, Html.fromHtml(String.format(format, contacts.getName(), selectroleColor, selectrole)));
                helper.addOnClickListener(R.id.item_contacts);
                helper.addOnClickListener(R.id.tv_sub_department);
                break;
            case IContacts.STAFF:
                ((CheckBox) helper.getView(R.id.ck_choose)).setChecked(contacts.isSelected());
                helper.setText(R.id.tv_avatar_name, contacts.getName());
                helper.setText(R.id.tv_name, contacts.getName());
                helper.addOnClickListener(R.id.item_contacts);
                break;
        }
    }

    /**
     * Counts the selected people under an item. A selected department counts as its full number
     * without looking at its children. An unselected one adds up its sub-departments, and a null
     * sub-list adds nothing. A staff member counts as 1 if selected. For example, an unselected
     * department holding a selected department of 4 and two staff, one of them selected, gives 4 +
     * 1 = 5.
     */
    public int getSelectNum(IContacts contacts) {
        int result = 0;
        if (contacts.getType() == IContacts.DEPARTMENT || contacts.getType() == IContacts.MERCHANT) {
            Department department = (Department) contacts;
            if (contacts.isSelected()) {
                result = department.getNumber();
            } else {
                List<IContacts> supDepList = department.getSubDep();
                if (supDepList != null) {
                    for (IContacts subDep : supDepList) {
                        result += getSelectNum(subDep);
                    }
                }
            }
        } else if (contacts.isSelected()) {
            result++;
        }
        return result;
    }

    /**
     * Looks only at the list shown now, not at deeper levels. An empty list returns true.
     */
    public boolean isAllSelectedItem() {
        for (IContacts contacts : getData()) {
            if (!contacts.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        IContacts contacts = getItem(position);
        switch (view.getId()) {
            case R.id.tv_sub_department:
                if (contacts instanceof Department) {
                    List<IContacts> subContactsList = ((Department) contacts).getSubDep();
                    // Drilling down swaps the whole data set for the children. The handler gets
                    // the parent department, so the caller can keep track of the path.
                    setNewData(subContactsList);
                    if (mOnItemHandler != null) {
                        mOnItemHandler.onDepartmentHandler(((Department) contacts));
                    }
                }
                break;
            case R.id.item_contacts:
                // The view here is the item_contacts row, so the checkbox is looked up inside it.
                // Both of the next two lines read the state from before the toggle, so the flag
                // and the checkbox end up with the same new value.
                CheckBox choose = view.findViewById(R.id.ck_choose);
                contacts.setSelected(!choose.isChecked());
                choose.setChecked(!choose.isChecked());
                refreshNotifyItemChanged(position);
                if (mOnItemHandler != null) {
                    mOnItemHandler.onItemHandler(position);
                }
                break;
        }
    }

    public void setOnItemHandler(OnItemClickHandler onItemHandler) {
        mOnItemHandler = onItemHandler;
    }

    public interface OnItemClickHandler {
        void onDepartmentHandler(Department department);

        void onItemHandler(int position);
    }
}
