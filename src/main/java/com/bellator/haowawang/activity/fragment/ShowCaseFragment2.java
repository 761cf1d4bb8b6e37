/*
 * Shows the second example image in a dialog and closes it when the image is tapped. show()
 * creates a new instance and adds it under TAG through the activity's support fragment manager.
 * The dialog library then calls build(), which inflates dialog_show_case, puts show_case_2 into
 * its image view and hands that view to the builder as the dialog content.
 */
package com.bellator.haowawang.activity.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bellator.haowawang.R;

/**
 * 商户认证说明页的第2张示例图（弹窗显示），点图片关闭
 */
public class ShowCaseFragment2 extends SimpleDialogFragment {

    public static String TAG = "ShowCaseFragment2";

    public static void show(FragmentActivity activity) {
        new ShowCaseFragment2().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public int getTheme() {
        // Replaces the library's default dialog theme with JayneHatDialogTheme.
        return R.style.JayneHatDialogTheme;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_case, null);
        ImageView iv_show_case = (ImageView) view.findViewById(R.id.iv_show_case);
        iv_show_case.setImageResource(R.drawable.show_case_2);
        // The image is the only place the code closes the dialog.
        iv_show_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder;
    }
}
