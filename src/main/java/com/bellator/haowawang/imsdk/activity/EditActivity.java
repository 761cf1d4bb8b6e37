/*
 * Edits one text field and returns the result to the caller. navToEdit passes the title, initial
 * text and length limit in the Intent, and keeps the caller's EditInterface in a static field
 * because it cannot travel in an Intent. Saving trims the text and hands it to that interface. On
 * success the activity returns RESULT_OK with the text under "result"; on error it stays open with
 * a toast. Because the action is static, each navToEdit call replaces the action of any editor
 * already open.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.tencent.imsdk.TIMCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 修改一项文字资料。保存时交给调用方的 EditInterface 去改，改成功后以 RESULT_OK 返回，
 * 新内容放在 "result" 中。
 */
public class EditActivity extends BaseActivity {

    /** 调用方的修改动作，不能放进 Intent，故暂存在这里 */
    private static EditInterface editAction;

    private EditText input;

    /**
     * @param title         标题
     * @param defaultString 输入框的原内容
     * @param requestCode   返回时的请求码
     * @param action        保存时执行的修改
     * @param lenLimit      最多可输入的字数
     */
    public static void navToEdit(Activity context, String title, String defaultString, int requestCode,
                                 EditInterface action, int lenLimit) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultString);
        intent.putExtra("lenLimit", lenLimit);
        // The action is stored before the activity starts, so onCreate and save always see the
        // action from the latest navToEdit call.
        editAction = action;
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TemplateTitle title = (TemplateTitle) findViewById(R.id.edit_title);
        title.setTitleText(getIntent().getStringExtra("title"));
        input = (EditText) findViewById(R.id.edit_content);
        int lenLimit = getIntent().getIntExtra("lenLimit", 0);
        // A missing extra reads as 0; 0 or a negative value means no length limit.
        if (lenLimit > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenLimit)});
        }
        String defaultString = getIntent().getStringExtra("default");
        // With no default text the field starts empty; otherwise the cursor is placed at the end.
        if (defaultString != null) {
            input.setText(defaultString);
            input.setSelection(input.length());
        }
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The trimmed text is both passed to the action and returned, so "  Tom " becomes "Tom".
        final String text = input.getText().toString().trim();
        // With no action, the editor closes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (editAction == null) {
            finish();
            return;
        }
        editAction.onEdit(text, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // On failure the editor stays open with the text intact, so the user can retry.
                ToastUtil.showToast(EditActivity.this, "修改失败");
            }

            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * The implementer performs the change and must call onSuccess or onError on the callback; only
     * onSuccess closes the editor with a result.
     */
    public interface EditInterface {
        void onEdit(String text, TIMCallBack callBack);
    }
}
