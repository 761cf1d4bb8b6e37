/*
 * Shows the recommendation rule layout; its onBack override closes the screen.
 */
package com.bellator.haowawang.activity.home.market;

import android.view.View;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class NewRdRule extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_rule;
    }

    @Override
    public  void onBack(View view){
        finish();
    }
}
