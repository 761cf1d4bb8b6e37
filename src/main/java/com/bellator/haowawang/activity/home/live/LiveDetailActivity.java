/*
 * Shows one live broadcast's details and, for its owner, the controls to start it, change its
 * settings or upload course material. The data comes either from a LiveInfo passed in the intent
 * or from a detail request by id, whose reply reaches onCreatedLive. Both paths end in initData,
 * which fills the views, records the start time and starts a TimerHelper. That helper runs
 * mTimerRunnable to refresh the countdown. onPause, onResume and onDestroy pause, resume and stop
 * the helper once initData has created it.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.bean.LiveInfo;
import com.bellator.haowawang.activity.home.live.util.TimerHelper;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.share.ShareDialog;
import com.bellator.haowawang.share.ShareItem;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.wxapi.WXEntryActivity;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/************************************************************
 * @name :直播详情
 ************************************************************/
public class LiveDetailActivity extends ActionBarActivity implements ShareDialog.OnItemClickListener {

    @InjectView(id = R.id.iv_cover)
    ImageView mCover;
    @InjectView(id = R.id.tv_live_title)
    TextView mTitleTV;
    @InjectView(id = R.id.tv_live_time)
    TextView mTimeTV;
    @InjectView(id = R.id.tv_live_study)
    TextView mTimesTV;

    @InjectView(id = R.id.fl_live_start, click = "onClickStart")
    FrameLayout mLiveStartFL;

    @InjectView(id = R.id.tv_live_brief)
    TextView mLiveBriefTV;

    @InjectView(id = R.id.rl_empty_brief)
    RelativeLayout mEmptyBriefRL;

    @InjectView(id = R.id.ll_bottom_bar)
    LinearLayout mBottomBarLL;

    @InjectView(id = R.id.liner_setting_layout, click = "onClickSetting")
    LinearLayout mSettingLL;

    @InjectView(id = R.id.liner_share_layout, click = "onClickShare")
    LinearLayout mShareLL;

    @InjectView(id = R.id.liner_course_layout, click = "onClickCourse")
    LinearLayout mCourseLL;

    @InjectView(id = R.id.rl_guide)
    RelativeLayout mGuideContainerRL;

    @InjectView(id = R.id.tv_timer)
    TextView mTimerTV;

    @InjectView(id = R.id.btn_guide_know, click = "onClickGuideKnow")
    Button mGuideKnowBtn;

    /**
     * Taken from the "live_key_live_id" extra or from the LiveInfo's hash id. It is passed on to
     * the course upload and anchor screens.
     */
    private String mLiveId;
    /**
     * Compared with the signed-in user's id to decide whether the owner controls are shown.
     */
    private String mWangId;

    private LiveInfo mLiveInfo;
    private ShareDialog mShareDialog;

    /**
     * Start time after TimeUtils.convertLongTimestamps; the countdown compares it with
     * System.currentTimeMillis(). It stays 0 until initData runs.
     */
    private long mStartTime;

    /**
     * Null until initData runs, so every lifecycle hook checks for null before using it.
     */
    private TimerHelper mTimerHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        this.setTitle("直播详情");

        Intent data = getIntent();
        // The guide overlay appears only when the flag is present and true; if it is missing, the
        // default is false.
        if (data.getBooleanExtra("live_key_guide_course", false)) {
            mGuideContainerRL.setVisibility(View.VISIBLE);
        }

        if (data.hasExtra("live_key_wang_id")) {
            mWangId = data.getStringExtra("live_key_wang_id");
            // The emptiness check comes first, so a missing or empty id never reaches equals and
            // the bottom bar stays hidden.
            if (!TextUtils.isEmpty(mWangId) && mWangId.equals(userinfo.getHaoWaWangId())) {
                mBottomBarLL.setVisibility(View.VISIBLE);
            }
        }


        // A parcelled LiveInfo takes priority over an id: when both extras exist, no network
        // request is made.
        if (data.hasExtra("live_key_live_info")) {
            initData((LiveInfo) getIntent().getParcelableExtra("live_key_live_info"));
        } else if (data.hasExtra("live_key_live_id")) {
            String liveId = data.getStringExtra("live_key_live_id");
            mLiveId = liveId;
            // With an empty id nothing is requested and the views keep their layout defaults.
            if (!TextUtils.isEmpty(liveId)) {
                // The reply is posted under "event_live_get_detail" and handled by onCreatedLive.
                postEvent(Param.newTokenInstance().addUrlParam("hash_id", liveId)
                        .setUrl("https://api.live-service.example/hxe_cashier/live/channelDetail")
                        .setEventName("event_live_get_detail")
                        .setConvertType(Response.getType(LiveInfo.class)));
            }
        }
    }

    private void initData(LiveInfo liveInfo) {
        // Overwrites any id set earlier with the hash id carried by the info.
        mLiveId = liveInfo.getHashId();
        mLiveInfo = liveInfo;

        ImageLoaderUtil.disPlay(mLiveInfo.getCover(), mCover);
        mTitleTV.setText(mLiveInfo.getTitle());
        // Converts the same start time as mStartTime on the next line; the two must stay in step
        // so the label and the countdown agree.
        mTimeTV.setText(String.format("时间：%s", TimeUtils.getDateAndInclinedSplit(TimeUtils.convertLongTimestamps(mLiveInfo.getStartTime()))));
        mStartTime = TimeUtils.convertLongTimestamps(mLiveInfo.getStartTime());

        // TextUtils.equals accepts null on either side and has no emptiness test, unlike the
        // bottom-bar check in initView.
        if (TextUtils.equals(mWangId, userinfo.getHaoWaWangId())) {
            mLiveStartFL.setVisibility(View.VISIBLE);
        }

        // An empty intro shows the placeholder layout instead, and the brief text view is left
        // untouched.
        if (TextUtils.isEmpty(mLiveInfo.getIntro())) {
            mEmptyBriefRL.setVisibility(View.VISIBLE);
        } else {
            mLiveBriefTV.setText(mLiveInfo.getIntro());
        }

        // Each call to initData builds a fresh helper wired to mTimerRunnable. The pause, resume
        // and stop hooks act on whichever helper was assigned last.
        mTimerHelper = new TimerHelper(0L, 1000L, TimerHelper.Type.UI);
        mTimerHelper.callback(mTimerRunnable);
        mTimerHelper.start();
    }

    public void onClickShare() {
        ToastUtil.showToast("该功能暂未开放");
    }


    public void onClickCourse() {
        Intent intent = new Intent();
        intent.setClass(this, UploadCourseActivity.class);
        intent.putExtra("live_key_live_id", mLiveId);
        startActivity(intent);
    }

    public void onClickSetting() {
        Intent intent = new Intent();
        intent.setClass(this, LiveSettingActivity.class);
        intent.putExtra("live_key_live_info", mLiveInfo);
        // Request code 100 pairs with onActivityResult, which closes this screen when settings
        // return RESULT_OK.
        startActivityForResult(intent, 100);
    }

    public void onClickStart() {
        Intent intent = new Intent();
        intent.setClass(this, AnchorLivingActivity.class);
        intent.putExtra("live_key_live_id", mLiveId);
        startActivity(intent);
    }

    public void onClickGuideKnow() {
        mGuideContainerRL.setVisibility(View.GONE);
    }

    // Ticks every second and shows the countdown until the live starts
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Before the start, it shows the gap from now to mStartTime; for example, a start 90
            // 000 ms away is formatted by getBothTimeDiffValue. From the start onward it shows a
            // fixed zero text, so the display never counts below zero.
            if (System.currentTimeMillis() < mStartTime) {
                String diffTimeFormat = TimeUtil.getBothTimeDiffValue(mStartTime, System.currentTimeMillis());
                updateTimer("距离直播时间: " + diffTimeFormat, mTimerTV);
            } else {
                updateTimer("距离直播时间: 00时00分00秒", mTimerTV);
            }
        }

        // The null check keeps a tick from touching a missing view.
        private void updateTimer(String text, TextView timer) {
            if (timer != null) {
                timer.setText(text);
            }
        }
    };


    /**
     * Looks up the tapped item by position; only the WEI_XIN_CIRCLE type opens a screen, and other
     * types do nothing.
     */
    @Override
    public void onItemClick(View target, int position, int id) {
        ShareItem item = mShareDialog.getShareItem(position);
        switch (item.getType()) {

            case WEI_XIN_CIRCLE:
                startActivity(new Intent(LiveDetailActivity.this, WXEntryActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request (code 100) with RESULT_OK closes this detail screen; a
        // cancelled settings screen leaves it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimerHelper != null) {
            mTimerHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTimerHelper != null) {
            mTimerHelper.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the helper so the runnable no longer fires for a destroyed screen.
        if (mTimerHelper != null) {
            mTimerHelper.stop();
        }

        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    /**
     * Receives the reply to the request posted in initView. The id used for that request is
     * written onto the data, so initData's mLiveId assignment keeps the same id. An empty reply
     * leaves the screen unfilled.
     */
    @OnEvent(name = "event_live_get_detail", onBefore = false, ui = true)
    public void onCreatedLive(Response<LiveInfo> response) {
        if (Response.isNotDataNull(response)) {
            response.getData().setHashId(mLiveId);
            initData(response.getData());
        }
    }
}
