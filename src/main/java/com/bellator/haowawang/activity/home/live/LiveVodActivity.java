/*
 * Plays back the first recorded file of a live session in a video view, with a top bar (title,
 * back, PPT button) and a bottom bar (play toggle, seek bar, times) that slide in on a tap and
 * slide out after five seconds. onCreate builds the player and then calls init, which binds the
 * view and reports a join action; the player's event callback drives the seek bar, time labels,
 * tips overlay and the large replay overlay. The play icon's activated state is the shared record
 * of whether playback should be running, and pause, resume and the event handler all read or set
 * it. Dragging the seek bar detaches the play listener until the drag ends, so progress events
 * cannot move the bar under the finger.
 */
package com.bellator.haowawang.activity.home.live;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.activity.home.live.util.PPTHelper;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.task.reset.Param;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 直播视频回放页面
 * 1、获取传进来的 live 数据
 * 2、取出回放文件 UserLive.RecordFile
 * 3、设置播放的容器 TXCloudVideoView
 * 4、设置 title
 * 5、设置 ppt
 */
public class LiveVodActivity extends BaseActivity implements ITXLivePlayListener, SeekBar.OnSeekBarChangeListener {

    @InjectView(id = R.id.fl_tips_container)
    FrameLayout mTipsContainerFL;

    @InjectView(id = R.id.pb_loading)
    ProgressBar mLoadingPB;

    @InjectView(id = R.id.tv_text_tips)
    TextView mTipsTV;

    @InjectView(id = R.id.fl_top)
    FrameLayout mTopFL;

    @InjectView(id = R.id.tv_title)
    TextView mTitleTV;

    @InjectView(click = "onBackClick", id = R.id.iv_back)
    ImageView mBackIV;

    @InjectView(click = "onVideoViewClick", id = R.id.video_view)
    TXCloudVideoView mCaptureView;

    @InjectView(click = "onPPTClick", id = R.id.btn_ppt)
    Button mPPTBtn;

    @InjectView(id = R.id.ll_bottom)
    LinearLayout mBottomLL;

    @InjectView(click = "onPlayClick", id = R.id.iv_vod_play)
    ImageView mVodPlayIV;

    @InjectView(id = R.id.sb_play)
    SeekBar mVodSeekBar;

    @InjectView(id = R.id.tv_play_time)
    TextView mPlayTimeTV;

    @InjectView(id = R.id.tv_duration)
    TextView mDurationTV;

    @InjectView(click = "onPlusPlayClick", id = R.id.fl_void_play)
    FrameLayout mPlusPlayFL;

    TXVodPlayConfig mVodPlayConfig;

    /**
     * Stays null when onCreate returns early for lack of a record file, so the handlers that touch
     * the player check it first.
     */
    TXVodPlayer mVodPlayer;
    /**
     * Set in init before PPTHelper is built and before the join notice, both of which read it.
     */
    String mLiveId;

    PPTHelper mPPTHelper;

    UserLive.RecordFile mRecordFile;
    /**
     * Last duration reported by a progress event; the seek on drag-end scales against it, so a
     * seek before any progress event scales against zero.
     */
    int mDuration;

    /**
     * Lets the first PLAY_BEGIN reveal the control bars once, without showing them again after
     * replays.
     */
    boolean mFirstPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 拿到 live
        UserLive live = (UserLive) getIntent().getParcelableExtra("live_key_extra_data");
        // Returning here skips player creation, leaving mVodPlayer null; onDestroy relies on that
        // to skip the exit notice.
        if (live == null || live.getRecordFiles() == null || live.getRecordFiles().size() <= 0) {
            showTips("未获取到视频");
            return;
        }

        // 初始化播放配置
        mVodPlayConfig = new TXVodPlayConfig();
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setConfig(mVodPlayConfig);
        // Hardware decoding is requested only above API 16.
        mVodPlayer.enableHardwareDecode(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN);
        mVodPlayer.setRenderMode(1);
        mVodPlayer.setPlayListener(this);

        // 初始化参数
        init(live);

        // 创建 PPTHelper 对象
        mPPTHelper = new PPTHelper(mContext, mLiveId);
    }

    private void init(UserLive live) {
        // 初始化参数
        mFirstPlay = true;

        // 取出回放文件
        mRecordFile = live.getRecordFiles().get(0);
        mVodPlayer.setPlayerView(mCaptureView);
        mTitleTV.setText(live.getTitle());
        mPlusPlayFL.setVisibility(View.VISIBLE);
        mVodSeekBar.setOnSeekBarChangeListener(this);
        mLiveId = live.getHashId();
        noticeUserAction("join");
    }

    private void noticeUserAction(String actionName) {
        postEvent(false, Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("type", actionName)
                .setUrl("https://api.example/hxe_cashier/live/userActionSubmit"));
    }

    /**
     * Runs only when no animation is attached to the target, so repeated taps during a slide do
     * nothing. When the slide ends, the exit runnable is scheduled 5000 ms later, which gives the
     * auto-hide.
     */
    private void startEnterAnim(final View target, @AnimRes int animId, final Runnable exitTimePackRunnable) {
        if (target.getAnimation() == null) {
            Animation animation = AnimationUtils.loadAnimation(this, animId);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    target.setVisibility(View.VISIBLE);
                    // The PPT button is tied to the bars' visibility and is hidden again by the
                    // top exit runnable.
                    mPPTBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.clearAnimation();
                    target.postDelayed(exitTimePackRunnable, 5000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            target.startAnimation(animation);
        }
    }

    /**
     * Cancels any pending auto-hide and posts the exit at once, so a tap on visible bars hides
     * them now rather than after the timer.
     */
    private void startExitAnim(View target, Runnable exitTimePackRunnable) {
        if (target.getVisibility() == View.VISIBLE) {
            target.removeCallbacks(exitTimePackRunnable);
            target.post(exitTimePackRunnable);
        }
    }

    /**
     * Toggles: a GONE target slides in and any other state hides. An INVISIBLE target matches
     * neither path and is left as is.
     */
    private void startAnim(View target, @AnimRes int animId, Runnable exitTimePackRunnable) {
        if (target.getVisibility() == View.GONE) {
            startEnterAnim(target, animId, exitTimePackRunnable);
        } else {
            startExitAnim(target, exitTimePackRunnable);
        }
    }

    public void onBackClick() {
        finish();
    }

    /**
     * The activated state of the play icon means "playing"; tapping flips it and pauses or resumes
     * to match.
     */
    public void onPlayClick() {
        if (mVodPlayer == null) {
            return;
        }
        if (mVodPlayIV.isActivated()) {
            mVodPlayIV.setActivated(false);
            mVodPlayer.pause();
        } else {
            mVodPlayIV.setActivated(true);
            mVodPlayer.resume();
        }
    }

    /**
     * Starts the stream from the start of the record file and swaps the large overlay for the
     * loading tip until PLAY_BEGIN arrives.
     */
    public void onPlusPlayClick() {
        if (mVodPlayer == null) {
            return;
        }
        mVodPlayer.startPlay(mRecordFile.getUrl());
        showLoading();
        showTips("加载中...");
        mPlusPlayFL.setVisibility(View.GONE);
    }

    public void onVideoViewClick() {
        startAnim(mTopFL, R.anim.anim_vod_top_enter, mTopExitRunnable);
        startAnim(mBottomLL, R.anim.anim_vod_bottom_enter, mBottomExitRunnable);
    }

    public void onPPTClick() {
        PPTHelper.openPPT(mPPTHelper, "没有上传PPT哦!");
    }

    private void showTipsContainer(boolean show) {
        mTipsContainerFL.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showTips(String tips) {
        showTipsContainer(true);
        mTipsTV.setVisibility(View.VISIBLE);
        mTipsTV.setText(tips);
    }

    private void hideTips() {
        mTipsTV.setVisibility(View.GONE);
    }

    private void showLoading() {
        showTipsContainer(true);
        mLoadingPB.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoadingPB.setVisibility(View.GONE);
    }

    /**
     * Skips when an animation is already attached, so it can't stack on an enter or exit slide in
     * progress. The view becomes GONE only when the slide finishes.
     */
    private Runnable mTopExitRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTopFL.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(LiveVodActivity.this, R.anim.anim_vod_top_exit);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mTopFL.clearAnimation();
                        mTopFL.setVisibility(View.GONE);
                        mPPTBtn.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                mTopFL.startAnimation(animation);
            }
        }
    };

    private Runnable mBottomExitRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBottomLL.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(LiveVodActivity.this, R.anim.anim_vod_bottom_exit);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBottomLL.clearAnimation();
                        mBottomLL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mBottomLL.startAnimation(animation);
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_vod;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes only if the icon says playback was running, so a video the user paused stays
        // paused after returning.
        if (mVodPlayer != null && mVodPlayIV.isActivated()) {
            mVodPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Pending auto-hide runnables are removed first so none fires against a destroyed
        // activity.
        mTopFL.removeCallbacks(mTopExitRunnable);
        mBottomLL.removeCallbacks(mBottomExitRunnable);
        if (mCaptureView != null) {
            mCaptureView.onDestroy();
        }

        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }

        PPTHelper.destroy(mPPTHelper);

        // Sent only when onCreate got as far as sending "join".
        if (mVodPlayer != null) {
            // Mirrors the join sent in init: the player exists only when init ran.
            noticeUserAction("exit");
        }
        super.onDestroy();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // 加载进度
            int loadProgress = param.getInt("EVT_PLAYABLE_DURATION");
            // 播放进度
            int playProgress = param.getInt("EVT_PLAY_PROGRESS");
            // 视频时长
            mDuration = param.getInt("EVT_PLAY_DURATION");

            // Both bars use a 0–100 scale. For example, loaded 30, played 15 and duration 60 give
            // a secondary progress of 50 and a progress of 25.
            mVodSeekBar.setSecondaryProgress((int) (((float) loadProgress / mDuration) * 100));
            mVodSeekBar.setProgress((int) (((float) playProgress / mDuration) * 100));

            mPlayTimeTV.setText(TimeUtil.formatTimeBySeconds(playProgress));
            mDurationTV.setText(TimeUtil.formatTimeBySeconds(mDuration));

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // The first start of playback simulates a tap on the video view, so the bars slide in
            // and then auto-hide after five seconds.
            if (mFirstPlay) {
                mFirstPlay = false;
                mCaptureView.performClick();
            }
            showTipsContainer(false);
            hideTips();
            hideLoading();
            mPlusPlayFL.setVisibility(View.GONE);
            // Marks playback as running so onResume and onPlayClick read the right state.
            mVodPlayIV.setActivated(true);

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // On end the replay overlay returns, pending hides are cancelled, and both bars vanish
            // at once without an exit slide.
            mPlusPlayFL.setVisibility(View.VISIBLE);
            mTopFL.removeCallbacks(mTopExitRunnable);
            mBottomLL.removeCallbacks(mBottomExitRunnable);
            mTopFL.setVisibility(View.GONE);
            mBottomLL.setVisibility(View.GONE);
            mVodPlayIV.setActivated(false);
            showTipsContainer(false);
            hideLoading();

        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            hideLoading();
            showTips("加载失败");
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bars visible while dragging, and detaches the listener so progress events stop
        // overwriting the bar under the finger.
        mTopFL.removeCallbacks(mTopExitRunnable);
        mBottomLL.removeCallbacks(mBottomExitRunnable);
        if (mVodPlayer != null) {
            mVodPlayer.setPlayListener(null);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The auto-hide timers restart from the drag end.
        mTopFL.postDelayed(mTopExitRunnable, 5000);
        mBottomLL.postDelayed(mBottomExitRunnable, 5000);
        if (mVodPlayer != null) {
            // Converts the percentage back to the duration's units. For example, progress 40 with
            // mDuration 300 seeks to 120. The listener is reattached only after the seek is
            // issued.
            mVodPlayer.seek(((float) seekBar.getProgress() / 100) * mDuration);
            mVodPlayer.setPlayListener(this);
        }
    }
}
