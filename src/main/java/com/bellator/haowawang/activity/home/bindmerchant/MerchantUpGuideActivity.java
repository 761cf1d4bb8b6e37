/*
 * Shows the upgrade-guide layout; BaseActivity supplies everything beyond the layout id.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class MerchantUpGuideActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_up_guide;
    }
}
