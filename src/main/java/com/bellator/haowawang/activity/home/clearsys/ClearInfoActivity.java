/*
 * Shows the settlement-system explanation text as HTML and has a link that opens WebViewActivity
 * on a detail page whose address comes from a string resource.
 */
package com.bellator.haowawang.activity.home.clearsys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ClearInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clearsys_infomation;
    }

    @InjectView(id = R.id.tv_clear_info)
    TextView tv_clear_info;

    @InjectView(id = R.id.tv_clear_info_more,click = "showMoreInfo")
    TextView tv_clear_info_more;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String raw = getResources().getString(R.string.clear_sys_infomation);
        // Newlines become <br /> because Html.fromHtml collapses plain line breaks, and each
        // doubled "%%" from the resource becomes a single "%".
        String result = raw.replace("\n","<br />").replace(" "," ").replace("%%","%");
        tv_clear_info.setText(Html.fromHtml(result));
    }

    /**
     * Runs from the injected click on tv_clear_info_more; the extras ask WebViewActivity for no
     * top margin and set a fixed title.
     */
    public void showMoreInfo(){
        startActivity(new Intent(mContext, WebViewActivity.class)
                .putExtra("extra_margin_top", false)
                .putExtra("extra_url",getString(R.string.more_info_detail))
                .putExtra("extra_title_name","更多详情"));
    }


}
