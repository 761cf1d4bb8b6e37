/*
 * Result screen whose only button returns RESULT_OK to the caller and closes.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.os.Bundle;
import android.widget.Button;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class PubBindResultActivity extends BaseActivity {
    @InjectView(click = "validSure", id = R.id.bt_submit_valid)
    Button bt_submit_valid;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pubvalid_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Only this button sets RESULT_OK. Leaving any other way keeps Android's default
     * RESULT_CANCELED.
     */
    public void validSure(){
        setResult(RESULT_OK);
        finish();
    }
}
