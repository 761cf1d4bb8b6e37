/*
 * Runs the broadcaster side of a live session: it previews the camera, pushes the stream through
 * TXLivePusher, and sends the state of the shared PPT to viewers as custom JSON messages inside
 * the stream. Live details come either as a parcelable extra or from a channel request keyed by
 * live id, and both paths end in initLiveData. That method either starts pushing at once or starts
 * a once-a-second countdown timer that starts pushing when the start time is reached. Push events
 * and network changes stop, restart or reset the pusher and show tips or dialogs, and onDestroy
 * stops the pusher and both timers.
 */
package com.bellator.haowawang.activity.home.live;

import android.Manifest;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.IMessage;
import com.bellator.haowawang.activity.home.live.bean.LiveMessage;
import com.bellator.haowawang.activity.home.live.bean.PPTMessage;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.activity.home.live.util.PPTHelper;
import com.bellator.haowawang.activity.home.live.util.TimerHelper;
import com.bellator.haowawang.activity.home.live.widget.BrowsePPTDialog;
import com.bellator.haowawang.activity.home.live.widget.LiveTimerWindow;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.NetworkUtils;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.CommonDialog;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * Acts as its own PPT page listener and push listener, so page changes turn into sync messages and
 * pusher events reach onPushEvent.
 */
public class AnchorLivingActivity extends BaseLivingActivity implements BrowsePPTDialog.OnPageChangeListener,
        ITXLivePushListener {

    private static final String TAG = AnchorLivingActivity.class.getSimpleName();

    /**
     * Stream URL from the live record; it stays null until initLiveData runs, and startPusher and
     * resetPusher do nothing while it is null.
     */
    private String mPushPath;
    private TXLivePusher mLivePusher;
    private TXLivePushConfig mLivePushConfig;

    // 网络繁忙提示文本
    @InjectView(id = R.id.tv_net_tips)
    private TextView mNetTipsTV;

    @InjectView(id = R.id.btn_switch_camera, click = "onClickSwitchCamera")
    private Button mSwitchCameraBtn;

    // 每秒发送当前ppt状态的自定义消息， 作为同步ppt消息来源
    private TimerHelper mPPTTimerHelper;
    /**
     * Latest PPT state. The sync timer resends it on every tick, so a viewer who joins late still
     * gets the current page.
     */
    private PPTMessage mCurPPTMessage;
    /**
     * Runs on the PPT timer; nothing is sent until the first PPT open, page or close event has set
     * mCurPPTMessage.
     */
    private Runnable mPPTRunnable = new Runnable() {
        @Override
        public void run() {
            if(mCurPPTMessage != null){
                sendLiveMessage(mCurPPTMessage);
            }
        }
    };

    /**
     * Created on the first network loss and then reused; its click handler only hides it, so later
     * losses show the same instance again.
     */
    private CommonDialog mNotNetDialog;
    private TimerHelper mLiveTimerHelper;
    /**
     * Scheduled start in milliseconds. The countdown, close, back and network handlers all measure
     * against it with the current time, and a positive difference means the live has not started
     * yet.
     */
    private long mStartTime;
    private LiveTimerWindow mTimerWindow;
    private PPTHelper mPPTHelper;
    @Override
    protected void onResume() {
        super.onResume();
        // Resuming or pausing the pusher with the activity lets the pause image set in initData
        // stand in for the camera while the screen is in the background.
        if (mLivePusher != null) {
            mLivePusher.resumePusher();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mLivePusher != null) {
            mLivePusher.pausePusher();
        }
    }
    @Override
    protected void onDestroy() {
        // The pusher is stopped before super.onDestroy so no push callback arrives after the views
        // are torn down; the helper, timers and dialogs are released for the same reason.
        stopPusher();
        PPTHelper.destroy(mPPTHelper);
        if(mPPTTimerHelper != null){
            mPPTTimerHelper.stop();
        }
        if(mLiveTimerHelper != null){
            mLiveTimerHelper.stop();
        }
        if (mTimerWindow != null) {
            mTimerWindow.dismiss();
        }
        if(mNotNetDialog != null){
            mNotNetDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Permissions are requested before data is loaded; any permission that is denied finishes
        // the screen.
        requestPermissions();
        mOperatePPTBtn.setVisibility(View.VISIBLE);
    }

    private String mLiveId;
    @Override
    protected void initData() {
        // Camera preview starts here, before the live record is known, so the anchor sees the
        // camera while the countdown runs or while the detail request is pending.
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoFPS(30);
        mLivePushConfig.setVideoEncodeGop(5);
        mLivePushConfig.setFrontCamera(true);
        mLivePushConfig.setPauseFlag(3);
        mLivePushConfig.setPauseImg(decodeResource(getResources(), R.drawable.ic_live_pause));
        // 硬件加速只有 4.3 以上android系统才支持
        mLivePushConfig.setHardwareAcceleration(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? 1 : 0);
        mLivePushConfig.setVideoResolution(4);
        // The pusher gets the quality setting first and then the config; the 1103 push event later
        // changes the config in place and applies it again.
        mLivePusher = new TXLivePusher(this);
        mLivePusher.setVideoQuality(2, true, true);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startCameraPreview(mCaptureView);

        // Three cases: a full UserLive extra is used directly; a bare live id asks the server for
        // that one channel (limit 1, page 1, filtered by hash_id), and the answer arrives in
        // onLoadedListLive; anything else shows a toast and finishes.
        Intent data = getIntent();
        if (data.hasExtra("live_key_extra_data")) {
            UserLive live = (UserLive) getIntent().getParcelableExtra("live_key_extra_data");
            initLiveData(live);
        } else if (data.hasExtra("live_key_live_id")) {
            mLiveId = data.getStringExtra("live_key_live_id");
            postEvent(Param.newTokenInstance()
                    .addUrlParam("limit", 1)
                    .addUrlParam("page", 1)
                    .addUrlParam("search", "hash_id", mLiveId)
                    .setUrl("https://api.shop.example/hxe_cashier/live/channelList")
                    .setEventName("event_live_user_live_detail")
                    .setRequestType(Param.RequestType.JSON)
                    .setConvertType(ResponsePaging.getListOfType(UserLive.class)));
        } else {
            ToastUtil.showToast(this, "\u7f3a\u5c11\u5fc5\u8981\u53c2\u6570");
            finish();
        }
    }

    /**
     * 初始化直播相关的信息
     */
    private void initLiveData(UserLive live) {
        // Sets mLiveId before initHelper so the PPT helper is built for this live.
        mLiveId = live.getHashId();
        mPushPath = live.getPushUrl();
        long startTime = TimeUtils.convertLongTimestamps(live.getStartTime());
        mStartTime = startTime;
        applyJoinGroup(live.getGroupId());
        setUserInfoByMobile(live.getMobile());
        // 初始化ppt及定时器helper
        initHelper();
        // 判断是否已经开始
        long delay = TimeUtil.getDiffSecondsByTimestamps(startTime, System.currentTimeMillis());
        if (delay > 0) {
            mLivingStatusTV.setText("\u672a\u5f00\u59cb");
            mLiveTimerHelper.start();
        } else {
            mLivingStatusTV.setText("\u76f4\u64ad\u4e2d");
            startPusher();
        }
    }

    /**
     * 初始化ppt helper
     */
    private void initHelper() {
        // Must run before any timer is used: mTimerRunnable and recyclePPTMessage both rely on
        // these helpers, and the countdown only starts after this call.
        mPPTHelper = new PPTHelper(this, mLiveId);
        mPPTHelper.setPPTPageListener(this);
        // 每秒发送一次PPT状况的自定义消息
        mPPTTimerHelper = new TimerHelper(1000, 1000, TimerHelper.Type.SYNC);
        mPPTTimerHelper.callback(mPPTRunnable);
        // 监听直播是否开始
        mLiveTimerHelper = new TimerHelper(0, 1000, TimerHelper.Type.UI);
        mLiveTimerHelper.callback(mTimerRunnable);
    }

    /**
     * 解码 图片
     * @param resources
     * @param id
     * @return
     */
    private Bitmap decodeResource(Resources resources, int id) {
        // Opening the raw resource fills TypedValue with the resource's density, so the bitmap is
        // decoded at that same density instead of being scaled to the screen density.
        TypedValue value = new TypedValue();
        try {
            resources.openRawResource(id, value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    /**
     * 请求需要的权限
     */
    private void requestPermissions() {
        // requestEach emits one Permission per requested permission, so the check below runs once
        // for each of the four permissions.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (!permission.granted) {
                            ToastUtil.showToast(AnchorLivingActivity.this, "\u8bf7\u5148\u6253\u5f00\u9700\u8981\u7684\u6743\u9650");
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onClickTips(TextView textView) {}

    @Override
    public void onClickPPT() {
        PPTHelper.openPPT(mPPTHelper, "\u6ca1\u6709\u4e0a\u4f20PPT\u54e6!");
    }

    /**
     * Before the start time, closing just finishes the screen. After it, the base close flow runs;
     * onFinishLive here belongs to that flow and closes the channel.
     */
    @Override
    public void onClickClose() {
        long interval =  TimeUtil.getDiffSecondsByTimestamps(mStartTime, System.currentTimeMillis());
        if(interval > 0){
            finish();
        } else {
            super.onClickClose();
        }
    }

    @Override
    public void onBackPressed() {
        // Same split as onClickClose: back acts normally before the start, and after it back goes
        // through the base close flow instead of leaving at once.
        long interval =  TimeUtil.getDiffSecondsByTimestamps(mStartTime, System.currentTimeMillis());
        if(interval > 0){
            super.onBackPressed();
        } else {
            super.onClickClose();
        }
    }

    @Override
    protected boolean isAnchor() {
        return true;
    }

    @Override
    protected void onFinishLive() {
        // 更新直播间状态 关闭直播频道
        postEvent(false, Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("status", "close")
                .setUrl("https://api.shop.example/hxe_cashier/live/updateChannelStatus"));

        Intent intent = new Intent(this, LiveFinishActivity.class);
        intent.putExtra("live_key_live_id", mLiveId);
        startActivity(intent);
        finish();
    }

    /**
     * 切换摄像头
     * 前后切换
     */
    public void onClickSwitchCamera(){
        // Assumes initData has already built the pusher, because the button click is not
        // null-checked here.
        mLivePusher.switchCamera();
    }

    private void startPusher() {
        // Attaches the listener before starting, so push events for this stream reach onPushEvent.
        if (mLivePusher != null && mPushPath != null) {
            mLivePusher.setPushListener(this);
            mLivePusher.startPusher(mPushPath);
        }
    }

    private void resetPusher() {
        // Only restarts when the pusher is idle, so a second call from the reconnect dialog or a
        // network change does not restart a running stream. Preview restarts too, because
        // stopPusher stopped it.
        if (mLivePusher != null && mPushPath != null && !mLivePusher.isPushing()) {
            mLivePusher.startCameraPreview(mCaptureView);
            mLivePusher.setPushListener(this);
            mLivePusher.startPusher(mPushPath);
        }
    }

    private void stopPusher() {
        // Stops the preview, then removes the listener so teardown produces no more events, then
        // stops the stream.
        if (mLivePusher != null) {
            mLivePusher.stopCameraPreview(true);
            mLivePusher.setPushListener(null);
            mLivePusher.stopPusher();
        }
    }

    private void showNetBusyTips() {
        // The visibility check keeps repeated busy events from stacking hide callbacks. The tip
        // hides 5000 ms after it first appears.
        if (mNetTipsTV.getVisibility() != View.VISIBLE) {
            mNetTipsTV.setVisibility(View.VISIBLE);
            mNetTipsTV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mNetTipsTV != null){
                        mNetTipsTV.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onPageOpen() {
        // Every page event replaces the stored message and sends it at once; the timer then keeps
        // resending it.
        PPTMessage msg = new PPTMessage();
        msg.setOpen(1); // 1 代表ppt 打开， 0表示ppt 关闭了
        recyclePPTMessage(msg);
        sendLiveMessage(msg);
    }

    @Override
    public void onPageSelected(int page) {
        PPTMessage msg = new PPTMessage();
        msg.setOpen(1);
        msg.setPage(page);
        recyclePPTMessage(msg);
        sendLiveMessage(msg);
    }

    @Override
    public void onPageClose() {
        // No open flag or page is set, so the message carries PPTMessage's defaults.
        PPTMessage msg = new PPTMessage();
        recyclePPTMessage(msg);
        sendLiveMessage(msg);
    }

    /**
     * 发送直播自定义信息
     * @param message
     */
    private void sendLiveMessage(IMessage message){
        try {
            // Type and content go into a LiveMessage, which Gson turns into JSON and sends as
            // UTF-8 bytes inside the stream. Any failure is printed and dropped, so one bad send
            // does not stop the timer or the page callback.
            LiveMessage msg = new LiveMessage();
            msg.setType(message.getType());
            msg.setContent(message.getContent());
            mLivePusher.sendMessage(new Gson().toJson(msg).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Each event is logged. Numbered events choose the reaction: some show the event message
        // and stop, some only stop, one hides tips, one shows the busy tip, and the two that
        // report new values are only logged.
        String msg = param.getString("EVT_MSG");
        Log.d(TAG, "receive event: " + event + ", " + msg);
        if (event == 1003) {
            hideTips();
        } else if (event == -1301) {
            showTips(param.getString("EVT_MSG"));
            stopPusher();
        } else if (event == -1302) {
            showTips(param.getString("EVT_MSG"));
            stopPusher();
        } else if (event == -1307) {
            // After this stop the device's connectivity is checked: if it is still connected the
            // break dialog offers end or reconnect, and if not the no-network flow runs.
            stopPusher();
            if (NetworkUtils.isConnect(this)) {
                closeTipsDialog();
            } else {
                onNetworkStatus(false);
            }
        } else if (event == 1103) {
            // 硬件加速失败， 改用软编码
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
            // The pusher falls back to software encoding by applying the same config again with
            // acceleration off.
            mLivePushConfig.setHardwareAcceleration(0);
            mLivePusher.setConfig(mLivePushConfig);
        } else if (event == -1309) {
            stopPusher();
        } else if (event == -1308) {
            stopPusher();
        } else if (event == 1005) {
            // 分辨率及码率变化
            Log.d(TAG, "change resolution to " + param.getInt("EVT_PARAM2") + ", bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1006) {
            Log.d(TAG, "change bitrate to" + param.getInt("EVT_PARAM1"));
        } else if (event == 1101) {
            showNetBusyTips();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @Override
    public void onNetworkStatus(boolean isConnected) {
        // The same start-time check as in the countdown: a non-positive delay means the live has
        // reached its start time.
        long delay = TimeUtil.getDiffSecondsByTimestamps(mStartTime, System.currentTimeMillis());
        // The stream is restarted only when the network is up and the start time has been reached.
        // Before the start time a live network only restarts the camera preview. A lost network
        // stops the pusher and shows the no-network dialog.
        if (isConnected && delay <= 0) {
            resetPusher();
        } else if (isConnected) {
            if (mLivePusher != null) {
                mLivePusher.startCameraPreview(mCaptureView);
            }
        } else {
            stopPusher();
            if(mNotNetDialog == null){
                mNotNetDialog = CommonDialog.create(this);
                mNotNetDialog.setContentView(R.layout.dialog_common_confirm_and_cancel);
                mNotNetDialog.setCanceledOnTouchOutside(false);
                mNotNetDialog.setText(R.id.tv_message, "\u4f60\u5f53\u524d\u7684\u7f51\u7edc\u73af\u5883\u4e0d\u4f73\n\u8bf7\u5c3d\u5feb\u66f4\u6362\u7f51\u7edc\u4fdd\u8bc1\u6b63\u5e38\u76f4\u64ad");
                mNotNetDialog.setText(R.id.tv_confirm, "\u8bbe\u7f6e\u7f51\u7edc", getResources().getColor(R.color.black));
                mNotNetDialog.setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(View view, CommonDialog dialog) {
                        switch (view.getId()){
                            case R.id.tv_confirm:
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                break;
                            default:
                                break;
                        }
                        // hide keeps the dialog for reuse; onDestroy dismisses it.
                        dialog.hide();
                    }
                });
            }
            mNotNetDialog.show();
        }
    }

    private void closeTipsDialog(){
        // A new dialog is built on each call. End goes through onClickClose and reconnect goes
        // through resetPusher, which does nothing if the pusher is already pushing.
        CommonDialog dialog = CommonDialog.create(this);
        dialog.setContentView(R.layout.dialog_common_confirm)
                .setText(R.id.tv_message, "\u76f4\u64ad\u5df2\u65ad\u6d41")
                .setText(R.id.tv_cancel, "\u7ed3\u675f")
                .setText(R.id.tv_confirm, "\u91cd\u8fde")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(View view, CommonDialog dialog) {
                        switch (view.getId()){
                            case R.id.tv_cancel:
                                onClickClose();
                                break;
                            case R.id.tv_confirm:
                                resetPusher();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Receives the reply to the detail request posted in initData on the UI thread; only the first
     * channel is used, matching the limit of 1.
     */
    @OnEvent(name = "event_live_user_live_detail", onBefore = false, ui = true)
    public void onLoadedListLive(ResponsePaging<List<UserLive>> response) {
        // An empty response, or a finished activity, ends the screen. An empty list ends it as
        // well.
        if(ResponsePaging.isNotDataNull(response) && !CommonUtils.isActivityFinished(this)){
            List<UserLive> lives = response.getData().getData();
            if(lives.size() > 0){
                initLiveData(lives.get(0));
            } else {
                ToastUtil.showToast(this, "\u7f3a\u5c11\u5fc5\u8981\u53c2\u6570");
                finish();
            }
        } else {
            ToastUtil.showToast(this, "\u7f3a\u5c11\u5fc5\u8981\u53c2\u6570");
            finish();
        }
    }

    private void recyclePPTMessage(PPTMessage msg){
        // The first call starts the sync timer; later calls only replace the message, so the next
        // tick sends the newest state.
        mCurPPTMessage = msg;
        if(mPPTTimerHelper != null && !mPPTTimerHelper.isStarted()){
            mPPTTimerHelper.start();
        }
    }

    // 提供定时器功能支持
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the tick if the activity has already finished, so no window is shown on a
            // closed screen.
            if(!CommonUtils.isActivityFinished(AnchorLivingActivity.this)){
                long delay = TimeUtil.getDiffSecondsByTimestamps(mStartTime, System.currentTimeMillis());
                if(delay > 0 && delay <= 5){
                    if(mTimerWindow == null){
                        mTimerWindow = new LiveTimerWindow(AnchorLivingActivity.this);
                    }
                    mTimerWindow.setNumber((int)delay);
                    mTimerWindow.show(mLivingStatusTV);
                } else if(delay <= 0){
                    if(mTimerWindow != null){
                        mTimerWindow.dismiss();
                    }
                    mLivingStatusTV.setText("\u76f4\u64ad\u4e2d");
                    // Stops the timer before pushing starts, so this branch runs only once.
                    mLiveTimerHelper.stop();
                    // 开始直播后 继续启动 推流
                    startPusher();
                }
            }
        }
    };
}
