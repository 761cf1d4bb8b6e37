/*
 * Static info screen whose layout depends on the "flag" intent extra, closed by the back action.
 */
package com.bellator.haowawang.activity.login;

import android.os.Bundle;
import android.view.View;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;

public class TakeMerchantActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        // A missing extra counts as 0 and gives the take-merchant layout; any other value, such as
        // 1, gives the work-number layout.
        int flag = getIntent().getIntExtra("flag",0);
        return flag==0?R.layout.activity_take_merchant:R.layout.activity_work_num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBack(View view) {
        finish();
    }
}
