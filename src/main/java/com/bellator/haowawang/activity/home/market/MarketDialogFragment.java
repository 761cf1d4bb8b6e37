/*
 * Shows one market item as a dialog with its action name as the title, a discount or cash label
 * and type from its voucher, and a QR code made from the voucher URL. A close icon dismisses it. A
 * single shared instance is kept in a static field by getInstance, and show puts that instance on
 * screen through the support fragment manager under TAG. setItemBean must be called before the
 * dialog builds its view, because build reads itemBean without a null check.
 */
package com.bellator.haowawang.activity.home.market;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.bellator.haowawang.R;
import com.bellator.haowawang.data.market.MarketListBean;
import com.bellator.haowawang.util.QRCodeUtil;

public class MarketDialogFragment extends SimpleDialogFragment {
    /**
     * 商品
     */
    private MarketListBean.DataBean.ItemBean itemBean;

    public MarketListBean.DataBean.ItemBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(MarketListBean.DataBean.ItemBean itemBean) {
        this.itemBean = itemBean;
    }

    // ================ HELPER METHODS START ================
    public static MarketDialogFragment getInstance() {
        // Created on the first call; every later call returns the same instance, together with
        // whatever item was last set on it.
        if (mMarketDialogFragment == null)
            mMarketDialogFragment = new MarketDialogFragment();
        return mMarketDialogFragment;
    }

    static MarketDialogFragment mMarketDialogFragment;
    // 通常用作dialog消失，显示时的接口指示
    public static String TAG = "ShowCaseFragment1";

    /**
     * Shows the shared instance from getInstance, so the item has to be set on that instance
     * first.
     */
    public void show(FragmentActivity activity) {
        getInstance().show(activity.getSupportFragmentManager(), TAG);
    }

    // ================ HELPER METHODS END ================

    @Override
    public int getTheme() {
        return R.style.JayneHatDialogTheme;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_maket_qrcode,
                null);

        TextView tv_vounche_title = (TextView) view.findViewById(R.id.tv_vounche_title);
        TextView tv_vounche_discount = (TextView) view.findViewById(R.id.tv_vounche_discount);
        TextView tv_vounche_name = (TextView) view.findViewById(R.id.tv_vounche_name);
        ImageView iv_market_cancel = (ImageView) view.findViewById(R.id.iv_market_cancel);
        ImageView market_qrcode = (ImageView) view.findViewById(R.id.market_qrcode);
        // The action and the voucher are both optional. A missing action leaves the title as laid
        // out, and a missing voucher leaves the label, the type and the QR image empty.
        MarketListBean.DataBean.ItemBean.CVoucherBean mCVoucherBean = itemBean.getCVoucher();
        MarketListBean.DataBean.ItemBean.CActionBean mCActionBean = itemBean.getCAction();
        if (mCActionBean != null) {
            tv_vounche_title.setText(mCActionBean.getAction_name());
        }
        if (mCVoucherBean != null) {
            String discount_value = mCVoucherBean.getCoupon_discount_value();
            String cash_value = mCVoucherBean.getCoupon_cash_value();
            // The rule type is compared without regard to case. Any other value, null included,
            // shows the cash value instead.
            if ("discount".equalsIgnoreCase(mCVoucherBean.getCoupon_rule_type())) {
                tv_vounche_discount.setText(discount_value + "折");
            } else {
                tv_vounche_discount.setText("抵" + cash_value);
            }
            tv_vounche_name.setText(mCVoucherBean.getType());
            // The QR bitmap is asked for at 240 by 240 from the voucher URL.
            Bitmap bitmap = QRCodeUtil.generateBitmap(mCVoucherBean.getUrl(), 240, 240);
            market_qrcode.setImageBitmap(bitmap);
        }
        iv_market_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setView(view);
        return builder;
    }
}
