/*
 * Top-level printer setup menu. The front and kitchen rows open DeviceBindListActivity with
 * print_type "FRONT_PRINT" or "BACK_PRINT", and the third row opens the device list through
 * DeviceListActivity's static helper.
 */
package com.bellator.haowawang.activity.home.setting.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 设备绑定
 */
public class DeviceBindSettingActivity extends BaseActivity implements View.OnClickListener{

    @InjectView(id = R.id.rv_front_print)
    RelativeLayout rv_front_print;

    @InjectView(id = R.id.rv_back_print)
    RelativeLayout rv_back_print;

    @InjectView(id = R.id.rv_device_list)
    RelativeLayout rv_device_list;


    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_device_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("硬件打印");

        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Click dispatch for all three rows happens in this activity's onClick, keyed by view id.
        rv_front_print.setOnClickListener(this);
        rv_back_print.setOnClickListener(this);
        rv_device_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rv_front_print:
                // This string must match exactly what DeviceBindListActivity compares against; any
                // other value there, "BACK_PRINT" included, selects the kitchen list.
                startActivity(new Intent(mContext,DeviceBindListActivity.class).putExtra("print_type","FRONT_PRINT"));
                break;
            case R.id.rv_back_print:
                startActivity(new Intent(mContext,DeviceBindListActivity.class).putExtra("print_type","BACK_PRINT"));
                break;
            case R.id.rv_device_list:
                // The flag passed here is false, while DeviceFrontEditActivity passes true when
                // the user picks a device for the front printer.
                DeviceListActivity.toDeviceListActivity((Activity) mContext,false);
                break;
        }
    }
}
