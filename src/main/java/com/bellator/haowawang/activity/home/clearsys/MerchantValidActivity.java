/*
 * Shows the preparation steps for merchant verification and opens the detail form. Each of the
 * four step texts opens its own example fragment. The bind state received in the intent is passed
 * on unchanged to MerchantValidDetail, and this screen then finishes.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.ShowCaseFragment1;
import com.bellator.haowawang.activity.fragment.ShowCaseFragment2;
import com.bellator.haowawang.activity.fragment.ShowCaseFragment3;
import com.bellator.haowawang.activity.fragment.ShowCaseFragment4;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MerchantValidActivity extends BaseActivity {



    /**
     * Read once in onCreate and passed on to the detail screen; it may be null if the caller sent
     * no extra.
     */
    private String bindCardStatus ;



    @InjectView(click = "onShowImage1", id = R.id.tv_layout_1)
    TextView tv_layout_1;
    @InjectView(click = "onShowImage5", id = R.id.tv_layout_5)
    TextView tv_layout_5;
    @InjectView(click = "onShowImage7", id = R.id.tv_layout_7)
    TextView tv_layout_7;
    @InjectView(click = "onShowImage9", id = R.id.tv_layout_9)
    TextView tv_layout_9;

    @InjectView(click = "onSubmitValid", id = R.id.bt_submit_valid)
    Button bt_submit_valid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindCardStatus=getIntent().getStringExtra("extra_bind_state");
    }

    /**
     * Each onShowImage handler opens a different ShowCaseFragment with this activity as host, and
     * nothing about the screen's state changes.
     */
    public void onShowImage1() {
        ShowCaseFragment1.show(this);

    }

    public void onShowImage5() {
        ShowCaseFragment2.show(this);
    }

    public void onShowImage7() {
        ShowCaseFragment3.show(this);
    }

    public void onShowImage9() {
        ShowCaseFragment4.show(this);
    }

    public void onSubmitValid() {

        // The same extra key is reused, so the detail screen reads the state the same way this one
        // did.
        startActivity(new Intent(mContext,MerchantValidDetail.class)
        .putExtra("extra_bind_state",bindCardStatus));
        // This screen is removed after the hand-off, so Back from the detail screen skips it.
        finish();
    }

}
