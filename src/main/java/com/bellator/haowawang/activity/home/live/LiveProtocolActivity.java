/*
 * Displays the live-stream service terms on a single screen, using text from a string resource
 * rendered as HTML.
 */
package com.bellator.haowawang.activity.home.live;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;

import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 直播服务条款（创建直播页的协议链接进入），正文与协议弹窗相同
 */
public class LiveProtocolActivity extends ActionBarActivity {

    @InjectView(id = R.id.tv_protocol_content)
    TextView mProtocolContentTV;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_protocol;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("直播协议");
        // Html.fromHtml turns the markup in the resource into styled text. A plain setText would
        // show the tags literally.
        mProtocolContentTV.setText(Html.fromHtml(getString(R.string.protocol_live_content)));
    }
}
