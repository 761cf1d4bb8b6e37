/*
 * Shows one drawable resource, given at construction, alone inside a dialog that has no title and
 * a transparent window background, so only the image is visible.
 */
package com.bellator.haowawang.activity.home.supply;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;

import com.bellator.haowawang.R;

public class PictureDialog extends Dialog {

    int mDrawable;
    public PictureDialog(@NonNull Context context,int drawable) {
        super(context);
        this.mDrawable=drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because requesting it
        // afterwards makes the platform throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picture);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
    }

    private void initView() {
        ImageView demo_img = (ImageView) findViewById(R.id.demo_img);
        demo_img.setImageResource(mDrawable);
    }
}
