/*
 * Displays one voucher campaign from a serialized item passed under "extra_market_data". The
 * action name and its HTML body go into a WebView, and the voucher's count, value, type and
 * validity range go into text views. A 240 by 240 QR bitmap is generated locally from the voucher
 * URL. onCreate reads the item and prepares the WebView before initData fills the views, so the
 * extra must be present.
 */
package com.bellator.haowawang.activity.home.market;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.market.MarketListBean;
import com.bellator.haowawang.util.QRCodeUtil;
import com.bellator.haowawang.util.WebViewUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MarketVoucherDetail extends BaseActivity {
    private MarketListBean.DataBean.ItemBean itemBean;

    @InjectView(id = R.id.tv_vounche_title2)
    TextView tv_vounche_title2;
    @InjectView(id = R.id.tv_market_huo)
    TextView tv_market_huo;
    @InjectView(id = R.id.wv_vounche_content)
    WebView wv_vounche_content;
    @InjectView(id = R.id.tv_vounche_discount)
    TextView tv_vounche_discount;
    @InjectView(id = R.id.tv_vounche_name)
    TextView tv_vounche_name;
    @InjectView(id = R.id.tv_start_time)
    TextView tv_start_time;
    @InjectView(id = R.id.tv_valid_time)
    TextView tv_valid_time;
    @InjectView(id = R.id.market_qrcode)
    ImageView market_qrcode;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_voucher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemBean = (MarketListBean.DataBean.ItemBean) getIntent().getSerializableExtra("extra_market_data");
        WebViewUtil.initWebView(wv_vounche_content);
        initData();
    }

    private void initData() {
        MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean = itemBean.getCVoucher();
        MarketListBean.DataBean.ItemBean.CActionBean mCActionBean = itemBean.getCAction();
        // The action and voucher parts are filled independently; a null part leaves its views as
        // laid out.
        if (mCActionBean != null) {
            tv_vounche_title2.setText(mCActionBean.getAction_name());
            // The HTML string is loaded with no base URL, as UTF-8 text/html.
            wv_vounche_content.loadDataWithBaseURL(null,mCActionBean.getAction_content(),"text/html","utf-8",null);
        }

        if (mCVoucherBean != null) {
            // String concatenation passes the count to setText as text.
            tv_market_huo.setText(""+mCVoucherBean.getCount());
            String discount_value = mCVoucherBean.getCoupon_discount_value();
            String cash_value = mCVoucherBean.getCoupon_cash_value();
            // A rule type equal to "discount", in any letter case, shows the discount value
            // followed by 折, so "8.5" gives "8.5折". Any other rule type shows 抵 followed by the
            // cash value, so "10" gives "抵10".
            tv_vounche_discount.setText("discount".equalsIgnoreCase(mCVoucherBean.getCoupon_rule_type())?discount_value+"折":"抵"+cash_value);
            tv_vounche_name.setText(mCVoucherBean.getType());
            tv_start_time.setText(mCVoucherBean.getStart_time()+"~"+mCVoucherBean.getEnd_time());
            tv_valid_time.setText(mCVoucherBean.getStart_time()+"~"+mCVoucherBean.getEnd_time());
            // The QR image is built on the device from the voucher URL, without any network image
            // load.
            market_qrcode.setImageBitmap(QRCodeUtil.generateBitmap(mCVoucherBean.getUrl(),240,240));
        }
    }
}
