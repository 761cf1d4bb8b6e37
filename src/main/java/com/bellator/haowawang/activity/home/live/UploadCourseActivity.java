/*
 * Lets the user attach one PPT or PPTX file as course material to a live session, then tracks its
 * server-side transcoding. onCreate posts a fetch of any existing attachment; the picker result
 * feeds a multipart upload with a progress bar, and a successful upload registers the file through
 * an "add" request. A transcoding-pending state starts a TimerHelper whose callback re-queries the
 * attachment and pauses the timer once a final status arrives. mFileName and mFilePath are shared:
 * they are filled by the fetch or by the upload, and read by the delete request.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.bean.Attachment;
import com.bellator.haowawang.activity.home.live.util.TimerHelper;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.CallModel;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.util.okhttp3.SimpleUICallback;
import com.bellator.haowawang.util.okhttp3.UIProgressRequestListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 上传课件页面（只能上传一个文件）
 */
public class UploadCourseActivity extends ActionBarActivity {

    @InjectView(click = "onClickClear", id = R.id.iv_clear)
    ImageView mPPTClearIV;

    @InjectView(id = R.id.ll_ppt_container)
    LinearLayout mPPTContainerLL;

    @InjectView(id = R.id.tv_ppt_name)
    TextView mPPTNameTV;

    @InjectView(id = R.id.pb_progress)
    ProgressBar mProgressPB;


    @InjectView(click = "onClickUpload", id = R.id.btn_upload)
    Button mUploadBtn;

    @InjectView(id = R.id.ll_status_container)
    LinearLayout mStatusContainerLL;

    @InjectView(id = R.id.iv_status_icon)
    ImageView mStatusIconIV;

    @InjectView(id = R.id.tv_status_text)
    TextView mStatusTextTV;

    /**
     * Read from the intent in onCreate and sent as hash_id with every attachment request.
     */
    String mLiveId;
    /**
     * Local file name after an upload, or the server name after the fetch; used for display and
     * for the delete.
     */
    String mFileName;
    /**
     * Server-side path, taken from the upload response's data.src or from the fetched attachment;
     * the delete request must send it.
     */
    String mFilePath;

    /**
     * Created stopped-or-running per TimerHelper's own rules; this class only resumes it while
     * transcoding is pending, pauses it on a final status, and stops it in onDestroy.
     */
    TimerHelper mTimerHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_upload_course;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLiveId = getIntent().getStringExtra("live_key_live_id");

        // mCheckStatusRunnable is the callback, so each timer tick issues one status query.
        mTimerHelper = new TimerHelper(0, 10000, TimerHelper.Type.SYNC);
        mTimerHelper.callback(mCheckStatusRunnable);

        initView();
    }

    private void initView() {
        setTitle("上传课件");

        postEvent(Param.newTokenInstance()
                .addUrlParam("type", "doc")
                .addUrlParam("hash_id", mLiveId)
                .setUrl("https://api.example/hxe_cashier/live/getChannelAttachment")
                .setEventName("event_live_get_attachment")
                .setConvertType(Response.getListOfType(Attachment.class)));
    }

    /**
     * Sends whatever name and path are current, so it depends on a prior fetch or upload having
     * filled them.
     */
    public void onClickClear() {
        postEvent(false, Param.newTokenInstance()
                .addUrlParam("act", "del")
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("file_path", mFilePath)
                .addUrlParam("name", mFileName)
                .setUrl("https://api.example/hxe_cashier/live/updateChannelAttachment")
                .setEventName("event_live_delete_attachment")
                .setConvertType(Response.class));
    }

    /**
     * Request code 100 must match the check in onActivityResult. Single mode plus the extension
     * filter limit the pick to one PPT or PPTX file.
     */
    public void onClickUpload() {
        new LFilePicker()
                .withActivity(this)
                .withMultipleMode(false)
                .withIconStyle(1)
                .withNotFoundBooks("至少选择一个文件")
                .withRequestCode(100)
                .withFileFilter(new String[]{".ppt", ".pptx"})
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            List<String> list = data.getStringArrayListExtra("paths");
            // Only the first path is uploaded. The upload button is disabled until the request
            // fails or the attachment is deleted, which blocks a second upload in flight.
            if (list != null && list.size() > 0) {
                upload(list.get(0));
                mProgressPB.setVisibility(View.VISIBLE);
                mUploadBtn.setEnabled(false);
            }
        }
    }

    private void upload(String path) {
        final File pptFile = new File(path);
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", BooleanConfig.getLoginToken(OrderApplication.getContext()));
        // The file goes under the part name pptFile with the token in the same multipart map.
        params.put("type", "3");
        params.put("pptFile", pptFile);

        OkHttpUtil.upLoadFile("https://api.example/rest/ApiCMerchantPatrol/uploadFile", params,
                new SimpleUICallback() {
                    @Override
                    public void onUISuccess(String source) {
                        JsonObject sourceJsonObj = new JsonParser().parse(source).getAsJsonObject();
                        // A false result is treated like a network failure. On true, the returned
                        // src becomes mFilePath and the file is registered with the live session
                        // by the add request.
                        boolean result = sourceJsonObj.get("result").getAsBoolean();
                        if (result) {
                            mFileName = pptFile.getName();
                            mFilePath = sourceJsonObj.get("data").getAsJsonObject().get("src").getAsString();

                            postEvent(false, Param.newTokenInstance()
                                    .addUrlParam("act", "add")
                                    .addUrlParam("hash_id", mLiveId)
                                    .addUrlParam("file_path", mFilePath)
                                    .addUrlParam("name", mFileName)
                                    .setUrl("https://api.example/hxe_cashier/live/updateChannelAttachment")
                                    .setEventName("event_live_add_attachment")
                                    .setConvertType(Response.class));
                        } else {
                            onUploadError();
                        }
                    }

                    @Override
                    public void onUIFailure(CallModel source) {
                        onUploadError();
                    }

                    // Restores the picker path: re-enables upload and hides the progress bar.
                    void onUploadError() {
                        ToastUtil.showToast(OrderApplication.getContext(), "上传失败");
                        mUploadBtn.setEnabled(true);
                        mProgressPB.setVisibility(View.GONE);
                    }
                },
                new UIProgressRequestListener() {
                    @Override
                    public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                        // The multiplication happens before the division in long arithmetic, so
                        // precision is kept. For example, 512000 of 2048000 bytes gives 25.
                        mProgressPB.setProgress((int) (100 * bytesWrite / contentLength));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTimerHelper != null) {
            // Stops the polling so no further status requests outlive the activity.
            mTimerHelper.stop();
        }
    }

    @OnEvent(name = "event_live_add_attachment", onBefore = false, ui = true)
    public void onUploadAttachment(Response response) {
        // Registration done, so the upload bar is hidden either way. On success the spinning
        // status icon starts and polling resumes until transcoding finishes.
        mProgressPB.setVisibility(View.GONE);
        if (Response.isNotDataNull(response)) {
            mPPTContainerLL.setVisibility(View.VISIBLE);
            mPPTNameTV.setText(mFileName);

            mStatusContainerLL.setVisibility(View.VISIBLE);
            // Clears any earlier transcoding-failure error left on the status text.
            mStatusTextTV.setError(null);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_live_course_status);
            mStatusIconIV.startAnimation(anim);

            resumeTimer();
        } else {
            ToastUtil.showToast(this, "上传失败");
            mUploadBtn.setEnabled(true);
        }
    }

    @OnEvent(name = "event_live_delete_attachment", onBefore = false, ui = true)
    public void onDeleteAttachment(Response response) {
        // Also requires the activity to be alive before touching views; otherwise it falls through
        // to the failure toast.
        if (Response.isNotDataNull(response) && !CommonUtils.isActivityFinished(this)) {
            mPPTContainerLL.setVisibility(View.GONE);
            mUploadBtn.setEnabled(true);
        } else {
            ToastUtil.showToast(this, "删除失败");
        }
    }

    @OnEvent(name = "event_live_get_attachment", onBefore = false, ui = true)
    public void onGotAttachment(Response<List<Attachment>> response) {
        // Only the first attachment is considered. The upload button is made visible only here,
        // after a successful fetch, whatever the attachment state.
        if (Response.isSuccess(response)) {
            List<Attachment> data = response.getData();
            if (data != null && data.size() > 0) {
                Attachment attachment = data.get(0);
                mFileName = attachment.getName();
                mFilePath = attachment.getPath();

                mPPTNameTV.setText(mFileName);
                mPPTContainerLL.setVisibility(View.VISIBLE);

                // 0: 转码中, 1: 转码成功, 其他: 转码失败
                if (attachment.getType() == 0) {
                    // Upload stays disabled while transcoding, and polling resumes to watch for a
                    // final state.
                    mUploadBtn.setEnabled(false);
                    mStatusContainerLL.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_live_course_status);
                    mStatusIconIV.startAnimation(anim);

                    resumeTimer();
                } else if (attachment.getType() == 1) {
                    // Transcoded: only then is the clear icon shown, and upload stays disabled
                    // until a delete succeeds.
                    mPPTClearIV.setVisibility(View.VISIBLE);
                    mUploadBtn.setEnabled(false);

                    pauseTimer();
                } else {
                    mStatusContainerLL.setVisibility(View.VISIBLE);
                    // Failure re-enables upload so the user can pick another file; polling stops.
                    mStatusTextTV.setError("转码失败");
                    mUploadBtn.setEnabled(true);

                    pauseTimer();
                }

            } else {
                mUploadBtn.setEnabled(true);
            }

            mUploadBtn.setVisibility(View.VISIBLE);
        }
    }

    private void pauseTimer() {
        if (mTimerHelper != null) {
            mTimerHelper.pause();
        }
    }

    private void resumeTimer() {
        if (mTimerHelper != null) {
            mTimerHelper.resume();
        }
    }

    /**
     * Goes straight through OkHttpUtil instead of the event bus, so results land in mUICallback
     * rather than onGotAttachment.
     */
    private Runnable mCheckStatusRunnable = new Runnable() {
        @Override
        public void run() {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", BooleanConfig.getLoginToken(OrderApplication.getContext()));
            params.put("type", "doc");
            params.put("hash_id", mLiveId);

            OkHttpUtil.okHttpPost("https://api.example/hxe_cashier/live/getChannelAttachment",
                    params, mUICallback);
        }
    };

    private SimpleUICallback mUICallback = new SimpleUICallback() {
        @Override
        public void onUISuccess(String source) {
            // Type 0 keeps the timer running for the next tick. Any final type stops the spinner
            // and pauses polling.
            Response<List<Attachment>> response = new Gson().fromJson(source, Response.getListOfType(Attachment.class));
            if (response.isResult() && response.getData() != null) {
                List<Attachment> list = response.getData();
                if (list != null && list.size() > 0) {
                    Attachment attachment = list.get(0);
                    if (attachment.getType() == 0) {
                        // continue checking, do nothing here.
                    } else if (attachment.getType() == 1) {
                        mStatusIconIV.clearAnimation();
                        // On success the status row is hidden and the clear icon appears; upload
                        // stays disabled until a delete.
                        mStatusContainerLL.setVisibility(View.GONE);
                        mPPTClearIV.setVisibility(View.VISIBLE);

                        pauseTimer();
                    } else {
                        mStatusIconIV.clearAnimation();
                        mStatusTextTV.setError("转码失败");
                        mUploadBtn.setEnabled(true);

                        pauseTimer();
                    }
                }
            }
        }

        @Override
        public void onUIFailure(CallModel source) {
        }
    };
}
