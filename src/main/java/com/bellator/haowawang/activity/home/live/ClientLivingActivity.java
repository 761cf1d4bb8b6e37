/*
 * Runs the viewer side of a live broadcast. initData reads the UserLive from the intent, sets up a
 * TXLivePlayer on the capture view, starts the second play URL, joins the chat group and reports a
 * "join" action. Player callbacks in onPlayEvent toggle the loading view and show end or
 * no-network dialogs. Messages embedded in the stream are decoded as JSON and open or close a PPT
 * page through PPTHelper. Reconnecting the network restarts play. onDestroy reports "exit", quits
 * the group, stops the player and releases the dialog and helper.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.LiveMessage;
import com.bellator.haowawang.activity.home.live.bean.PPTMessage;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.activity.home.live.util.PPTHelper;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.NetworkUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.CommonDialog;

public class ClientLivingActivity extends BaseLivingActivity implements ITXLivePlayListener, DialogInterface.OnKeyListener {

    private static final String TAG = ClientLivingActivity.class.getSimpleName();

    private TXLivePlayConfig mLivePlayConfig;
    private TXLivePlayer mLivePlayer;
    private CommonDialog mNotNetDialog;
    private PPTHelper mPPTHelper;

    private String mPlayUrl;
    private String mLiveId;

    @Override
    protected void initView() {
        mSwitchCameraFL.setVisibility(View.GONE);
        mLivingStatusTV.setText("直播中");
    }

    @Override
    protected void initData() {
        // If the extra is absent, the method returns before the player exists, so mLivePlayer
        // stays null and startPlay, onPause and onResume skip every player call.
        UserLive live = getIntent().getParcelableExtra("live_key_extra_data");
        if (live == null){
            return;
        }
        mLivePlayConfig = new TXLivePlayConfig();
        // Message delivery must be on for stream-embedded messages to arrive as event 2012 in
        // onPlayEvent; the cache time adapts between 1 and 5 seconds.
        mLivePlayConfig.setEnableMessage(true);
        mLivePlayConfig.setAutoAdjustCacheTime(true);
        mLivePlayConfig.setMinAutoAdjustCacheTime(1f);
        mLivePlayConfig.setMaxAutoAdjustCacheTime(5f);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setConfig(mLivePlayConfig);
        // Hardware decoding is only requested above API 16.
        mLivePlayer.enableHardwareDecode(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setPlayerView(mCaptureView);

        // get(1) needs at least two play URLs in the list, or an IndexOutOfBoundsException is
        // thrown.
        mPlayUrl = live.getPlayUrls().get(1);
        mLiveId = live.getHashId();
        startPlay();


        applyJoinGroup(live.getGroupId());

        setUserInfoByMobile(live.getMobile());
        noticeUserAction("join");

        mPPTHelper = new PPTHelper(this, mLiveId);
        mPPTHelper.setOnKeyListener(this);
        mPPTHelper.setClosable(false);
        mPPTHelper.setCanScroll(false);
    }

    @Override
    protected void onFinishLive() {
        Intent intent = new Intent(this, LiveListActivity.class);
        intent.putExtra("live_to_page", "live_page_user_live_list");
        startActivity(intent);
        finish();
    }

    public void startPlay(){
        if (mLivePlayer != null && mPlayUrl != null) {
            // A -1 return from the player is reported as a failure toast; other return values are
            // not checked.
            if (mLivePlayer.startPlay(mPlayUrl, 1) == -1){
                ToastUtil.showToast(this, "播放失败");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mLivePlayer != null){
            mLivePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePlayer != null){
            mLivePlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // The exit report and group quit run before the player stops and before super.onDestroy,
        // while mLiveId and mGroupId are still set.
        noticeUserAction("exit");
        quitGroup(mGroupId);
        if (mLivePlayer != null){
            mLivePlayer.stopPlay(true);
        }
        if (mNotNetDialog != null){
            mNotNetDialog.dismiss();
        }
        PPTHelper.destroy(mPPTHelper);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the base class close flow instead of the default finish.
        super.onClickClose();

    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        String playEventLog = "receive event: " + event + ", " + param.getString("EVT_MSG");
        Log.d(TAG, playEventLog);
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//视频播放开始
            hideLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT){//播放结束或网络断开
            PPTHelper.closePPT(mPPTHelper);
            hideLoading();
            if (NetworkUtils.isConnect(this)) {
                closeTipsDialog();
            }else {
                onNetworkStatus(false);
            }
        } else if(event == TXLiveConstants.PLAY_EVT_PLAY_LOADING){//加载中
            PPTHelper.closePPT(mPPTHelper);
            showLoading();
        } else if (event == 2012){//收到的 SEI 消息
            try {
                String string = new String(param.getByteArray("EVT_GET_MSG"), "UTF-8");
                onReceiveMessage(string);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onNetworkStatus(boolean isConnected) {
        if (isConnected){
            startPlay();
        }else {
            // The dialog is built once and cached. Its click handler hides rather than dismisses
            // it, so later disconnects show the same instance again.
            if (mNotNetDialog == null){
                mNotNetDialog = CommonDialog.create(this);
                mNotNetDialog
                        .setContentView(R.layout.dialog_common_confirm_and_cancel)
                        .setText(R.id.tv_message, "你当前的网络环境不佳\n请尽快更换网络保证正常直播")
                        .setText(R.id.tv_confirm, "设置网络", getResources().getColor(R.color.black))
                        .setCanceledOnTouchOutside(false)
                        .setOnClickListener(new CommonDialog.OnClickListener() {
                            @Override
                            public void onDialogClick(View view, CommonDialog dialog) {
                                switch (view.getId()){
                                    case R.id.tv_confirm:
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        break;
                                    default:
                                        break;
                                }
                                dialog.hide();
                            }
                        });
            }
            mNotNetDialog.show();
        }
    }

    /**
     * A new dialog is built on every call. "重连" retries startPlay, and "结束" leaves through
     * onFinishLive to the live list.
     */
    private void closeTipsDialog(){
        CommonDialog.create(this).setContentView(R.layout.dialog_common_confirm_and_cancel)
                .setText(R.id.tv_message, "直播已结束或者断流\n您可以选择其他直播或者观看直播回放")
                .setText(R.id.tv_cancel, "结束")
                .setText(R.id.tv_confirm, "重连")
                .setCanceledOnTouchOutside(false)
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(View view, CommonDialog dialog) {
                        switch (view.getId()){
                            case R.id.tv_confirm:
                                startPlay();
                                break;
                            case R.id.tv_cancel:
                                onFinishLive();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 处理视频流中收到的消息
     */
    private void onReceiveMessage(String msg) throws Exception{
        // Only the type "message_live_type_ppt" is handled; other types are ignored. Its content
        // is itself a JSON string parsed into PPTMessage. open == 1 opens the given page with a
        // fallback text, and any other value closes the PPT.
        Gson gson = new Gson();
        LiveMessage liveMessage = gson.fromJson(msg, LiveMessage.class);
        switch (liveMessage.getType()){
            case "message_live_type_ppt":
                PPTMessage ppt = new Gson().fromJson(liveMessage.getContent(), PPTMessage.class);
                if (ppt.getOpen() == 1){
                    PPTHelper.openPPT(mPPTHelper, ppt.getPage(), "暂时木有ppt哦!");
                } else {
                    PPTHelper.closePPT(mPPTHelper);
                }
                break;
        }
    }

    /**
     * Sends the live hash id and the action string ("join" or "exit") as URL parameters to the
     * user-action endpoint.
     */
    private void noticeUserAction(String action){
        postEvent(false, Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("type", action)
                .setUrl("https://api.shop-service.example/hxe_cashier/live/userActionSubmit"));
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return true;
            }
            default:{
                return false;
            }
        }
    }

}
