/*
 * Base screen for a live room. It binds the shared views, joins an IM group that serves as the
 * room's chat, shows chat messages and the viewer count, and manages a tips/loading overlay.
 * onCreate runs initBaseView and then initBaseData, and each of them ends by calling a subclass
 * hook (initView, then initData). mGroupId is the shared state: applyJoinGroup sets it, a failed
 * join clears it, and incoming-message filtering, sending and viewer-count refreshes all use it.
 * Outgoing text is a ShowMessage serialized to JSON inside a custom element, and incoming custom
 * elements are parsed back and listed newest first. onDestroy undoes every registration that
 * initBaseData makes.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.adapter.MessageAdapter;
import com.bellator.haowawang.activity.home.live.bean.ShowMessage;
import com.bellator.haowawang.activity.home.live.widget.OnlineViewerDialog;
import com.bellator.haowawang.imsdk.event.GroupEvent;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.util.UserUtil;
import com.bellator.haowawang.share.ShareDialog;
import com.bellator.haowawang.util.InputMethodUtils;
import com.bellator.haowawang.util.NetworkUtils;
import com.bellator.haowawang.util.SoftKeyBroadManager;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.dialog.CommonDialog;
import com.bellator.haowawang.view.weight.AvatarImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Class Note:
 * 直播界面的基类
 */

public abstract class BaseLivingActivity extends BaseActivity
        implements View.OnClickListener, Observer,
        SoftKeyBroadManager.SoftKeyboardStateListener{

    protected TXCloudVideoView mCaptureView;
    protected AvatarImageView mAnchorAvatarCIV;
    protected TextView mAnchorNameTV;
    protected TextView mAnchorRoleTV;
    protected TextView mWatchingNumTV;
    protected TextView mLivingStatusTV;
    protected ImageView mLivingCloseIV;
    protected RecyclerView mLivingMessagesRV;
    protected RecyclerView mLivingMoreRV;
    protected Button mMessageBtn;
    protected Button mLivingShareBtn;
    protected Button mOperatePPTBtn;
    protected TextView mTextTipsTV;
    protected ProgressBar mLoadingPB;
    protected FrameLayout mSwitchCameraFL;
    protected FrameLayout mTipsContainerFL;
    private EditText mMessageTextET;
    private Button mMessageSendBtn;
    private LinearLayout mMessageContainerLL;

    private MessageAdapter mMessageAdapter;
    private OnlineViewerDialog mOnlineViewerDialog;
    private ShareDialog mShareDialog;
    private SoftKeyBroadManager mSoftKeyBroadManager;

    /**
     * The room's group id. applyJoinGroup assigns it before the join request finishes, and
     * mJoinGroupCallback resets it to empty if the join fails.
     */
    protected String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be bound first, because initBaseData attaches the adapter to
        // mLivingMessagesRV and looks up fl_content for the keyboard manager.
        initBaseView();
        initBaseData();
    }

    /**
     * 初始化直播界面的公用部分
     */
    private void initBaseView(){
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        mAnchorAvatarCIV = (AvatarImageView) findViewById(R.id.civ_anchor_avatar);
        mAnchorNameTV = (TextView) findViewById(R.id.tv_anchor_name);
        mAnchorRoleTV = (TextView) findViewById(R.id.tv_anchor_role);
        mWatchingNumTV = (TextView) findViewById(R.id.tv_watching_num);
        mLivingStatusTV = (TextView) findViewById(R.id.tv_living_status);
        mLivingCloseIV = (ImageView) findViewById(R.id.iv_living_close);
        mLivingMessagesRV = (RecyclerView) findViewById(R.id.rv_living_messages);
        mLivingMoreRV = (RecyclerView) findViewById(R.id.rv_living_more);
        mMessageBtn = (Button) findViewById(R.id.btn_msg);
        mLivingShareBtn = (Button) findViewById(R.id.btn_share);
        mOperatePPTBtn = (Button) findViewById(R.id.btn_operate_ppt);
        mTextTipsTV = (TextView) findViewById(R.id.tv_text_tips);
        mLoadingPB = (ProgressBar) findViewById(R.id.pb_loading);
        mSwitchCameraFL = (FrameLayout) findViewById(R.id.fl_switch_camera);
        mTipsContainerFL = (FrameLayout) findViewById(R.id.fl_tips_container);
        mMessageTextET = (EditText) findViewById(R.id.et_message_text);
        mMessageSendBtn = (Button) findViewById(R.id.btn_send_message);
        mMessageContainerLL = (LinearLayout) findViewById(R.id.ll_message_container);

        mWatchingNumTV.setOnClickListener(this);
        mLivingCloseIV.setOnClickListener(this);
        mMessageBtn.setOnClickListener(this);
        mLivingShareBtn.setOnClickListener(this);
        mOperatePPTBtn.setOnClickListener(this);
        mTextTipsTV.setOnClickListener(this);
        mMessageSendBtn.setOnClickListener(this);

        mAnchorAvatarCIV.setText("");
        mWatchingNumTV.setText(Html.fromHtml("<font color='#C0923C'>0</font>人观看直播"));

        DividerItemDecoration divider
                = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(
                ContextCompat.getDrawable(this, R.drawable.divider_living_message));
        // Reverse layout puts adapter position 0 at the bottom, so the newest message, which
        // addShowMessage inserts at index 0, appears at the bottom of the list.
        mLivingMessagesRV.setLayoutManager(new LinearLayoutManager(this,
                OrientationHelper.VERTICAL, true));
        mLivingMessagesRV.addItemDecoration(divider);
        mLivingMessagesRV.setItemAnimator(new DefaultItemAnimator());

        // The subclass hook runs once every base view is bound but before initBaseData, so
        // mMessageAdapter and the listeners do not exist yet inside initView.
        initView();
    }

    /**
     * 初始化数据
     */
    private void initBaseData(){
        // Cleared here, before the subclass's initData runs, so a call to applyJoinGroup from
        // initData sets the final value.
        mGroupId = "";
        mMessageAdapter = new MessageAdapter();
        mLivingMessagesRV.setAdapter(mMessageAdapter);
        GroupEvent.getInstance().addObserver(this);
        // Registered for the life of the activity, and removed again in onDestroy.
        TIMManager.getInstance().addMessageListener(mTimMessageListener);

        mSoftKeyBroadManager = new SoftKeyBroadManager(findViewById(R.id.fl_content));
        mSoftKeyBroadManager.addSoftKeyboardStateListener(this);

        // The network receiver is paired with unregisterReceiver in onDestroy.
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        initData();
    }

    /**
     * 获取布局Id
     *
     * @return 布局Id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_living;
    }

    /**
     * 点击观众数
     */
    public void onClickWatchingNum() {
        // Created lazily and reused. The group id is passed again on every show because it can
        // change after a join completes.
        if (mOnlineViewerDialog == null){
            mOnlineViewerDialog = new OnlineViewerDialog(this);
        }
        mOnlineViewerDialog.setGroupId(mGroupId);
        mOnlineViewerDialog.show();
    }

    /**
     * 点击关闭
     */
    public void onClickClose() {
        // The prompt text depends on isAnchor(). Only the confirm view dismisses the dialog and
        // then calls onFinishLive; any other clicked view just dismisses it.
        CommonDialog.create(this).setContentView(R.layout.dialog_common_confirm_and_cancel)
                .setText(R.id.tv_message, isAnchor() ? "确定结束直播?" : "确定退出观看?")
                .setOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onDialogClick(View v, CommonDialog dialog) {
                        switch (v.getId()) {
                            case R.id.tv_confirm:
                                dialog.dismiss();
                                onFinishLive();
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 点击消息
     */
    public void onClickMsg() {
        mMessageContainerLL.setVisibility(View.VISIBLE);
        InputMethodUtils.openSoftKeyboard(this, (EditText) findViewById(R.id.et_message_text));
    }

    /**
     * 点击分享
     */
    public void onClickShare() {
        // Created once, on the first share click, with the default item set, and reused after
        // that.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(this);
            mShareDialog.setShareItems(ShareDialog.getDefaultItems());
        }
        mShareDialog.show();
    }

    /**
     * 点击PPT操作
     */
    public void onClickPPT() {

    }

    public void onClickMore(){

    }

    /**
     * 直播关闭点击操作
     *
     */
    protected abstract void onFinishLive();

    /**
     * 显示提示文字
     *
     * @param text 提示文字
     */
    protected void showTips(String text) {
        // The shared container is made visible together with the text. The text is replaced even
        // when the tip is already showing.
        if (mTextTipsTV.getVisibility() != View.VISIBLE){
            if (mTipsContainerFL.getVisibility() != View.VISIBLE){
                mTipsContainerFL.setVisibility(View.VISIBLE);
            }
            mTextTipsTV.setVisibility(View.VISIBLE);
        }
        mTextTipsTV.setText(text);
    }

    /**
     * 隐藏提示文字
     */
    protected void hideTips(){
        if (mTextTipsTV.getVisibility() != View.GONE){
            if (mTipsContainerFL.getVisibility() != View.GONE){
                mTipsContainerFL.setVisibility(View.GONE);
            }
            mTextTipsTV.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载动画
     */
    protected void showLoading(){
        // Shares mTipsContainerFL with the tip text, so the container is shown before the progress
        // bar.
        if (mLoadingPB.getVisibility() != View.VISIBLE){
            if (mTipsContainerFL.getVisibility() != View.VISIBLE){
                mTipsContainerFL.setVisibility(View.VISIBLE);
            }
            mLoadingPB.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载动画
     */
    protected void hideLoading(){
        // Hiding the loading indicator also hides the shared container unless a tip is shown.
        if (mLoadingPB.getVisibility() != View.GONE){
            if (mTipsContainerFL.getVisibility() != View.GONE
                    && mTextTipsTV.getVisibility() != View.VISIBLE){
                mTipsContainerFL.setVisibility(View.GONE);
            }
            mLoadingPB.setVisibility(View.GONE);
        }
    }

    /**
     * 是否为主播, true 为主播, false 为用户
     *
     * @return 是否为主播
     */
    protected boolean isAnchor(){
        // Defaults to viewer. An anchor subclass overrides this, which changes the close-prompt
        // wording and the isAnchor flag that onClickSend puts in outgoing messages.
        return false;
    }

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 点击文字提示
     */
    protected void onClickTips(TextView textTips){

    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Wraps all given elements, in list order, into one message and sends it to the group
     * conversation for mGroupId. The result goes to mMessageCallBack, which clears the input and
     * adds the message locally on success.
     */
    public void sendMessage(List<TIMElem> elements){
        TIMMessage timMessage = new TIMMessage();
        for (TIMElem elem: elements) {
            timMessage.addElement(elem);
        }
        //获取群会话
        TIMConversation conversation = TIMManager.getInstance().
                getConversation(TIMConversationType.Group, mGroupId);
        conversation.sendMessage(timMessage, mMessageCallBack);
    }

    protected void addShowMessage(ShowMessage showMessage){
        // The insert is always at index 0. If the newest item is visible (first visible position
        // 0), the list also scrolls to keep it in view. If the user has scrolled back, for example
        // to position 5, only the insert is notified so their view is not moved.
        mMessageAdapter.addItem(0, showMessage);
        LinearLayoutManager linearManager = (LinearLayoutManager) mLivingMessagesRV
                .getLayoutManager();
        if (linearManager.findFirstVisibleItemPosition() == 0){
            mMessageAdapter.notifyItemInserted(0);
            mLivingMessagesRV.scrollToPosition(0);
        } else {
            mMessageAdapter.notifyItemInserted(0);
        }
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initBaseData
     * registers it.
     */
    private TIMMessageListener mTimMessageListener = new TIMMessageListener(){

        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // Each custom message of this room's group whose action is "CustomTextMsg" is shown and
            // removed from the list. Anything else, including messages without a parsable custom element, is left
            // in the list.
            for (Iterator<TIMMessage> iterator = list.iterator(); iterator.hasNext();) {
                TIMMessage timMessage = iterator.next();
                ShowMessage showMessage = convertShowMessage(timMessage);
                TIMConversation conversation = timMessage.getConversation();
                if (showMessage != null && "CustomTextMsg".equals(showMessage.getAction())
                        && conversation != null
                        && conversation.getType() == TIMConversationType.Group
                        && TextUtils.equals(conversation.getPeer(), mGroupId)){
                    addShowMessage(showMessage);
                    iterator.remove();
                }
            }
            // True only when every message was consumed. For example, 3 incoming messages with 2
            // matching leave 1 in the list, so the method returns false.
            return list.size() == 0;
        }
    };

    /**
     * 发送消息回调
     */
    private TIMValueCallBack<TIMMessage> mMessageCallBack = new TIMValueCallBack<TIMMessage>() {
        @Override
        public void onError(int i, String s) {
            ToastUtil.showToast(BaseLivingActivity.this, "发送失败");
        }

        @Override
        public void onSuccess(TIMMessage timMessage) {
            // The input is cleared only on success, so the typed text stays in the box after a
            // failure.
            mMessageTextET.setText("");
            addShowMessage(convertShowMessage(timMessage));
        }
    };

    /**
     * 转换Show消息
     *
     * @param timMessage 发过来的消息
     */
    private ShowMessage convertShowMessage(TIMMessage timMessage){
        // Scans the elements in order and returns the first custom element whose bytes decode as
        // UTF-8 JSON into a ShowMessage. A parse failure is printed and the scan moves on to the
        // next element. If no element qualifies, the result is null.
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem timElem = timMessage.getElement(i);
            TIMElemType type = timElem.getType();
            if (type == TIMElemType.Custom) {
                //获取自定义消息
                TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
                try {
                    String jsonData = new String(timCustomElem.getData(), "UTF-8");
                    return new Gson().fromJson(jsonData, ShowMessage.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 申请加入群组
     *
     * @param groupId 群组Id
     */
    public void applyJoinGroup(String groupId) {
        // Assigned before the request so that mJoinGroupCallback.onSuccess can refresh the count
        // for this group.
        mGroupId = groupId;
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", mJoinGroupCallback);
    }

    public void quitGroup(String groupId){
        // Both outcomes are ignored, and mGroupId is left unchanged by a quit.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    private TIMCallBack mJoinGroupCallback = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            mGroupId = "";
            ToastUtil.showToast(BaseLivingActivity.this, "进入聊天室失败");
        }

        @Override
        public void onSuccess() {
            // Loads the member count once the join succeeds. Later changes arrive through
            // update().
            refreshViewCount(mGroupId);
        }
    };

    public void setUserInfoByMobile(String mobile){
        // Uses the mobile value as the IM user id and fills the anchor avatar, name and role, with
        // the role formatted through "(%s)". On error the views keep whatever they showed before.
        UserUtil.getUserInfoById(mobile, new UserUtil.UserInfoCallback() {
            @Override
            public void onSuccess(TIMUserProfile base, String headUrl, String nickName, String role, String merchantName) {
                UserUtil.setAvatar(mAnchorAvatarCIV, headUrl, nickName);
                UserUtil.setName(mAnchorNameTV, nickName);
                UserUtil.setRole(mAnchorRoleTV, "(%s)", role);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes each clicked view id to its overridable onClick hook, so a subclass changes a
        // button's behavior by overriding the hook rather than this switch.
        switch (v.getId()){
            case R.id.tv_watching_num:
                onClickWatchingNum();
                break;
            case R.id.iv_living_close:
                onClickClose();
                break;
            case R.id.btn_operate_ppt:
                onClickPPT();
                break;
            case R.id.btn_msg:
                onClickMsg();
                break;
            case R.id.btn_share:
                onClickShare();
                break;
            case R.id.tv_text_tips:
                onClickTips(mTextTipsTV);
                break;
            case R.id.btn_send_message:
                onClickSend(mMessageTextET.getText().toString());
                break;
            case R.id.btn_more:
                onClickMore();
                break;
        }
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports the current connectivity, checked against the application context, to
            // onNetworkStatus, which subclasses can override.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onNetworkStatus(NetworkUtils.isConnect(OrderApplication.getContext()));
            }
        }
    };

    /**
     * An empty string sends nothing. The nickname falls back to the IM user id when there is no
     * profile or the nickname is empty, and headPic stays empty when there is no profile. The
     * ShowMessage is tagged "CustomTextMsg", the same action the incoming listener accepts, and
     * travels as UTF-8 JSON in a single custom element. Any exception is passed to
     * mMessageCallBack.onError so the user sees the failure toast.
     */
    public void onClickSend(String message){
        try {
            if (!message.isEmpty()) {
                TIMUserProfile profile = IMUserInfo.getInstance().getTimUserProfile();
                String nickName = "";
                String headPic = "";
                if (profile != null) {
                    nickName = profile.getNickName();
                    headPic = profile.getFaceUrl();
                }
                if (StringUtils.isEmpty(nickName)) {
                    nickName = IMUserInfo.getInstance().getId();
                }
                ShowMessage showMessage = new ShowMessage();
                showMessage.setNickName(nickName);
                showMessage.setHeadPic(headPic);
                showMessage.setIsAnchor(isAnchor() ? 1 : 0);
                showMessage.setMessage(message);
                showMessage.setAction("CustomTextMsg");
                TIMCustomElem liveMessage = new TIMCustomElem();
                liveMessage.setData(new Gson().toJson(showMessage).getBytes("UTF-8"));
                List<TIMElem> elements = new ArrayList<>();
                elements.add(liveMessage);
                sendMessage(elements);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mMessageCallBack.onError(-1, "消息编码错误");
        } catch (Exception e) {
            e.printStackTrace();
            mMessageCallBack.onError(-1, "消息发送错误");
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors initBaseData. The observer, the message listener, the keyboard listener and the
        // receiver are all released before super.onDestroy.
        if (mCaptureView != null) {
            mCaptureView.onDestroy();
        }
        GroupEvent.getInstance().deleteObserver(this);
        TIMManager.getInstance().removeMessageListener(mTimMessageListener);
        mSoftKeyBroadManager.removeSoftKeyboardStateListener(this);
        unregisterReceiver(mNetReceiver);
        // Dialogs exist only if they were opened, hence the null checks.
        if (mShareDialog != null){
            mShareDialog.dismiss();
        }
        if (mOnlineViewerDialog != null){
            mOnlineViewerDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Only JOIN and QUIT commands trigger a refresh, and refreshViewCount then ignores
        // commands for other groups.
        if (observable instanceof GroupEvent && o instanceof GroupEvent.NotifyCmd){
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) o;
            switch (cmd.type){
                case JOIN:
                case QUIT:
                    refreshViewCount(cmd.groupId);
                    break;
            }
        }
    }

    /**
     * 刷新观看人数
     */
    protected void refreshViewCount(String groupId) {
        // Only the current room is queried. An event for group "B" while mGroupId is "A" sends no
        // request.
        if (TextUtils.equals(groupId, mGroupId)) {
            ArrayList<String> groupIds = new ArrayList<>();
            groupIds.add(groupId);
            TIMGroupManagerExt.getInstance().getGroupDetailInfo(groupIds,
                    new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                        }

                        @Override
                        public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfoList) {
                            // The count shown is the member number of the first detail entry for
                            // the single requested group id. On error the previous count text
                            // stays.
                            mWatchingNumTV.setText(Html.fromHtml("<font color='#C0923C'>"
                                    + timGroupDetailInfoList.get(0).getMemberNum() + "</font>人观看直播"));
                        }
                    });
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // The counterpart of onClickMsg: the message input bar shown for typing is hidden once the
        // keyboard closes.
        mMessageContainerLL.setVisibility(View.GONE);
    }

    /**
     * Does nothing here. Subclasses override it to react to connectivity changes reported by
     * mNetReceiver.
     */
    public void onNetworkStatus(boolean isConnect){

    }
}
