/*
 * Shows the device ID, the app name with its version and a new-version hint, and lets the user
 * start an update check. The CheckUpdateEvent made in onCreate serves three later callbacks: the
 * update row's click, the permission result forwarded to it, and its release in onDestroy.
 */
package com.bellator.haowawang.activity.home.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.globle.GlobalData;
import com.bellator.haowawang.event.update.CheckUpdateEvent;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import pub.devrel.easypermissions.EasyPermissions;

public class AboutActivity extends BaseActivity {

    @InjectView(id = R.id.tv_about_deviceid)
    TextView tv_device;

    @InjectView(id = R.id.tv_about_version)
    TextView tv_version;

    @InjectView(id = R.id.linear_checkupdate)
    LinearLayout linear_checkupdate;

    @InjectView(id = R.id.tv_update_text)
    TextView tv_update_text;

    private CheckUpdateEvent event;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, because the click listener, the permission callback and onDestroy all use
        // this one instance.
        event = new CheckUpdateEvent(this);
        tv_device.setText(GlobalData.getDeviceSId());
        // For example, an app name "X" with version name "2.3" shows "X 2.3", and a failed lookup
        // shows "X 1.0".
        String version = getResources().getString(R.string.app_name) + " " + getVersion();
        tv_version.setText(version);
        // The hint shows only when a newer version has been flagged and the device is not a WPOS
        // one; in every other case it is hidden with GONE, so it takes no layout space.
        if (BooleanConfig.HAS_NEW_VERSION && !BooleanConfig.IS_WPOS(this)) {
            tv_update_text.setVisibility(View.VISIBLE);
        } else {
            tv_update_text.setVisibility(View.GONE);
        }
        linear_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new check against the configured update URL through the shared
                // event.
                event.checkAppVersion(UrlConfig.CHECK_UPDATE_URL, true, false, true);
            }
        });
    }

    /**
     * Reads versionName from this package's PackageInfo; any exception is printed and "1.0" is
     * returned instead, so callers always get a string.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }


    /**
     * The update's storage permission answer goes on to the event, which then starts the download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown, so the event can release what it holds once the
        // screen is gone.
        event.onDestory();
    }
}
