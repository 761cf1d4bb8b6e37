/*
 * Builds a cancelable dialog styled with R.style.theme_dialog_alert. onCreate sets no content view
 * of its own, so anything shown comes from the caller.
 */
package com.bellator.haowawang.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.bellator.haowawang.R;

public class SelectDialog extends Dialog {

    Context context;
    /**
     * Both constructors pass theme_dialog_alert to the superclass; the theme argument here is not
     * used for styling.
     */
    public SelectDialog(@NonNull Context context, int theme) {
        super(context, R.style.theme_dialog_alert);
        this.context=context;
        this.setCancelable(true);
    }


    public SelectDialog(Context context) {
        super(context,R.style.theme_dialog_alert);
        this.context=context;
        this.setCancelable(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
