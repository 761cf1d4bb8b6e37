/*
 * Shows a live notice: its title, anchor, times, invitation counts and the comments on it. With a
 * non-empty id, onCreate sends three requests: the detail, a mark-as-read call with no handler,
 * and the full comment list. The detail reply gets the live id back as its tag and is bound by
 * bindData. Sending a comment posts it, and on success the whole list is reloaded and the input
 * cleared.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.adapter.CommentAdapter;
import com.bellator.haowawang.activity.home.live.bean.LiveComment;
import com.bellator.haowawang.activity.home.live.bean.LiveInfo;
import com.bellator.haowawang.data.BaseResponse;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.imsdk.util.UserUtil;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/************************************************************
 * @name :通知详情
 ************************************************************/
public class LiveNoticeActivity extends ActionBarActivity {

    @InjectView(id = R.id.tv_live_title)
    TextView mLiveTitleTV;
    @InjectView(id = R.id.tv_anchor_name)
    TextView mAnchorNameTV;
    @InjectView(id = R.id.tv_create_time)
    TextView mCreateTimeTV;
    @InjectView(id = R.id.tv_brief)
    TextView mBriefTV;
    @InjectView(id = R.id.tv_live_time)
    TextView mLiveTimeTV;
    @InjectView(id = R.id.tv_number_total)
    TextView mNumberTotalTV;
    @InjectView(id = R.id.tv_view_read)
    TextView mViewReadTV;
    @InjectView(id = R.id.tv_comment_total)
    TextView mCommentTotalTV;

    @InjectView(id = R.id.rv_comment_list)
    RecyclerView mCommentListRV;
    @InjectView(id = R.id.et_comment)
    EditText mCommentET;

    CommentAdapter mAdapter;
    /**
     * Set only when the intent carries a non-empty id. The comment, send and read-detail actions
     * all use it.
     */
    String mLiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("直播通知");

        mAdapter = new CommentAdapter();
        mCommentListRV.setLayoutManager(new LinearLayoutManager(this));
        mCommentListRV.setAdapter(mAdapter);

        String liveId = getIntent().getStringExtra("live_key_live_id");
        // With an empty id nothing is requested, and the screen stays blank apart from its title.
        if (!TextUtils.isEmpty(liveId)) {
            this.mLiveId = liveId;
            // setTag carries the id, which comes back as the tag argument of onLoadedDetail.
            postEvent(Param.newTokenInstance().addUrlParam("hash_id", liveId)
                    .setTag(liveId)
                    .setUrl("https://api.live-service.example/hxe_cashier/live/channelDetail")
                    .setEventName("event_live_get_detail")
                    .setConvertType(Response.getType(LiveInfo.class)));

            // Marks the notice as read
            postEvent(false, Param.newTokenInstance().addUrlParam("hash_id", liveId)
                    .setUrl("https://api.live-service.example/hxe_cashier/live/noticeMakeRead"));

            getCommentList();
        }
    }

    private void bindData(LiveInfo liveInfo) {
        mLiveTitleTV.setText(liveInfo.getTitle());
        // The anchor name is looked up asynchronously by the live's mobile. On error the callback
        // does nothing, so the name view stays as it was.
        UserUtil.getUserInfoById(liveInfo.getMobile(), new UserUtil.UserInfoCallback() {
            @Override
            public void onSuccess(TIMUserProfile profile, String headUrl, String nickName, String role, String merchant) {
                mAnchorNameTV.setText(nickName);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        mCreateTimeTV.setText(TimeUtil.getTheYearTimeOrOtherTime(TimeUtils.convertLongTimestamps(liveInfo.getCreated())));
        mBriefTV.setText(liveInfo.getIntro());

        mLiveTimeTV.setText(TimeUtil.getTheYearTimeOrOtherTime(TimeUtils.convertLongTimestamps(liveInfo.getStartTime())));
        // Both counts come from the live's invitation and are shown with their unit text appended.
        mNumberTotalTV.setText(liveInfo.getInvitation().getUserCount() + "人");
        mViewReadTV.setText(liveInfo.getInvitation().getReadCount() + "人阅读");
    }

    private void getCommentList() {

        // The limit of Integer.MAX_VALUE asks for every comment in one page, so the list size can
        // serve as the comment total.
        postEvent(false, Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("page", 1)
                .addUrlParam("limit", Integer.MAX_VALUE)
                .setUrl("https://api.live-service.example/hxe_cashier/live/getNoticeComment")
                .setEventName("event_live_get_comment_list")
                .setConvertType(ResponsePaging.getListOfType(LiveComment.class)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_notice;
    }

    public void onSendComment(View view) {

        // Input that is blank after trimming is rejected with a toast. Otherwise the editor text
        // is sent untrimmed.
        if (mCommentET.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(LiveNoticeActivity.this, "请输入评论内容");
        } else {
            postEvent(false, Param.newTokenInstance()
                    .addUrlParam("hash_id", mLiveId)
                    .addUrlParam("comment", mCommentET.getText())
                    .setUrl("https://api.live-service.example/hxe_cashier/live/noticeCommentAdd")
                    .setEventName("event_live_add_comment")
                    .setConvertType(BaseResponse.class));
        }
    }

    public void goReadDetail(View view) {
        startActivity(new Intent(this, LiveNoticeReadActivity.class)
                .putExtra("live_key_live_id", mLiveId));
    }

    @OnEvent(name = "event_live_get_detail", onBefore = false, ui = true)
    public void onLoadedDetail(Response<LiveInfo> response, String tag) {
        if (Response.isNotDataNull(response)) {
            response.getData().setHashId(tag);
            bindData(response.getData());
        }
    }

    @OnEvent(name = "event_live_get_comment_list", onBefore = false, ui = true)
    public void onLoadedCommentList(ResponsePaging<List<LiveComment>> response) {

        if (ResponsePaging.isNotDataNull(response)) {

            List<LiveComment> comments = response.getData().getData();

            // The total shown is the size of the returned list, which is complete because the
            // request is unbounded.
            mCommentTotalTV.setText("" + comments.size());
            mAdapter.replaceData(response.getData().getData());
        }
    }

    @OnEvent(name = "event_live_add_comment", onBefore = false, ui = true)
    public void onAddedComment(BaseResponse response) {
        // On success the list is fetched again and the input cleared. On failure the typed text is
        // kept, so the user can retry.
        if (BaseResponse.isSuccess(response)) {
            getCommentList();
            mCommentET.setText("");
        } else {
            ToastUtil.showToast(this, "评论失败");
        }
    }
}
