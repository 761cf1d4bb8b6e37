/*
 * Collects a free-text cancel reason for one order. When the reason is not blank, it passes it to
 * CommonTask.cancelFnDispatch with the order id and closes. A blank entry only shows a short toast
 * and leaves the dialog open so the user can type again. The window is untitled and transparent
 * and uses the loading_dialog style.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.task.CommonTask;

public class CustomReasonDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText reason_content;
    private Button btn_save;
    private String mOrderId;
    private CommonTask commonTask;

    /**
     * orderId is held for the save click, and CommonTask is built once here from the same context.
     */
    public CustomReasonDialog(@NonNull Context context, String orderId) {
        super(context, R.style.loading_dialog);
        this.mContext = context;
        this.mOrderId = orderId;
        commonTask = new CommonTask(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_reason);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        reason_content = (EditText) findViewById(R.id.reason_content);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                String message = reason_content.getText().toString().trim();
                // After trim, whitespace-only input counts as empty and is refused.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(mContext, "自定义理由不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // dismiss follows directly after this call, and nothing here checks an
                    // outcome.
                    commonTask.cancelFnDispatch(mOrderId, "0", message, "cancel_dispatch", mContext.getString(R.string.doing), true);
                    dismiss();
                }
                break;

            default:
                break;
        }
    }
}
