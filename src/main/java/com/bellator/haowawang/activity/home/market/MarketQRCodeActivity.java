/*
 * Shows the logged-in user's promotion QR code in one of two modes, chosen by the "market_type"
 * extra: 0 is the reward code and 1 is the card-promotion code. onCreate runs initView before
 * initData, because initData branches on the market_type that initView reads. initData sets the
 * texts and shows or hides four linear containers. When the feature is open, it shows a QR image
 * URL cached in preferences or asks MarketEvent to fetch one. When a result arrives through
 * setQrCodeUrl or setQrCodeFailed, the pull-to-refresh ends and the URL is cached or the failure
 * panel is shown.
 */
package com.bellator.haowawang.activity.home.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.event.market.MarketEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MarketQRCodeActivity extends BaseActivity {

    /**
     * Mode of the screen: 0 selects the reward branches, 1 the card branches, in initData,
     * onRefreshBegin and toDetail alike.
     */
    private int market_type;
    private String tag = MarketQRCodeActivity.class.getSimpleName();


    private MarketEvent mMarketEvent;

    /**
     * True only when the user's is_new value is exactly "1"; gates the reward QR display and its
     * refresh.
     */
    private boolean isRewarded;//新版会员
    /**
     * Assigned true in initData; gates the card QR display and its refresh.
     */
    private boolean isCarded;//有卡券
    private String qrcoder_user;


    @InjectView(id = R.id.tv_title_name)
    TextView tv_title_name;
    @InjectView(id = R.id.market_qrcode)
    ImageView market_qrcode;
    @InjectView(id = R.id.market_qrcode_title)
    TextView market_qrcode_title;
    @InjectView(id = R.id.market_qrcode_text)
    TextView market_qrcode_text;
    @InjectView(id = R.id.market_qrcode_text2)
    TextView market_qrcode_text2;
    @InjectView(id = R.id.market_qrcode_text3)
    TextView market_qrcode_text3;

    @InjectView(id = R.id.tv_look_more)
    TextView tv_look_more;
    @InjectView(id = R.id.market_qrcode_liner1)
    LinearLayout liner1;
    @InjectView(id = R.id.market_qrcode_liner2)
    LinearLayout liner2;
    @InjectView(id = R.id.market_qrcode_liner3)
    LinearLayout liner3;
    @InjectView(id = R.id.market_qrcode_liner4)
    LinearLayout liner4;
    @InjectView(id = R.id.market_detail)
    ImageView market_detail;


    @InjectView(id = R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @InjectView(id = R.id.rotate_header_scroll_view)
    ScrollView mScrollView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_qr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // A missing extra defaults to 0, the reward mode.
        market_type = getIntent().getIntExtra("market_type", 0);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // Tests the inner scroll view rather than the frame's content, so a pull starts a
                // refresh only when the scroll view is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtil.d(tag, "onRefreshBegin:" + market_type);
                // A refresh re-fetches the code only when the mode's feature is open; otherwise it
                // is completed at once so the header does not stay open.
                switch (market_type) {
                    case 0:
                        if (isRewarded) {
                            mMarketEvent.getQrCode(market_type);
                        } else {
                            mPtrFrame.refreshComplete();
                        }
                        break;
                    case 1:
                        if (isCarded) {
                            mMarketEvent.getQrCode(market_type);
                        } else {
                            mPtrFrame.refreshComplete();
                        }

                        break;
                }

            }
        });
        // The pull moves at 1/1.7 of the finger distance, and a refresh needs a pull of 1.2 times
        // the header height.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Passing false makes the refresh start on release rather than as soon as the threshold is
        // crossed, and the header then stays visible until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);


        tv_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("extra_url", "https://mp.weixin.qq.com/cgi-bin/announce?action=getannouncement&key=1461052555&version=1&lang=zh_CN&platform=2")
                        .putExtra("extra_title_name", "更多详情"));
            }
        });

        CommonUtils.setBrightness(this, 1f);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Injection repeats on every resume but is undone only in onDestroy, so event callbacks
        // stay registered while the screen is paused.
        EventInjectUtil.inject(this);
    }

    @Override
    protected void onDestroy() {
        EventInjectUtil.unInject(this);
        super.onDestroy();
    }

    private void initData() {
        mMarketEvent = new MarketEvent(this);

        qrcoder_user = userinfo.getUser_name();
        // A null or any other value gives false, because the comparison is made from the literal
        // side.
        isRewarded = "1".equals(userinfo.getIs_new())?true:false;
        isCarded = true;
        // Both branches set the same views. The open-feature path shows liner1 and the QR image.
        // The closed path shows liner2 with a message, and shows either liner3 (reward) or
        // market_qrcode_text3 (card).
        switch (market_type) {
            case 0:
                tv_title_name.setText(R.string.reward_title);
                market_qrcode_title.setText(qrcoder_user + "的打赏码");
                if (isRewarded) {
                    market_qrcode_text.setText(R.string.reward_text);
                    market_detail.setVisibility(View.VISIBLE);
                    liner1.setVisibility(View.VISIBLE);
                    liner2.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    showQrcode();
                } else {
                    // The reward-closed layout keeps liner3 visible and hides text3; the
                    // card-closed branch below does the reverse.
                    market_qrcode_text2.setText("你的门店尚未开通新版微信餐厅\n请开通后再试!");
                    market_detail.setVisibility(View.GONE);
                    liner1.setVisibility(View.GONE);
                    liner2.setVisibility(View.VISIBLE);
                    liner3.setVisibility(View.VISIBLE);
                    liner4.setVisibility(View.GONE);
                    market_qrcode_text3.setVisibility(View.GONE);

                }
                break;
            case 1:
                tv_title_name.setText(R.string.card_title);
                market_qrcode_title.setText(qrcoder_user + "的办卡推广码");
                if (isCarded) {
                    market_qrcode_text.setText(R.string.card_text);
                    market_detail.setVisibility(View.VISIBLE);
                    liner1.setVisibility(View.VISIBLE);
                    liner2.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    showQrcode();
                } else {
                    market_qrcode_text2.setText("你的门店尚未开通微信卡券\n请开通后再试!");
                    market_detail.setVisibility(View.GONE);
                    liner1.setVisibility(View.GONE);
                    liner2.setVisibility(View.VISIBLE);
                    liner3.setVisibility(View.GONE);
                    liner4.setVisibility(View.GONE);
                    market_qrcode_text3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showQrcode() {
        // The cache key joins master id, worker number and mode. For example, master 12, worker 3
        // and mode 1 give "12_3_1", so each worker has one URL per mode. The empty default sends
        // control to the network fetch.
        String qrcodeUrl = PreferenceUtils.getPrefString(mContext, userinfo.getMaster_id() + "_" + userinfo.getWorker_num() + "_" + market_type, "");
        if (StringUtils.isEmpty(qrcodeUrl)) {
            mMarketEvent.getQrCode(market_type);
        } else {
            // The dx2_pic_cp drawable is the placeholder passed to the image loader.
            ImageLoaderUtil.disPlay(qrcodeUrl, market_qrcode, R.drawable.dx2_pic_cp ,null);
        }
    }

    public void back(View view) {
        finish();
    }

    public void toDetail(View view) {
        Intent intent = new Intent(this, MarketDetailActivity.class);
        // Only modes 0 and 1 are forwarded; any other value starts the detail screen with no
        // market_type extra.
        switch (market_type) {
            case 0:
                intent.putExtra("market_type", 0);
                break;
            case 1:
                intent.putExtra("market_type", 1);
                break;
        }

        startActivity(intent);
    }


    public void setQrCodeUrl(String url) {
        // Ends any running pull-to-refresh first, then overwrites the cached URL under the same
        // key showQrcode reads, so the next visit skips the fetch.
        mPtrFrame.refreshComplete();
        PreferenceUtils.setPrefString(mContext,userinfo.getMaster_id() + "_" + userinfo.getWorker_num()+"_"+market_type,url);
        ImageLoaderUtil.disPlay(url, market_qrcode,R.drawable.dx2_pic_cp ,null);
    }

    /**
     * Replaces every other panel with liner4 and ends the refresh; a previously cached URL is left
     * in preferences.
     */
    public void setQrCodeFailed() {
        mPtrFrame.refreshComplete();
        liner1.setVisibility(View.GONE);
        liner2.setVisibility(View.GONE);
        liner3.setVisibility(View.GONE);
        liner4.setVisibility(View.VISIBLE);
    }
}
