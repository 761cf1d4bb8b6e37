/*
 * Runs a one-to-one or group text chat on top of ChatPresenter, which reports back through the
 * ChatView callbacks implemented here. messageList is owned by this activity and rendered by the
 * adapter. Live messages are appended, history pages are prepended as the user scrolls to the top,
 * and typing-indicator custom messages are dropped. In group chats, a typed '@' opens a member
 * picker, and each chosen member is inserted as a MyTextSpan; any such span makes sendText send a
 * CustomMessage instead of plain text. onPause saves unsent text as a draft and marks the
 * conversation read, and onDestroy stops the presenter.
 */
package com.bellator.haowawang.imsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ChatAdapter;
import com.bellator.haowawang.imsdk.model.CustomMessage;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.model.GroupAtInfo;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.Message;
import com.bellator.haowawang.imsdk.model.MessageFactory;
import com.bellator.haowawang.imsdk.model.TextMessage;
import com.bellator.haowawang.imsdk.presenter.ChatPresenter;
import com.bellator.haowawang.imsdk.ui.MyTextSpan;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.viewfeatures.ChatView;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 聊天界面（单聊、群聊）。只发文字消息；群聊中输入"@"可选择要@的群成员。
 */
public class ChatActivity extends BaseActivity implements ChatView {

    /**
     * Request code for the group member picker; onActivityResult matches it before reading the
     * chosen members.
     */
    private static final int REQ_AT_MEMBER = 100;
    /**
     * Item ids for the long-press context menu, read back in onContextItemSelected.
     */
    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_REVOKE = 3;

    private TemplateTitle chatTitle;
    private ListView listView;
    private EditText input;
    private ChatAdapter adapter;
    private List<Message> messageList = new ArrayList<>();
    private ChatPresenter presenter;
    /**
     * identify and type come from the extras set by navToChat; type decides group or single
     * behaviour throughout the screen.
     */
    private String identify;
    private TIMConversationType type;
    /** 历史消息是否已读过第一页 */
    private boolean firstPageLoaded;

    public static void navToChat(Context context, String identify, TIMConversationType type, String faceUrl) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("faceUrl", faceUrl);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        identify = getIntent().getStringExtra("identify");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // initView runs before the presenter is created and started, because the ChatView
        // callbacks write to the input, list and adapter it sets up.
        initView();
        presenter = new ChatPresenter(this, identify, type);
        presenter.start();
    }

    private void initView() {
        chatTitle = (TemplateTitle) findViewById(R.id.chat_title);
        chatTitle.setTitleText(getChatName());
        chatTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置页返回时会重新打开聊天，所以这里先关掉
                Intent intent = new Intent(ChatActivity.this,
                        type == TIMConversationType.Group ? GroupChatSetActivity.class : SingleChatSetActivity.class);
                intent.putExtra("identify", identify);
                startActivity(intent);
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        listView.setAdapter(adapter);
        // TRANSCRIPT_MODE_NORMAL scrolls to newly added rows only while the list is already at the
        // bottom, so reading older messages is not interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到顶部时读更早的消息
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !messageList.isEmpty()) {
                    // The oldest loaded message is the anchor for the next page of history. The
                    // isEmpty guard keeps get(0) from running on an empty list.
                    presenter.getMessage(messageList.get(0).getMessage());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Enables the long-press menu on message rows; its entries are built in
        // onCreateContextMenu.
        registerForContextMenu(listView);

        input = (EditText) findViewById(R.id.chat_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 群聊中刚输入一个"@"时选择群成员
                if (type == TIMConversationType.Group && count == 1 && s.charAt(start) == '@') {
                    // count == 1 matches only a single typed character, so pasting text that
                    // contains '@', or deleting text, does not open the picker; the group id is
                    // passed as identify.
                    startActivityForResult(new Intent(ChatActivity.this, GroupMemberAtActivity.class)
                            .putExtra("identify", identify), REQ_AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TextView send = (TextView) findViewById(R.id.chat_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    /**
     * 标题：群聊为群名，单聊为好友备注或昵称
     */
    private String getChatName() {
        if (type == TIMConversationType.Group) {
            // Group chats always take their title from the cached group name.
            return GroupInfo.getInstance().getGroupName(identify);
        }
        // Single-chat title fallback: friend name if the user is a friend, otherwise the profile
        // nickname, otherwise the raw identify when there is no profile or the nickname is empty.
        FriendProfile friend = FriendshipInfo.getInstance().getProfile(identify);
        if (friend != null) {
            return friend.getName();
        }
        TIMUserProfile profile = TIMFriendshipManager.getInstance().queryUserProfile(identify);
        return profile == null || StringUtils.isEmpty(profile.getNickName()) ? identify : profile.getNickName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 没发出的文字存为草稿
        String text = input.getText().toString();
        // Whitespace-only input saves a null draft, which clears any earlier draft. readMessages
        // then marks the conversation as read as the user leaves.
        presenter.saveDraft(text.trim().length() == 0 ? null : new TextMessage(text).getMessage());
        presenter.readMessages();
    }

    @Override
    protected void onDestroy() {
        // The presenter is stopped before the activity is torn down, so its callbacks end before
        // the views go away.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_AT_MEMBER && resultCode == RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<GroupAtInfo> members = (ArrayList<GroupAtInfo>) data.getSerializableExtra("AtMembers");
            if (members == null || members.isEmpty()) {
                return;
            }
            Editable editable = input.getText();
            // The insertion point is the start of the selection, which is where the triggering '@'
            // was just typed.
            int cursor = input.getSelectionStart();
            // 去掉触发选择的"@"，换成成段的"@名字 "
            if (cursor > 0 && editable.charAt(cursor - 1) == '@') {
                // Example: with input "hi @" and the cursor at 4, the '@' is deleted and the
                // cursor moves to 3.
                editable.delete(cursor - 1, cursor);
                cursor--;
            }
            // Each member is inserted in turn at the moving cursor. From cursor 3, "@Ann " takes
            // 3..8 and the cursor moves to 8, so the next member follows directly.
            for (GroupAtInfo member : members) {
                String showText = "@" + member.getAtName() + " ";
                editable.insert(cursor, showText);
                // SPAN_EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining the
                // mention span. The span carries the member's at id, which sendText detects later.
                editable.setSpan(new MyTextSpan(showText, member.getAtId(), Color.BLUE), cursor, cursor + showText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cursor += showText.length();
            }
            // Leaves the cursor after the last inserted mention so typing continues from there.
            input.setSelection(cursor);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // info.position indexes messageList directly; both lists match row for row because the
        // adapter wraps messageList.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Message message = messageList.get(info.position);
        menu.add(0, MENU_COPY, 0, "复制");
        menu.add(0, MENU_DELETE, 0, "删除");
        // Revoke is offered only for the user's own messages that finished sending successfully.
        if (message.isSelf() && message.getMessage().status() == TIMMessageStatus.SendSucc) {
            menu.add(0, MENU_REVOKE, 0, "撤回");
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(info.position);
        switch (item.getItemId()) {
            case MENU_COPY:
                message.copy(this);
                break;
            case MENU_DELETE:
                // The message is deleted from local storage first, then from the in-memory list,
                // and the list is redrawn.
                message.getMessage().remove();
                messageList.remove(message);
                adapter.notifyDataSetChanged();
                break;
            case MENU_REVOKE:
                // The result arrives through showRevokeMessage; the list is not changed here.
                presenter.revokeMessage(message.getMessage());
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 含有@或表情时发成 CustomMessage（带@摘要），否则发文本消息
     */
    @Override
    public void sendText() {
        Editable editable = input.getText();
        // Blank or whitespace-only input sends nothing and leaves the field as it is.
        if (editable.toString().trim().length() == 0) {
            return;
        }
        MyTextSpan[] spans = editable.getSpans(0, editable.length(), MyTextSpan.class);
        // Any MyTextSpan means the text has @ mentions, so the whole Editable, spans included,
        // goes to CustomMessage; otherwise only the plain string is sent.
        Message message = spans.length > 0 ? new CustomMessage(editable) : new TextMessage(editable.toString());
        presenter.sendMessage(message.getMessage());
    }

    /**
     * 开始发送：输入框已清空
     */
    @Override
    public void sending() {
        // The input is cleared when the presenter reports the send has started, not in sendText
        // itself.
        input.setText("");
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // Only redraws; the list itself is not changed here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        adapter.notifyDataSetChanged();
        showToast("消息发送失败");
    }

    @Override
    public void showMessage(TIMMessage message) {
        // A null message only triggers a redraw.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // Matching is by object identity. When the same TIMMessage is already in the list, for
        // example one this user just sent, the list is redrawn and no duplicate row is added.
        for (Message item : messageList) {
            if (item.getMessage() == message) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        Message mMessage = MessageFactory.getMessage(message);
        // Messages that MessageFactory cannot map (null) and typing indicators are never shown.
        if (mMessage == null || isTyping(mMessage)) {
            return;
        }
        messageList.add(mMessage);
        adapter.notifyDataSetChanged();
        // Jumps to the newly added last row.
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * 历史消息（新的在前），插到列表前面
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        // History arrives newest first, and each item is inserted at index 0, so [m3, m2, m1] ends
        // up as [m1, m2, m3] ahead of the existing rows.
        int added = 0;
        for (TIMMessage item : messages) {
            Message mMessage = MessageFactory.getMessage(item);
            if (mMessage == null || isTyping(mMessage)) {
                continue;
            }
            messageList.add(0, mMessage);
            added++;
        }
        adapter.notifyDataSetChanged();
        // The first page scrolls to the bottom. Later pages select index added, which is the row
        // that was at the top before, so the view stays in place; with 20 added, row 20 is the
        // former first message.
        listView.setSelection(firstPageLoaded ? added : adapter.getCount() - 1);
        firstPageLoaded = true;
    }

    @Override
    public void showMessage(TIMMessage message, int position) {
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage == null) {
            return;
        }
        // position is clamped to 0..size. With 5 messages, 9 becomes 5 (append) and -1 becomes 0.
        // This overload does not filter typing indicators.
        messageList.add(Math.max(0, Math.min(position, messageList.size())), mMessage);
        adapter.notifyDataSetChanged();
    }

    private boolean isTyping(Message message) {
        // A typing indicator is a CustomMessage whose type is TYPING.
        return message instanceof CustomMessage && ((CustomMessage) message).getType() == CustomMessage.Type.TYPING;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void clearAllMessage() {
        messageList.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除本会话的本地消息
     */
    @Override
    public void clearLocalMessage() {
        // Deletes the conversation's stored messages; the on-screen list is cleared only after
        // that succeeds.
        new TIMConversationExt(presenter.getConversation()).deleteLocalMessage(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                showToast("清空失败");
            }

            @Override
            public void onSuccess() {
                clearAllMessage();
            }
        });
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        StringBuilder text = new StringBuilder();
        // Only text elements are joined into the input; other element types in the draft are
        // dropped.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        input.setText(text);
        // Puts the cursor after the restored draft.
        input.setSelection(input.length());
    }

    /**
     * 撤回的消息已在本地标为撤回，重画即可
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
        adapter.notifyDataSetChanged();
    }

    // 本界面只发文字消息，没有语音、图片、文件、视频和其他自定义消息的入口

    @Override
    public void startSendVoice() {
    }

    @Override
    public void endSendVoice(boolean valid) {
    }

    @Override
    public void cancelSendVoice(boolean isRecording) {
    }

    @Override
    public void sendPhoto() {
    }

    @Override
    public void sendFile() {
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendVideo(String videoPath) {
    }

    @Override
    public void sendImage() {
    }

    @Override
    public void sendCustom() {
    }
}
