/*
 * Shows a page with two explanation blocks and two buttons: one to create a merchant and one to
 * bind a merchant. showOrder decides which block is visible. setShowView may be called before the
 * view exists, so refreshView does nothing until onViewCreated has found both layouts, and only
 * then applies the stored value. Both buttons report to onClick, which opens the matching merchant
 * activity.
 */
package com.bellator.haowawang.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;

/**
 * 未绑定商户时“点餐”和“应用”两个标签显示的页面：说明该标签的功能，并提供创建商户和绑定商户两个入口。
 * 两个标签共用一个实例，由 setShowView 切换显示哪个标签的说明
 */
public class UnBindFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both layouts stay null until onViewCreated runs, and refreshView checks for that.
     */
    private LinearLayout ll_unbind_order;
    private LinearLayout ll_unbind_apply;
    /**
     * true 显示“点餐”的说明，false 显示“应用”的说明。可能在视图创建前设置，创建视图时再应用
     */
    private boolean showOrder = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unbind, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_unbind_order = (LinearLayout) view.findViewById(R.id.ll_unbind_order);
        ll_unbind_apply = (LinearLayout) view.findViewById(R.id.ll_unbind_apply);
        Button create_merchant = (Button) view.findViewById(R.id.create_merchant);
        Button bind_merchant = (Button) view.findViewById(R.id.bind_merchant);
        create_merchant.setOnClickListener(this);
        bind_merchant.setOnClickListener(this);
        // Applies any value that setShowView stored while there was no view.
        refreshView();
    }

    /**
     * Safe to call at any point in the lifecycle: the value is always kept, and it is shown now if
     * the view exists or later when the view is created.
     */
    public void setShowView(boolean showOrder) {
        this.showOrder = showOrder;
        refreshView();
    }

    private void refreshView() {
        if (ll_unbind_order == null || ll_unbind_apply == null) {
            return;
        }
        // Exactly one block is visible. true shows the order block and hides the apply block, and
        // false does the reverse.
        ll_unbind_order.setVisibility(showOrder ? View.VISIBLE : View.GONE);
        ll_unbind_apply.setVisibility(showOrder ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id. Any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.create_merchant:
                startActivity(new Intent(mContext, MerchantCreateActivity.class));
                break;
            case R.id.bind_merchant:
                startActivity(new Intent(mContext, MerchantBindActivity.class));
                break;
            default:
                break;
        }
    }
}
