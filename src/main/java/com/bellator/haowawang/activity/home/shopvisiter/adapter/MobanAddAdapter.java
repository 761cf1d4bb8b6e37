/*
 * Editable list of template entries, each with a name field and a kind label. Typing in the field
 * writes the name back into the bound bean. Entries flagged for deletion get a delete icon that
 * removes them from the adapter's data.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.MobanAddBean;
import com.bellator.haowawang.util.CommonUtils;

public class MobanAddAdapter extends BaseQuickAdapter<MobanAddBean, BaseViewHolder> {
    private Context context;

    public MobanAddAdapter(Context mContext) {
        super(R.layout.adapter_add_moban);
        this.context = mContext;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MobanAddBean mobanAddBean) {
        EditText et_moban_name = helper.getView(R.id.et_moban_name);
        // The previous bind's watcher is kept in the view's tag under this id. Removing it first
        // stops the setText below, and later typing, from writing into the item this recycled row
        // showed before.
        Object oldWatcher = et_moban_name.getTag(R.id.et_moban_name);
        if (oldWatcher instanceof TextWatcher) {
            et_moban_name.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        helper.setText(R.id.et_moban_name, mobanAddBean.getName());
        helper.setText(R.id.tv_moban_kind, mobanAddBean.getKindName());
        CommonUtils.setEditTextInhibitInputSpeChat(et_moban_name,2);
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks the item up by the row's layout position at edit time, so the name lands
                // on the right bean even after rows above it have been deleted.
                getItem(helper.getLayoutPosition()).setName(s.toString());
            }
        };
        et_moban_name.addTextChangedListener(nameWatcher);
        et_moban_name.setTag(R.id.et_moban_name, nameWatcher);
        if (mobanAddBean.isDelete()) {
            // setGone shows the view when the flag is true and hides it otherwise, so deletable
            // entries swap the name label for the delete icon.
            helper.setGone(R.id.tv_moban_name, false);
            helper.setGone(R.id.iv_moban_delete, true);
            helper.setOnClickListener(R.id.iv_moban_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = helper.getLayoutPosition();
                    getData().remove(position);
                    notifyItemRemoved(position);
                    // Rebinding every remaining row after the removal refreshes their contents;
                    // deleting row 1 of 4 leaves 3 rows, and the last two have each moved up one
                    // position.
                    notifyItemRangeChanged(0, getData().size());
                }
            });
        } else {
            helper.setGone(R.id.tv_moban_name, true);
            helper.setGone(R.id.iv_moban_delete, false);
        }


    }
}
