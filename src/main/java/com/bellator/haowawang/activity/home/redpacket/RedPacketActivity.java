/*
 * Red packet claim screen. On start it asks the server whether the signed-in worker may still
 * claim a packet, and the claim button is enabled only if the answer is yes. Pressing the button
 * spins a coin image while a background task claims the packet; the result view then shows either
 * the amount or the server's reason. The screen also shares a bundled image to the WeChat timeline
 * through the WeChat open SDK and receives the SDK's replies in onReq and onResp. Two AsyncTasks
 * make the network calls off the main thread and pass JSON strings to handleRedPackteCheck and
 * handleRedPackteTake, which parse them and choose one of three result layouts.
 */
package com.bellator.haowawang.activity.home.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bellator.haowawang.R;
import com.bellator.haowawang.anim.Rotate3dAnimation;
import com.bellator.haowawang.data.redpacket.RedPacketCheck;
import com.bellator.haowawang.data.redpacket.RedPacketTake;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.Util;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * None of these views is assigned in this class, yet onCreate uses them right after
     * super.onCreate, so they must already be bound to the layout from getLayoutResId by then.
     */
    @InjectView(id = R.id.red_packect_bg)
    RelativeLayout red_packect_bg;
    @InjectView(id = R.id.red_packect_btn)
    TextView red_packect_btn;
    @InjectView(id = R.id.red_packect_share)
    TextView red_packect_share;
    @InjectView(id = R.id.red_packect_tip1)
    TextView red_packect_tip1;
    @InjectView(id = R.id.red_packect_tip2)
    TextView red_packect_tip2;
    @InjectView(id = R.id.red_packect_tip3)
    TextView red_packect_tip3;
    @InjectView(id = R.id.red_packect_tip4)
    TextView red_packect_tip4;
    @InjectView(id = R.id.red_packect_tip5)
    TextView red_packect_tip5;
    @InjectView(id = R.id.red_packet_listimg)
    ImageView red_packet_listimg;
    @InjectView(id = R.id.redpacket_title)
    TextView redpacket_title;
    @InjectView(id = R.id.red_packect_money)
    TextView red_packect_money;
    @InjectView(id = R.id.red_packect_money_img)
    ImageView red_packect_money_img;
    @InjectView(id = R.id.red_packect_money_layout)
    LinearLayout red_packect_money_layout;
    private Context context;
    private IWXAPI api;
    /**
     * Thumbnail size in pixels for the share preview; createScaledBitmap forces 150x150 whatever
     * the source aspect ratio.
     */
    private static final int THUMB_SIZE_WIDTH = 150;
    private static final int THUMB_SIZE_HEIGHT = 150;
    private String tag = "RedPacketActivity";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_redpacket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The same app id is used to create the handle and to register it.
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Passes a launching intent to the SDK so that any reply it carries reaches onReq or
        // onResp; exceptions are only printed so a plain launch still opens the screen.
        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        red_packect_btn.setOnClickListener(this);
        red_packect_tip4.setOnClickListener(this);
        red_packect_tip5.setOnClickListener(this);
        red_packet_listimg.setOnClickListener(this);
        red_packect_share.setOnClickListener(this);
        // The claim button stays unclickable until handleRedPackteCheck finds a packet available.
        red_packect_btn.setClickable(false);

        // With no network the status check is never sent, so the button stays unclickable for the
        // life of this screen.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.showToast(context, R.string.tip_nonet);
        } else {
            new CheckRedPacketTask().execute();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and the SDK's reply carried by
        // it is dispatched to this activity's callbacks.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void startRotateAnimation() {
        // The pivot is the centre of the image, taken from its measured size.
        final float centerX = red_packect_money_img.getMeasuredWidth() / 2.0f;
        final float centerY = red_packect_money_img.getMeasuredHeight() / 2.0f;
        final float centerZ = 0.0f;
        Rotate3dAnimation rotate3dAnimationY = new Rotate3dAnimation(0.0f, 360.0f, centerX, centerY, centerZ, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        // With INFINITE repeats and a 500 ms duration the coin turns a full 0 to 360 degrees twice
        // a second until clearAnimation is called in onPostExecute or onBackPressed.
        rotate3dAnimationY.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate3dAnimationY.setRepeatMode(Animation.RESTART);
        rotate3dAnimationY.setDuration(500);
        red_packect_money_img.startAnimation(rotate3dAnimationY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet_listimg:
                startActivity(new Intent(this, RedPacketRecordList.class));
                break;
            case R.id.red_packect_tip4:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.red_packect_btn:
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.showToast(context, R.string.tip_nonet);
                } else {
                    // The button is hidden before the request, so it cannot start a second claim;
                    // it comes back only if the response is empty.
                    red_packect_btn.setVisibility(View.GONE);
                    red_packect_money_img.setVisibility(View.VISIBLE);
                    startRotateAnimation();
                    //抢红包
                    new GetRedPacketTask().execute();
                }
                break;
            case R.id.red_packect_tip5:
                startActivity(new Intent(this, RedPacketInfomation.class));
                break;
            case R.id.red_packect_share:
                shareToWeixin();
                break;
        }
    }

    /**
     * Every share goes to the timeline scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

    private void shareToWeixin() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = "如此好事必须赞一个！我在好哇旺旺成功领取了2017【开门红包】！速来！";
        // The thumbnail is made from bmp before bmp is recycled, because scaling needs the source
        // bitmap intact.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;

        api.sendReq(req);
    }


    /**
     * Appends the current milliseconds to the type, so "img" at time 1234 gives "img1234"; a null
     * type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        red_packect_money_img.clearAnimation();
        finish();
    }

    //领取红包
    class GetRedPacketTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Sends the controller method name and the worker number from userinfo; the string
            // returned is handed to onPostExecute on the main thread.
            return OkHttpUtilRed.getRedPacket(context, "liquidation.HXEStaffActivityRedPacketController.getRedPacket", userinfo.getWorker_num());
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The spin always stops. On an empty response the image is hidden, the button comes
            // back and a message is shown.
            red_packect_money_img.clearAnimation();
            if (!StringUtils.isEmpty(response)) {
                handleRedPackteTake(response);
            } else {
                red_packect_money_img.setVisibility(View.GONE);
                red_packect_btn.setVisibility(View.VISIBLE);
                ToastUtil.showToast(context, R.string.data_null);
            }
        }
    }

    public void handleRedPackteTake(String result) {
        // Skips all view work when the activity has already finished, since the task can complete
        // after the screen closes.
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            red_packect_money_img.setVisibility(View.GONE);
            redpacket_title.setText("红包详情");
            RedPacketTake mRedPacketTake = FastJsonUtil.model(result, RedPacketTake.class);
            RedPacketTake.DataBean mDataBean = mRedPacketTake.getData();
            // The server's result is matched against "success" ignoring case; only that case reads
            // the amount, and any other result shows result_msg.
            if ("success".equalsIgnoreCase(mRedPacketTake.getResult())) {
                handleRedPackteTakeOk(mDataBean.getAmount());

            } else {
                handleRedPackteTakeFailed(mRedPacketTake.getResult_msg());
            }
        }

    }


    //领取失败
    private void handleRedPackteTakeFailed(String result_msg) {
        // Failure layout: opened background, no amount, the server message in tip1, and tip4
        // (which returns RESULT_OK) hidden.
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.GONE);
        red_packect_tip1.setVisibility(View.VISIBLE);
        red_packect_tip1.setText(result_msg);
        red_packect_tip4.setVisibility(View.GONE);
        red_packect_tip2.setText(R.string.red_packet_tip2);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }

    //领取成功
    private void handleRedPackteTakeOk(String amount) {
        // Success layout: opened background, the amount shown, tip4 visible, and tip2 set to the
        // fixed red_packet_tip1 text.
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.VISIBLE);
        red_packect_money.setText("" + amount);
        red_packect_tip4.setVisibility(View.VISIBLE);
        red_packect_tip2.setText(R.string.red_packet_tip1);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }

    //已经领取过红包
    private void handleRedPackteTaked(String amount, String reason) {
        // Same layout as success, except that tip2 shows the server's reason for having no packet
        // to claim.
        red_packect_btn.setVisibility(View.GONE);
        red_packect_bg.setBackgroundResource(R.drawable.hongbaokai);
        red_packect_money_layout.setVisibility(View.VISIBLE);
        red_packect_money.setText("" + amount);
        red_packect_tip4.setVisibility(View.VISIBLE);
        red_packect_tip2.setText(reason);
        red_packect_tip2.setVisibility(View.VISIBLE);
    }

    //微信分享回调
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from the WeChat app fall into cases that do nothing, so they are
        // accepted and ignored.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // The raw response type number is logged and also shown in a short toast before the
        // outcome message.
        LogUtil.d(tag, "baseresp.getType = " + resp.getType());
        Toast.makeText(this, "baseresp.getType = " + resp.getType(), Toast.LENGTH_SHORT).show();
        int result = 0;

        // Each error code maps to a message string; only ERR_OK closes the screen, and the message
        // toast is still shown after finish is called.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    class CheckRedPacketTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed in onPostExecute whatever the result.
            DialogUtil.showDialog(context, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            return OkHttpUtilRed.checkRedPacket(context, "liquidation.HXEStaffActivityRedPacketController.redPacketStatus");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // An empty result does nothing more, which leaves the claim button unclickable.
            if (!StringUtils.isEmpty(result)) {
                handleRedPackteCheck(result);
            }
        }
    }

    /**
     * Chooses among four outcomes: no data gives a toast; has_red_packet enables the claim button;
     * otherwise receive_info present shows the already-claimed layout with its amount, and
     * receive_info absent shows the failure layout with the reason.
     */
    public void handleRedPackteCheck(String result) {
        if (!CommonUtils.isActivityFinished((Activity) mContext)) {
            RedPacketCheck mRedPacketCheck = FastJsonUtil.model(result, RedPacketCheck.class);
            RedPacketCheck.DataBean data = mRedPacketCheck.getData();
            if (data == null) {
                ToastUtil.showToast(mContext, R.string.data_null);
            } else {
                boolean has_red_packet = data.isHas_red_packet();
                if (has_red_packet) {
                    //还可以领取红包
                    red_packect_btn.setClickable(true);
                } else {
                    RedPacketCheck.DataBean.ReceiveInfoBean mReceiveInfoBean = data.getReceive_info();
                    if (mReceiveInfoBean != null) {
                        handleRedPackteTaked(mReceiveInfoBean.getAmount(), data.getNo_red_packet_reason());
                    } else {
                        handleRedPackteTakeFailed(data.getNo_red_packet_reason());
                    }
                }
            }
        }

    }
}
