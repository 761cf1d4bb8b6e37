/*
 * Builds and submits a scheduled live broadcast. The user uploads a cover image with a progress
 * bar, picks labels fetched at start-up, and chooses a future start time. Invited viewers come
 * back from WatchPersonActivity, and the user must accept the protocol. Requests go through
 * postEvent, and replies arrive at the @OnEvent methods whose name matches the request's event
 * name. onClickCreate validates, copies the form into mLiveInfo and posts it as JSON. On success
 * the server hash id is added and LiveDetailActivity opens with the info.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mabeijianxi.smallvideorecord2.Log;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.bean.LiveInfo;
import com.bellator.haowawang.activity.home.live.bean.LiveLabel;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.SoftKeyBroadManager;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.TypeConverter;
import com.bellator.haowawang.util.okhttp3.CallModel;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;
import com.bellator.haowawang.util.okhttp3.SimpleUICallback;
import com.bellator.haowawang.util.okhttp3.UIProgressRequestListener;
import com.bellator.haowawang.view.flowlayout.FlowLayout;
import com.bellator.haowawang.view.flowlayout.reset.TagAdapter;
import com.bellator.haowawang.view.flowlayout.reset.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class CreateLiveActivity extends ActionBarActivity implements View.OnClickListener, SoftKeyBroadManager.SoftKeyboardStateListener {
    RelativeLayout mUploadCoverRL;
    ImageView mCoverIV;
    TagFlowLayout mLiveTag;
    TextView mChooseTimeTV, mChoosePersonsTV;
    EditText mLiveBriefET, mLiveNameET;
    Button mCreateLiveBtn;
    ProgressBar mProgressPB;
    CheckBox mAgreeProtocolCX;
    RxGalleryFinal mGalleryFinal;

    TagAdapter<LiveLabel> mTagAdapter;
    TimePickerView pvTime;
    /**
     * Set only from the picker when the chosen time is in the future. It is checked again on
     * create, because that time may have passed meanwhile.
     */
    Date mSelectDate;

    SoftKeyBroadManager mSoftKeyBroadManager;
    /**
     * Server-side path of the uploaded cover, taken from the upload response's data.src; it stays
     * null until an upload succeeds.
     */
    String mCover;
    /**
     * Created lazily, either when the viewer picker returns or on a create attempt. It keeps the
     * invitation between picks.
     */
    LiveInfo mLiveInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_create_live;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        setTitle("创建直播");

        mUploadCoverRL = (RelativeLayout) findViewById(R.id.rl_upload_cover);
        mCoverIV = (ImageView) findViewById(R.id.iv_cover);
        mLiveTag = (TagFlowLayout) findViewById(R.id.tag_live);
        mChooseTimeTV = (TextView) findViewById(R.id.tv_choose_time);
        mChoosePersonsTV = (TextView) findViewById(R.id.tv_choose_persons);
        mLiveBriefET = (EditText) findViewById(R.id.et_live_brief);
        mLiveNameET = (EditText) findViewById(R.id.et_live_title);
        mCreateLiveBtn = (Button) findViewById(R.id.btn_create_live);
        mProgressPB = (ProgressBar) findViewById(R.id.pb_progress);
        mAgreeProtocolCX = (CheckBox) findViewById(R.id.ck_agree_protocol);

        // One TextView is inflated per label from tag_open_shop. getLabelIds later reads the
        // adapter's selected items.
        mTagAdapter = new TagAdapter<LiveLabel>() {
            @Override
            public View getView(FlowLayout parent, int position, LiveLabel liveLabel) {
                TextView tagText = (TextView) mLayoutInflater.inflate(R.layout.tag_open_shop, mLiveTag, false);
                tagText.setText(liveLabel.getName());
                return tagText;
            }
        };
        mLiveTag.setAdapter(mTagAdapter);

        initTimePicker();

        mUploadCoverRL.setOnClickListener(this);
        mChoosePersonsTV.setOnClickListener(this);
        mChooseTimeTV.setOnClickListener(this);
        mCreateLiveBtn.setOnClickListener(this);

        findViewById(R.id.tv_protocol).setOnClickListener(this);

        mSoftKeyBroadManager = new SoftKeyBroadManager(getWindow().getDecorView());
        mSoftKeyBroadManager.addSoftKeyboardStateListener(this);

        // Labels are requested once at start-up; the reply arrives in onLoadedLabels through the
        // matching event name.
        postEvent(Param.newTokenInstance()
                .setEventName("event_live_get_label")
                .setUrl("https://api.shop-service.example/hxe_cashier/live/getConfigLabels")
                .setConvertType(Response.getListOfType(LiveLabel.class)));
    }

    private void initTimePicker() {
        pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A rejected time leaves the earlier selection and its text unchanged; checkTime
                // has already shown the toast.
                if (checkTime(date)){
                    mSelectDate = date;
                    mChooseTimeTV.setText(TimeUtils.getTime(date.getTime()));
                }
            }
        });
    }

    public void onClickUploadCover() {
        // A visible progress bar marks an upload in progress, so the gallery is not reopened until
        // that upload ends.
        if (mProgressPB.getVisibility() == View.VISIBLE){
            return;
        }
        if (mGalleryFinal == null){
            mGalleryFinal = RxGalleryFinal.with(this);
        }
        mGalleryFinal.image()
                .radio()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        // Checked again on the result because the bar may have become visible
                        // since the gallery opened. This keeps a single upload running at a time.
                        if (mProgressPB.getVisibility() != View.VISIBLE) {
                            mProgressPB.setVisibility(View.VISIBLE);
                            upLoad(imageRadioResultEvent.getResult().getOriginalPath());
                        }
                    }
                })
                .openGallery();
    }

    public void onClickProtocol(){
        startActivity(new Intent(this, LiveProtocolActivity.class));
    }

    public void onClickCreate(){
        if (checkCreate()){
            setLiveInfo();

            // start_time is the text shown in mChooseTimeTV, formatted by TimeUtils.getTime, not
            // the Date object itself.
            postEvent(Param.newTokenInstance()
                    .addUrlParam("title", mLiveInfo.getTitle())
                    .addUrlParam("cover", mLiveInfo.getCover())
                    .addUrlParam("intro", mLiveInfo.getIntro())
                    .addUrlParam("start_time", mLiveInfo.getStartTime())
                    .addUrlParam("label", mLiveInfo.getLabel())
                    .addUrlParam("invitation", mLiveInfo.getInvitation())
                    .setUrl("https://api.shop-service.example/hxe_cashier/live/channelCreate")
                    .setEventName("event_live_create")
                    .setRequestType(Param.RequestType.JSON)
                    .setConvertType(Response.getMapOfType(String.class, String.class)));
        }
    }

    public boolean checkCreate(){
        // The && chain stops at the first failing check, so only that check's toast appears. For
        // example, an empty title hides any missing-viewer message.
        return checkTitle() && checkInvatation() && checkTime(mSelectDate) && checkAgree();
    }

    public boolean checkTitle(){
        if (TextUtils.isEmpty(mLiveNameET.getText().toString().trim())){
            ToastUtil.showToast(this, "标题不能为空");
            return false;
        }
        return true;
    }

    public boolean checkInvatation(){
        // Requires an invitation with at least one user. That is only possible after
        // WatchPersonActivity returned a non-empty selection.
        if (mLiveInfo == null || mLiveInfo.getInvitation() == null || mLiveInfo.getInvitation().getUserCount() < 1){
            ToastUtil.showToast("请选择观看人");
            return false;
        }
        return true;
    }

    public boolean checkTime(Date date){
        // The time must be strictly later than now; a null date or exactly the current millisecond
        // fails.
        if (date ==null || date.getTime() <= System.currentTimeMillis()){
            ToastUtil.showToast(this, "直播时间必须大于当前时间");
            return false;
        }
        return true;
    }

    public boolean checkAgree(){
        if (!mAgreeProtocolCX.isChecked()){
            ToastUtil.showToast(this, "请阅读服务条款");
            return false;
        }
        return true;
    }

    public void setLiveInfo(){
        if (mLiveInfo == null){
            mLiveInfo = new LiveInfo();
        }
        // The title is stored as typed; only the emptiness check trims it, so "  a " is sent with
        // its spaces.
        mLiveInfo.setTitle(mLiveNameET.getText().toString());
        mLiveInfo.setCover(mCover);
        mLiveInfo.setIntro(mLiveBriefET.getText().toString());
        mLiveInfo.setStartTime(mChooseTimeTV.getText().toString());
        mLiveInfo.setLabel(getLabelIds());
    }

    private void upLoad(final String path) {
        Map<String, Object> fileParam = new HashMap<>();
        // The multipart form carries the login token, type "1" and the image file under imageFile.
        fileParam.put("token", BooleanConfig.getLoginToken(OrderApplication.getContext()));
        fileParam.put("type", "1");
        fileParam.put("imageFile", new File(path));
        OkHttpUtil.upLoadFile("https://api.shop-service.example/rest/ApiCMerchantPatrol/uploadFile", fileParam, new SimpleUICallback() {
            @Override
            public void onUISuccess(String source) {
                Log.d("11234564", "onUISuccess: " + source);
                // The response must hold a boolean "result". When it is true, data.src becomes
                // mCover and the local file is shown as the preview; otherwise the upload counts
                // as failed.
                JsonObject jsonObject = new JsonParser().parse(source).getAsJsonObject();
                if ( jsonObject.get("result").getAsBoolean()) {
                    mCover = jsonObject.get("data").getAsJsonObject().get("src").getAsString();
                    ImageLoaderUtil.disPlay("file://" + path, mCoverIV);
                    mProgressPB.setVisibility(View.GONE);
                } else {
                    onUploadError();
                }
            }

            void onUploadError() {
                ToastUtil.showToast(OrderApplication.getContext(), "上传失败");
                mProgressPB.setVisibility(View.GONE);
            }

            @Override
            public void onUIFailure(CallModel callModel) {
                onUploadError();
            }
        }, new UIProgressRequestListener() {
            @Override
            public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {
                if (done) {
                    mProgressPB.setProgress(100);
                } else {
                    // The multiplication comes before the division so the integer percent keeps
                    // precision: 250 of 1000 bytes gives 100*250/1000 = 25.
                    mProgressPB.setProgress((int) ((100 * bytesWrite) / contentLength));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_protocol:
                onClickProtocol();
                break;
            case R.id.btn_create_live:
                onClickCreate();
                break;
            case R.id.rl_upload_cover:
                onClickUploadCover();
                break;
            case R.id.tv_choose_persons:
                Intent intent = new Intent(mContext, WatchPersonActivity.class);
                // The current invitation, or null, is passed so the picker can start from it;
                // request code 100 is matched in onActivityResult.
                intent.putExtra("live_key_extra_data", mLiveInfo == null ? null : mLiveInfo.getInvitation());
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_choose_time:
                pvTime.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 with data is used. A missing or zero-count
        // invitation clears the stored one and resets the label to "未选择".
        if (requestCode == 100 && resultCode == RESULT_OK && data != null){
            if (mLiveInfo == null){
                mLiveInfo = new LiveInfo();
            }
            LiveInfo.Invitation invitation = data.getParcelableExtra("live_key_extra_data");
            if (invitation != null && invitation.getUserCount() > 0){
                mChoosePersonsTV.setText(invitation.getUserCount()+"人");
                mLiveInfo.setInvitation(invitation);
            } else {
                mChoosePersonsTV.setText("未选择");
                mLiveInfo.setInvitation(null);
            }
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        mCreateLiveBtn.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // The button comes back 20 ms after the keyboard closes, not at once.
        mCreateLiveBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCreateLiveBtn.setVisibility(View.VISIBLE);
            }
        }, 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGalleryFinal != null){
            mGalleryFinal = null;
        }
        // Removes this activity as a keyboard listener from the manager created in initView.
        mSoftKeyBroadManager.removeSoftKeyboardStateListener(this);
    }

    public List<String> getLabelIds(){
        // Collects the id of each label the user selected; with no selection the list is empty.
        List<LiveLabel> selectLabels = mTagAdapter.getSelectedItems();
        List<String> labels = new ArrayList<>();
        for (LiveLabel selectLabel: selectLabels){
            labels.add(selectLabel.getId());
        }
        return labels;
    }

    @OnEvent(name = "event_live_get_label" , onBefore = false, ui = true)
    public void onLoadedLabels(Response<List<LiveLabel>> response){
        if (Response.isNotDataNull(response)) {
            List<LiveLabel> labels = response.getData();
            // The fetched labels replace any previous ones; nothing changes unless
            // Response.isNotDataNull passes.
            mTagAdapter.removeItems();
            mTagAdapter.addItems(labels);
            mTagAdapter.notifyDataChanged();
        }
    }

    @OnEvent(name = "event_live_create" , onBefore = false, ui = true)
    public void onCreatedLive(Response<Map<String, String>> response){
        if (Response.isNotDataNull(response)){
            ToastUtil.showToast(this, "创建成功");
            Map<String, String> result = response.getData();
            // The server's hash_id is attached. The start time is then turned from the display
            // string into a timestamp string before the info is parcelled to LiveDetailActivity.
            mLiveInfo.setHashId(result.get("hash_id"));
            Intent intent = new Intent(this, LiveDetailActivity.class);
            intent.putExtra("live_key_guide_course", true);
            intent.putExtra("live_key_wang_id", userinfo.getHaoWaWangId());
            mLiveInfo.setStartTime(TypeConverter.longToString((TimeUtils.convertTimestamps(mLiveInfo.getStartTime()))));
            intent.putExtra("live_key_live_info", mLiveInfo);
            startActivity(intent);
            finish();
        } else {
            ToastUtil.showToast(this, "创建失败");
        }
    }
}
