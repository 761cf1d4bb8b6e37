/*
 * Offers a bottom-anchored, full-width sheet of pay methods and reports the choice to
 * PayTypeListener as the string "wxpay" or "alipay", then dismisses. The cancel row and a touch
 * outside close it without a callback. setPayTypeListener must be called before the user taps a
 * pay row, since onClick uses the listener without a null check.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;

public class PayTypeDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout weixin_pay;
    private RelativeLayout zhifubao_pay;
    private RelativeLayout cancel;
    private Activity activity;
    private PayTypeListener mPayTypeListener;

    /**
     * The context is cast to Activity, so it must be one or construction throws
     * ClassCastException.
     */
    public PayTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_type);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        // Full width and content height make the sheet span the bottom edge while being only as
        // tall as its rows.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {

        weixin_pay = (RelativeLayout) findViewById(R.id.weixin_pay);
        zhifubao_pay = (RelativeLayout) findViewById(R.id.zhifubao_pay);
        cancel = (RelativeLayout) findViewById(R.id.cancel);

        weixin_pay.setOnClickListener(this);
        zhifubao_pay.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_pay:
                // The listener runs before dismiss, while the dialog is still on screen.
                mPayTypeListener.payTypeSelect("wxpay");
                dismiss();
                break;

            case R.id.zhifubao_pay:
                mPayTypeListener.payTypeSelect("alipay");
                dismiss();
                break;

            case R.id.cancel:
                dismiss();
                break;
        }
    }

    public void setPayTypeListener(PayTypeListener l){
        this.mPayTypeListener=l;
    }

    public interface PayTypeListener {
        void payTypeSelect(String type);
    }
}
