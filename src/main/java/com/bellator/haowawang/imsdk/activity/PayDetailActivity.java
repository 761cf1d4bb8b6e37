/*
 * Shows one payment record passed in as a serializable intent extra under "payRecord". onCreate
 * binds the five text views before initData fills them, so every view exists before it is written.
 * With no record, the views keep their layout text.
 */
package com.bellator.haowawang.imsdk.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.message.PayNoticeMessage;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 支付详情
 */

public class PayDetailActivity extends BaseActivity {
    private TextView pay_type_title;
    private TextView pay_cash;
    private TextView pay_status;
    private TextView pay_time;
    private TextView pay_type_bottom;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        pay_type_title = (TextView) findViewById(R.id.pay_type_title);
        pay_cash = (TextView) findViewById(R.id.pay_cash);
        pay_status = (TextView) findViewById(R.id.pay_status);
        pay_time = (TextView) findViewById(R.id.pay_time);
        pay_type_bottom = (TextView) findViewById(R.id.pay_type_bottom);
    }

    private void initData() {
        // The extra must be this nested record type; any other serializable object under the same
        // key makes the cast throw ClassCastException.
        PayNoticeMessage.BodyBean.ParBean.CPaymentRecordBean payRecord = (PayNoticeMessage.BodyBean.ParBean.CPaymentRecordBean) getIntent().getSerializableExtra("payRecord");
        if (payRecord != null) {
            pay_type_title.setText(payRecord.getPayment_text());
            // Only the codes "alipay" and "wxpay" get an icon left of the title. Any other code,
            // null included, leaves the title's drawables as the layout set them.
            if ("alipay".equals(payRecord.getPayment())) {
                Drawable img = ContextCompat.getDrawable(this, R.drawable.zhifubao);
                // setCompoundDrawables needs drawables that already have bounds, so the bounds are
                // first set to the drawable's minimum size.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                pay_type_title.setCompoundDrawables(img, null, null, null);
            } else if ("wxpay".equals(payRecord.getPayment())) {
                Drawable img = ContextCompat.getDrawable(this, R.drawable.weixin);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                pay_type_title.setCompoundDrawables(img, null, null, null);
            }
            // The fee's string form gets a yuan-sign prefix and no formatting or rounding, e.g.
            // "12.50" is shown as "￥12.50".
            pay_cash.setText("￥" + payRecord.getTotal_fee());
            pay_status.setText(payRecord.getStatus_text());
            pay_time.setText(payRecord.getUpdated());
            pay_type_bottom.setText(payRecord.getPayment_text());
        }
    }


}
