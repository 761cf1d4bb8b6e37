/*
 * Prompts the user to either create or bind a merchant. It opens MerchantCreateActivity or
 * MerchantBindActivity from the stored context and then closes itself, while the close icon
 * dismisses without navigating. The window has no title and a transparent background, so only the
 * layout's own drawing shows.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;

public class BindNoticeDialog extends Dialog implements View.OnClickListener {

    private Button create_merchant;
    private Button bind_merchant;
    Context context;
    private ImageView close_dialog;

    /**
     * Both constructors keep the context because onClick later launches activities from it.
     */
    public BindNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BindNoticeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bind_notice);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {

        close_dialog = (ImageView) findViewById(R.id.close_dialog);
        create_merchant = (Button) findViewById(R.id.create_merchant);
        bind_merchant = (Button) findViewById(R.id.bind_merchant);

        close_dialog.setOnClickListener(this);
        create_merchant.setOnClickListener(this);
        bind_merchant.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_merchant:
                // The new activity is started before dismiss, so the dialog closes as the next
                // screen opens.
                Intent intent = new Intent(context, MerchantCreateActivity.class);
                context.startActivity(intent);
                dismiss();
                break;

            case R.id.close_dialog:
                dismiss();
                break;

            case R.id.bind_merchant:
                Intent intent_bind = new Intent(context, MerchantBindActivity.class);
                context.startActivity(intent_bind);
                dismiss();
                break;

            default:
                break;
        }
    }
}
