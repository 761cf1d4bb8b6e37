/*
 * Shows a printer binding menu for the print_type passed in. Only the cloud row is handled in
 * onClick, and it opens CaptureActivity with seat_type 20 and the same print_type.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 设备绑定
 */
public class DeviceBindSetting2Activity extends BaseActivity implements View.OnClickListener{

  
    @InjectView(id = R.id.rv_front_cloud)
    RelativeLayout rv_front_cloud;

    @InjectView(id = R.id.rv_blue_print)
    RelativeLayout rv_blue_print;

    @InjectView(id = R.id.rv_only_print)
    RelativeLayout rv_only_print;


    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.title_text)
    TextView title_text;


    /**
     * Copied from the launching intent and handed on without change; it is null if the extra was
     * not supplied.
     */
    private String print_type;
    private String tag = "DeviceBindSetting2Activity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_bindsecond;
    }

    /*
     print_type
     FRONT_PRINT 前台打印
     BACK_PRINT 后厨打印
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("硬件打印");

        // Read in onCreate, before any row can be tapped, so onClick always sees the value the
        // screen was opened with.
        print_type = getIntent().getStringExtra("print_type");
        LogUtil.e(tag, "print_type:" + print_type);

        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // The activity itself is the listener for the rows, and onClick tells them apart by view
        // id.
        rv_front_cloud.setOnClickListener(this);
        rv_blue_print.setOnClickListener(this);
        rv_only_print.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rv_front_cloud:

                // print_type is passed on as received; seat_type is a fixed 20 for this row.
                startActivity(new Intent(mContext, CaptureActivity.class).putExtra("seat_type", 20).putExtra("print_type", print_type));

                break;

        }
    }
}
