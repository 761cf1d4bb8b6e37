/*
 * Lets the host edit a live stream's title, intro and start time, or close the stream. onCreate
 * reads the LiveInfo extra, fills the fields and then builds the time picker once. onClickSave and
 * onClickCloseLive post requests whose results return by event name to onEditedLive and
 * onClosedLive. mSelectDate is the shared state: it starts from the existing start time, is
 * replaced only by a picked time that passes checkTime, and is checked again on save.
 */
package com.bellator.haowawang.activity.home.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.bean.LiveInfo;
import com.bellator.haowawang.data.BaseResponse;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 直播设置（直播详情页进入，"live_key_live_info" 为当前直播）：修改标题、简介和开始时间，或关闭直播。
 * 保存或关闭成功后以 RESULT_OK 返回，详情页随之关闭
 */
public class LiveSettingActivity extends ActionBarActivity {

    @InjectView(id = R.id.et_live_title)
    EditText mLiveTitleET;
    @InjectView(id = R.id.et_live_brief)
    EditText mLiveBriefET;
    @InjectView(id = R.id.tv_choose_time, click = "onClickChooseTime")
    TextView mChooseTimeTV;
    @InjectView(id = R.id.btn_save_live, click = "onClickSave")
    Button mSaveBtn;
    @InjectView(id = R.id.btn_close_live, click = "onClickCloseLive")
    Button mCloseBtn;

    /**
     * This is null only if the extra was missing, and in that case onCreate finishes before any
     * other method can use it.
     */
    private LiveInfo mLiveInfo;
    private TimePickerView pvTime;
    /**
     * Stays null when the live stream has no usable start time and nothing has been picked yet. In
     * that case checkTime refuses the save.
     */
    private Date mSelectDate;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("直播设置");
        mLiveInfo = getIntent().getParcelableExtra("live_key_live_info");
        // The return after finish is needed, because finish does not stop onCreate and the next
        // lines would dereference null.
        if (mLiveInfo == null) {
            ToastUtil.showToast(this, "缺少必要参数");
            finish();
            return;
        }
        mLiveTitleET.setText(mLiveInfo.getTitle());
        mLiveBriefET.setText(mLiveInfo.getIntro());
        // 详情中的开始时间是秒级时间戳
        long startTime = TimeUtils.convertLongTimestamps(mLiveInfo.getStartTime());
        // A value of 0 or less means there is no usable time. The text view then keeps its layout
        // default and mSelectDate stays null.
        if (startTime > 0) {
            mSelectDate = new Date(startTime);
            mChooseTimeTV.setText(TimeUtils.getTime(startTime));
        }
        // Must run after mSelectDate is set, so the picker opens at the existing start time
        // instead of the current time.
        initTimePicker();
    }

    private void initTimePicker() {
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(mSelectDate == null ? new Date() : mSelectDate);
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A rejected time leaves the previous selection and its text untouched. checkTime
                // has already shown the toast.
                if (checkTime(date)) {
                    mSelectDate = date;
                    mChooseTimeTV.setText(TimeUtils.getTime(date.getTime()));
                }
            }
        });
    }

    public void onClickChooseTime() {
        pvTime.show();
    }

    private boolean checkTime(Date date) {
        // Null counts as invalid, which covers saving before any time was chosen. A time equal to
        // the current moment is also rejected. Because the comparison uses the clock at call time,
        // an unchanged start time that has since passed will fail on save.
        if (date == null || date.getTime() <= System.currentTimeMillis()) {
            ToastUtil.showToast(this, "直播时间必须大于当前时间");
            return false;
        }
        return true;
    }

    /**
     * 与创建直播相同的校验和字段，开始时间按创建时的文本格式提交
     */
    public void onClickSave() {
        // Only the trimmed title is checked for emptiness. The untrimmed text is what gets sent.
        if (TextUtils.isEmpty(mLiveTitleET.getText().toString().trim())) {
            ToastUtil.showToast(this, "标题不能为空");
            return;
        }
        // The time is checked again here because it may have passed since it was picked.
        if (!checkTime(mSelectDate)) {
            return;
        }
        // start_time is taken from the text view, not from mSelectDate. The text therefore must
        // always be the TimeUtils.getTime form of the selected date, and onTimeSelect and onCreate
        // update both together.
        postEvent(Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveInfo.getHashId())
                .addUrlParam("title", mLiveTitleET.getText().toString())
                .addUrlParam("intro", mLiveBriefET.getText().toString())
                .addUrlParam("start_time", mChooseTimeTV.getText().toString())
                .setUrl(UrlConfig.REST_LIVE_CHANNEL_EDIT)
                .setEventName("event_live_edit")
                .setRequestType(Param.RequestType.JSON)
                .setConvertType(BaseResponse.class));
    }

    /**
     * 确认后把直播频道状态改为关闭，与主播结束直播时发送的状态相同
     */
    public void onClickCloseLive() {
        new AlertDialog.Builder(this)
                .setMessage("确定关闭此直播?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the edit request, this one sets no JSON request type, so it uses
                        // whatever Param defaults to.
                        postEvent(Param.newTokenInstance()
                                .addUrlParam("hash_id", mLiveInfo.getHashId())
                                .addUrlParam("status", "close")
                                .setUrl(UrlConfig.REST_LIVE_UPDATE_CHANNEL_STATUS)
                                .setEventName("event_live_close")
                                .setConvertType(BaseResponse.class));
                    }
                })
                .show();
    }

    @OnEvent(name = "event_live_edit", onBefore = false, ui = true)
    public void onEditedLive(BaseResponse response) {
        // On failure the screen stays open with the user's edits, so saving can be retried.
        if (BaseResponse.isSuccess(response)) {
            ToastUtil.showToast(this, "保存成功");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showToast(this, "保存失败");
        }
    }

    @OnEvent(name = "event_live_close", onBefore = false, ui = true)
    public void onClosedLive(BaseResponse response) {
        if (BaseResponse.isSuccess(response)) {
            ToastUtil.showToast(this, "直播已关闭");
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showToast(this, "关闭失败");
        }
    }
}
