/*
 * Lists two help manuals and opens the chosen one in WebViewActivity. Each URL is built by
 * formatting a string resource with the domain from the inherited user info.
 */
package com.bellator.haowawang.activity.home.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class HelpManualListActivity extends BaseActivity {

    private Context context;

    /**
     * The click values are method names looked up by the injection library, so renaming
     * onClickLunch or onClickSnack needs the same change here.
     */
    @InjectView(click = "onClickLunch", id = R.id.tv_help_lunch)
    TextView tv_help_lunch;

    @InjectView(click = "onClickSnack", id = R.id.tv_help_snack)
    TextView tv_help_snack;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help_manual;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Logs the launch manual URL as built at creation time; userinfo must be set by then, or
        // getDomain cannot be called.
        LogUtil.d("HelpManualListActivity", String.format(getString(R.string.help_manual_launch), userinfo.getDomain()));
    }

    /**
     * Formats the launch manual resource with the user's domain and passes it as extra_url, with a
     * fixed title, to WebViewActivity.
     */
    public void onClickLunch(View view) {
        startActivity(new Intent(context, WebViewActivity.class).
                putExtra("extra_url", String.format(getString(R.string.help_manual_launch), userinfo.getDomain())).
                putExtra("extra_title_name", "使用帮助"));
    }

    /**
     * Same as onClickLunch, but built from the snack manual resource.
     */
    public void onClickSnack(View view) {
        startActivity(new Intent(context, WebViewActivity.class).
                putExtra("extra_url", String.format(getString(R.string.help_manual_snack), userinfo.getDomain())).
                putExtra("extra_title_name", "使用帮助"));

    }
}
