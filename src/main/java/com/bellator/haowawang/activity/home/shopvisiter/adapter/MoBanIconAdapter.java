/*
 * List of template icons in which each item is itself a drawable resource id, set directly on the
 * row's image view.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;

public class MoBanIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private Context context;

    public MoBanIconAdapter(Context mContext) {
        super(R.layout.adapter_moban_icon);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer drawble) {
        // The Integer is unboxed here, so a null item cannot be bound.
        helper.setImageResource(R.id.iv_moban_icon, drawble);
    }
}
