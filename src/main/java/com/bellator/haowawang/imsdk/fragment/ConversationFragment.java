/*
 * Shows the chat conversation list: it logs in to the Tencent IM SDK, builds list rows from the
 * SDK's conversations plus two synthetic entries for friend requests and group management, and
 * keeps them sorted with pinned rows first. The order of calls is fixed: onViewCreated sets up the
 * list and starts the login, onSuccess sets isInitSucceed and runs initData, initData creates the
 * presenters and asks ConversationPresenter for conversations, and the presenter's callbacks
 * (initView, updateMessage, onGet...LastMessage) change conversationList and call refresh.
 * conversationList is the same list object the adapter renders, so every change ends with refresh
 * or notifyDataSetChanged. Pinned ids are stored in preferences under "message_top", and refresh
 * reads them back each time.
 */
package com.bellator.haowawang.imsdk.fragment;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.huawei.android.pushagent.PushManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.imsdk.activity.AddFriendMainActivity;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.imsdk.activity.ChooseFriendActivity;
import com.bellator.haowawang.imsdk.activity.ContactsActivity;
import com.bellator.haowawang.imsdk.activity.FriendProfileActivity;
import com.bellator.haowawang.imsdk.activity.GroupJoinActivity;
import com.bellator.haowawang.imsdk.adapter.ConversationAdapter;
import com.bellator.haowawang.imsdk.event.MessageEvent;
import com.bellator.haowawang.imsdk.event.OtherMessageEvent;
import com.bellator.haowawang.imsdk.model.Conversation;
import com.bellator.haowawang.imsdk.model.CustomMessage;
import com.bellator.haowawang.imsdk.model.FriendshipConversation;
import com.bellator.haowawang.imsdk.model.FriendshipInfo;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.GroupManageConversation;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.model.Message;
import com.bellator.haowawang.imsdk.model.MessageFactory;
import com.bellator.haowawang.imsdk.model.NomalConversation;
import com.bellator.haowawang.imsdk.presenter.ConversationPresenter;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.presenter.GroupManagerPresenter;
import com.bellator.haowawang.imsdk.ui.TemplateTitle;
import com.bellator.haowawang.imsdk.util.CustomDialogUtils;
import com.bellator.haowawang.imsdk.util.PushUtil;
import com.bellator.haowawang.imsdk.viewfeatures.ConversationView;
import com.bellator.haowawang.imsdk.viewfeatures.FriendInfoView;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipMessageView;
import com.bellator.haowawang.imsdk.viewfeatures.GroupInfoView;
import com.bellator.haowawang.imsdk.viewfeatures.GroupManageMessageView;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.SwipeRefreshPagerLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends BaseFragment
        implements ConversationView, FriendshipMessageView, GroupManageMessageView, TIMCallBack {
    // 侧滑菜单
    private SwipeMenuListView listView;
    // 会话列表适配器
    private ConversationAdapter adapter;
    /**
     * The inflated root is kept so that onCreateView returns the same view when the fragment's
     * view is created again, and initView and initData look up children through it.
     */
    private View view;
    // 会话列表对象
    private ConversationPresenter presenter;
    // 好友申请列表对象
    private FriendshipManagerPresenter friendshipManagerPresenter;
    // 群管理消息列表对象
    private GroupManagerPresenter groupManagerPresenter;
    // 好友列表会话
    private FriendshipConversation friendshipConversation;
    // 群管理会话
    private GroupManageConversation groupManageConversation;

    /**
     * Log tag used for the login result and for startNewChat.
     */
    private final String TAG = "ConversationFragment";
    /**
     * Backing list for the adapter: the adapter is built on this exact instance in initView, so it
     * must only be cleared or changed in place and never reassigned.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    /**
     * In-memory copy of the pinned conversation ids. refresh reloads it from preferences, so a
     * change made here lasts only if it is saved with PreferenceUtils.saveObject first, as the
     * swipe pin handler does.
     */
    private ArrayList<String> topList = new ArrayList<>();
    /**
     * Scratch list that refresh fills with the pinned conversations it takes out of
     * conversationList, so it can put them back at the head.
     */
    private LinkedList<Conversation> linkedList = new LinkedList();
    /**
     * Kept in a field so each option's click handler can dismiss the dialog that showMoveDialog
     * built most recently.
     */
    private Dialog inviteDialog;
    /**
     * Request code passed to ChooseFriendActivity when a group chat is started from the title
     * menu.
     */
    private final int CHOOSE_MEM_CODE = 100;
    /**
     * Title bar whose "more" icon opens the action dialog. It is marked selected while the dialog
     * is open and cleared in the dialog's dismiss listener.
     */
    private TemplateTitle conversationTitle;
    //所有群
    private List<String> groupList;
    //是否im初始化成功,进入详情需要判断
    private boolean isInitSucceed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call. Later calls reuse the cached view and do not inflate
        // again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_conversation,container,false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and adapter must exist before the login starts, because the login callback ends
        // up in initData, which registers listView for the context menu.
        initView();

        //登录IM
        TIMManager.getInstance().login(BooleanConfig.getUserId(getActivity()),
                BooleanConfig.getUserSig(getActivity()), this);

    }

    /**
     * Runs only from onSuccess, after login. Every presenter field is null until it has run, so
     * callbacks that use them depend on a successful login.
     */
    private void initData() {
        friendshipManagerPresenter = new FriendshipManagerPresenter(this, null, new FriendInfoView() {
            @Override
            public void showUserInfo(List<TIMUserProfile> userInfos) {
                // The first profile returned is stored as the current user's profile. An empty or
                // null list leaves IMUserInfo as it was.
                if (userInfos != null && userInfos.size() > 0) {
                    TIMUserProfile userInfo = userInfos.get(0);
                    IMUserInfo.getInstance().setTimUserProfile(userInfo);
                }
            }
        });
        friendshipManagerPresenter.getMyProfile();

        // The GroupInfoView callback handles the result of searchGroupByID, which the group QR
        // branch of onActivityResult calls. It opens GroupJoinActivity with the first group's id,
        // face URL, member count (as a string) and name.
        groupManagerPresenter = new GroupManagerPresenter(this, new GroupInfoView() {
            @Override
            public void showGroupInfo(List<TIMGroupDetailInfo> groupInfos) {
                TIMGroupDetailInfo info = groupInfos.get(0);
                Intent intent = new Intent(mContext, GroupJoinActivity.class);
                intent.putExtra("groupId", info.getGroupId());
                intent.putExtra("groupUrl", info.getFaceUrl());
                intent.putExtra("groupPerson", "" + info.getMemberNum());
                intent.putExtra("groupName", info.getGroupName());
                startActivity(intent);
            }
        }, null);

        // Starts the asynchronous load, and the data comes back through
        // initView(List<TIMConversation>).
        resetConversation();
        registerForContextMenu(listView);

        conversationTitle = (TemplateTitle) view.findViewById(R.id.contact_antionbar);
        conversationTitle.setMoreImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoveDialog();
                conversationTitle.setSelected(true);
            }
        });
    }

    /**
     * Clears first so that topList mirrors exactly what is stored, and it stays empty when the
     * activity is gone or nothing is stored.
     */
    private void initTopListData() {
        topList.clear();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Reads the list written by the swipe pin handler under the same "message_top" key.
        ArrayList<String> temp = (ArrayList<String>) PreferenceUtils.readObject(getActivity(), "message_top", null);
        if (temp != null) {
            topList.addAll(temp);
        }
    }

    private void initView() {
        listView = (SwipeMenuListView) view.findViewById(R.id.list);
        // The adapter shares conversationList, so later edits to that list show up after
        // notifyDataSetChanged.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        listView.setAdapter(adapter);

        final SwipeRefreshPagerLayout swipe_refresh_widget = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipe_refresh_widget.setColorSchemeResources(R.color.lite_blue);
        swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, because the work below either runs synchronously
                // or reports through callbacks rather than through the spinner.
                swipe_refresh_widget.setRefreshing(false);
                //登录失败可点击刷新进行重试
                if (isInitSucceed) {
                    // Once logged in, a pull re-sorts the existing list. It does not fetch
                    // conversations again.
                    refresh();
                } else {
                    // Pulling while not logged in retries the login, with this fragment again
                    // receiving the result.
                    TIMManager.getInstance().login(BooleanConfig.getUserId(getActivity()),
                            BooleanConfig.getUserSig(getActivity()), ConversationFragment.this);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是群管理消息，点击之后重新获取群管理消息
                conversationList.get(position).navToDetail(getActivity());
                // The group management entry is fetched again after opening, so its last message
                // and unread count update through onGetGroupManageLastMessage.
                if (conversationList.get(position) instanceof GroupManageConversation) {
                    groupManagerPresenter.getGroupManageLastMessage();
                }
            }

        });
        initSwipeList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before login the presenters do not exist, so resuming does nothing until onSuccess has
        // run.
        if (isInitSucceed) {
            refresh();
            PushUtil.getInstance().reset();
        }
    }

    @Override
    public void onDestroy() {
        // presenter is created only in resetConversation after login, hence the null check before
        // stopping it.
        if (presenter != null) {
            presenter.stop();
        }
        super.onDestroy();
    }

    /**
     * Callback from ConversationPresenter with the SDK's conversations. C2C and Group ones are
     * wrapped as NomalConversation rows, and system ones are skipped because their content is
     * shown through the two synthetic entries instead.
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        this.conversationList.clear();
        // Rebuilt on each load with the peer of every C2C and Group conversation, in SDK order.
        groupList = new ArrayList<>();
        for (TIMConversation item : conversationList) {
            switch (item.getType()) {
                case C2C:
                case Group:
                    NomalConversation nomalConversation = new NomalConversation(item);
                    this.conversationList.add(nomalConversation);
                    groupList.add(item.getPeer());
                    break;
                case System:
                    break;
                default:
                    break;
            }
        }
        // These two requests add or update the friend and group management entries, and each
        // answer calls refresh. That is how the freshly loaded list gets sorted and shown, since
        // this method does not call refresh itself.
        friendshipManagerPresenter.getFriendshipLastMessage();
        groupManagerPresenter.getGroupManageLastMessage();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message is treated as a repaint of the rows with no change to the list.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        //如果是好友管理消息或者群管理消息，则不需要这一步
        if (message.getConversation().getType() == TIMConversationType.System) {
            // System messages change pending requests rather than a chat, so both synthetic
            // entries are fetched again instead of a row being added.
            groupManagerPresenter.getGroupManageLastMessage();
            friendshipManagerPresenter.getFriendshipLastMessage();
            return;
        }
        //忽略自定义消息中不需要显示在会话界面的消息
        Message mMessage = MessageFactory.getMessage(message);
        if (mMessage instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) mMessage;
            // Typing indicators are ignored so that they neither move a conversation nor replace
            // its last message.
            if (customMessage.getType() == CustomMessage.Type.TYPING) {
                return;
            }
        }

        // A fresh wrapper serves only as the search key. If Conversation.equals finds an existing
        // row, that row is reused, which keeps its state, and it is taken out. Removing inside the
        // for-each is allowed only because the loop breaks at once.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        for (Conversation c : conversationList) {
            if (conversation.equals(c)) {
                conversation = (NomalConversation) c;
                conversationList.remove(c);
                break;
            }
        }
        conversation.setLastMessage(mMessage);
        // Whether the row was found or is new, it is appended and refresh then places it. For
        // example, an incoming message for an existing row B in [A, B, C] leaves [A, C, B] before
        // sorting.
        conversationList.add(conversation);
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {
        // The SDK reported a friendship change, so the friend request entry is fetched again and
        // its callback refreshes.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void removeConversation(String identify) {
        // Deletes the conversation from the SDK and the list, then drops its id from the in-memory
        // pinned list.
        clearChatRecord(identify);
        clearTopRecord(identify);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        //有群资料更新，刷新UI展示
        for (Conversation conversation : conversationList) {
            // Only a repaint is needed because the rows read group details when they are drawn.
            // The null check skips rows without an identifier, and only the first match triggers
            // it.
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 刷新会话列表
     */
    @Override
    public void refresh() {
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        // The pinned ids are reloaded from preferences before each sort, so the stored state
        // decides which rows are pinned.
        initTopListData();
        Iterator<Conversation> iterator = conversationList.iterator();
        linkedList.clear();
        while (iterator.hasNext()) {
            Conversation next = iterator.next();
            // Rows are pinned by identifier. Every row's top flag is set here, so flags left by
            // earlier passes are overwritten.
            if (topList.contains(next.getIdentify())) {
                next.setTop(true);
                // Pinned entries are taken out and appended in turn, which keeps their order.
                // Example: pinned A then B in the list gives linkedList [A, B].
                linkedList.add(next);
                iterator.remove();
            } else {
                next.setTop(false);
            }
        }

        // Only unpinned rows are sorted, by Conversation's own ordering. The pinned rows then go
        // back in front in the order they were collected. Example: [A, B, C] with C pinned gives
        // linkedList [C], sorts [A, B], and ends as [C, A, B] if A sorts before B.
        Collections.sort(conversationList);
        conversationList.addAll(0, linkedList);
        adapter.notifyDataSetChanged();
        if(getActivity() instanceof HomePageActivity) {
            ((HomePageActivity) getActivity()).setMsgUnread(getTotalUnreadNum() != 0 ? false : true);// 提醒未读消息
        }
    }

    @Override
    public void clearLocalMessage(String id) {
        for (Conversation conversation : conversationList) {
            // Only the first non-system row with this id is handled, and the cast is valid because
            // C2C and Group rows are always NomalConversation. An id with no match does nothing,
            // so no toast appears and the loading dialog is not dismissed.
            if (conversation.getIdentify().equals(id) && !conversation.getType().equals(TIMConversationType.System)) {
                final NomalConversation nomalConversation = (NomalConversation) conversation;
                TIMConversationExt timConversationExt = new TIMConversationExt(nomalConversation.getConversation());
                timConversationExt.deleteLocalMessage(new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        CustomDialogUtils.dismissLoadingDialog();
                        ToastUtil.showToast(getActivity(), "清空失败");
                    }

                    @Override
                    public void onSuccess() {
                        // After local history is deleted the row keeps its place but shows no last
                        // message. Both outcomes dismiss the loading dialog that the caller is
                        // expected to have shown.
                        nomalConversation.setLastMessage(null);
                        adapter.notifyDataSetChanged();
                        CustomDialogUtils.dismissLoadingDialog();
                        ToastUtil.showToast(getActivity(), "清空完成");
                    }
                });
                break;
            }
        }
    }

    @Override
    public void startNewChat(Object obj, OtherMessageEvent.NotifyType type) {
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        // The home page is brought up first, and the chat is then opened from this fragment's
        // activity.
        ActivityTack.getInstanse().toHomePageActivity();
        Log.i(TAG, "getActivity(): " + getActivity());
        // The payload's type depends on type: for C2Chat it must be a TIMUserProfile, which also
        // supplies the avatar URL, and for any other type it must be the group id String.
        if (OtherMessageEvent.NotifyType.C2Chat.equals(type)) {
            TIMUserProfile tim = (TIMUserProfile) obj;
            ChatActivity.navToChat(getActivity(), tim.getIdentifier(), TIMConversationType.C2C, tim.getFaceUrl());
        } else {
            String id = (String) obj;
            ChatActivity.navToChat(getActivity(), id, TIMConversationType.Group, null);
        }
    }

    /**
     * 加载会话信息
     */
    private void resetConversation() {
        // Emptied before the asynchronous fetch, so stale rows do not stay while the presenter's
        // result is awaited. The presenter is created only once and then reused.
        conversationList.clear();
        if (presenter == null) {
            presenter = new ConversationPresenter(this);
        }
        presenter.getConversation();
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // The friend request entry is created on the first callback and updated after that, so at
        // most one such row exists while the field is set. The swipe delete resets the field to
        // null, which lets the next callback add it again.
        if (friendshipConversation == null) {
            friendshipConversation = new FriendshipConversation(message);
            conversationList.add(friendshipConversation);
        } else {
            friendshipConversation.setLastMessage(message);
        }
        friendshipConversation.setUnreadCount(unreadCount);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        // A list of requests arrived, so only the summary entry is fetched again.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        // Same create-once pattern as the friend entry, applied to the group management entry.
        if (groupManageConversation == null) {
            groupManageConversation = new GroupManageConversation(message);
            conversationList.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The long-press menu gets its delete item only for normal chats, so the synthetic entries
        // never show it.
        Conversation conversation = conversationList.get(info.position);
        if (conversation instanceof NomalConversation) {
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The cast is valid because onCreateContextMenu adds item 1 only for NomalConversation
        // rows.
        NomalConversation conversation = (NomalConversation) conversationList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // Item 1 deletes the conversation and its local messages through clearChatRecord,
                // then repaints.
                clearChatRecord(conversation.getIdentify());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adds the unread counts of all rows, and an empty list gives 0.
     */
    private long getTotalUnreadNum() {
        long num = 0;
        for (Conversation conversation : conversationList) {
            num += conversation.getUnreadNum();
        }
        return num;
    }

    private void initSwipeList() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // The adapter's view type sets the first item's label: 0 gives the pin label and 1
                // the unpin label, while any other type leaves it without a title. The delete item
                // is always added second, so click index 0 means pin or unpin and index 1 means
                // delete.
                int viewType = menu.getViewType();
                SwipeMenuItem topItem = new SwipeMenuItem(
                        getActivity());
                topItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                topItem.setWidth(StringUtils.dp2px(getActivity(), 90));
                switch (viewType) {
                    case 0:
                        // 置顶
                        topItem.setTitle("置顶");
                        break;
                    case 1:
                        // 取消置顶
                        topItem.setTitle("取消置顶");
                        break;
                    default:
                        break;
                }
                topItem.setTitleSize(18);
                topItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(topItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setWidth(StringUtils.dp2px(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row is read through the adapter, which renders conversationList, so it is
                // the same object refresh will reorder.
                Conversation conversation = adapter
                        .getItem(position);
                switch (index) {
                    case 0: // 置顶
                        // The row's current top flag decides whether to unpin or pin. The change
                        // is saved before refresh because refresh reloads topList from
                        // preferences.
                        if (conversation.isTop()) {
                            conversation.setTop(false);
                            topList.remove(conversation
                                    .getIdentify());
                            linkedList.remove(conversation);
                        } else {
                            conversation.setTop(true);
                            topList.add(conversation.getIdentify());
                            linkedList.add(0, conversation);
                        }
                        PreferenceUtils.saveObject(getActivity(), topList, "message_top");
                        refresh();

                        break;
                    case 1: // 删除

                        // The synthetic entries are recognised by their display names, and they
                        // are only taken out of the list because they are not SDK conversations.
                        // Setting the matching field to null lets the next friend or group
                        // callback create the row again.
                        if (conversation.getName().equals(
                                getActivity().getString(R.string.conversation_system_friend))
                                || conversation.getName().equals(
                                getActivity().getString(R.string.conversation_system_group))) {
                            conversationList.remove(conversation);
                            if (conversation == friendshipConversation) {
                                friendshipConversation = null;
                            }
                            if (conversation == groupManageConversation) {
                                groupManageConversation = null;
                            }
                        } else {
                            // Normal chats are deleted from the SDK together with their local
                            // messages.
                            clearChatRecord(conversation.getIdentify());
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                // Returning false tells SwipeMenuListView to close the open menu after the click.
                return false;
            }
        });
    }

    private void showMoveDialog() {
        // A new dialog is built each time the icon is tapped and replaces the one held in
        // inviteDialog.
        inviteDialog = new Dialog(getActivity(), R.style.Adddialog);
        inviteDialog.setContentView(R.layout.contact_more);
        TextView add_Friend = (TextView) inviteDialog
                .findViewById(R.id.add_friend);
        TextView contacts = (TextView) inviteDialog
                .findViewById(R.id.manager_group);
        TextView group_chat = (TextView) inviteDialog
                .findViewById(R.id.add_group);
        TextView sao_miao = (TextView) inviteDialog
                .findViewById(R.id.sao_miao);
        add_Friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddFriendMainActivity.class);
                startActivity(intent);
                inviteDialog.dismiss();
            }
        });
        group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseFriendActivity.toChooseFriendActivity(getActivity(), null,
                        CHOOSE_MEM_CODE, true, true);
                inviteDialog.dismiss();
            }
        });
        contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ContactsActivity.class));
                inviteDialog.dismiss();
            }
        });
        sao_miao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner is started with request code 1001, and onActivityResult acts only on
                // that code together with result code 1002.
                startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_type", 1004),
                        1001);
                inviteDialog.dismiss();
            }
        });
        Window dialogWindow = inviteDialog.getWindow();
        // Anchors the dialog to the top-right corner, under the title bar's more icon.
        dialogWindow.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        inviteDialog.show();
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                conversationTitle.setSelected(false);
            }
        });
    }

    /*
    ***************************会话登录接口*****************************
     */
    @Override
    public void onError(int i, String s) {
        // The login can finish after the screen is gone, so nothing is shown in that case.
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        Log.i(TAG, "onError: 验证失败"+i +"------"+s);
        ToastUtil.showToast(mContext, "消息模块登录失败");
    }

    @Override
    public void onSuccess() {
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        Log.i(TAG, "onSuccess: 验证成功");
        // This flag switches onResume and pull-to-refresh from retrying the login to refreshing
        // the list.
        isInitSucceed = true;
        //初始化推送、消息及群和好友关系链缓存
        PushUtil.getInstance();
        MessageEvent.getInstance();
        FriendshipInfo.getInstance();
        GroupInfo.getInstance();
        String deviceMan = Build.MANUFACTURER;
        //注册小米推送
        if (deviceMan.equals("Xiaomi") && shouldMiInit()) {
            MiPushClient.registerPush(mContext, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            //注册华为推送
        } else if (deviceMan.equals("HUAWEI")) {

            PushManager.requestToken(mContext);
        }
        //清空通知栏
        MiPushClient.clearNotification(mContext);

        // The SDK's logged-in id and the stored signature are copied into IMUserInfo, and the id
        // is also kept under "im_user_id".
        IMUserInfo.getInstance().setId(TIMManager.getInstance().getLoginUser());
        IMUserInfo.getInstance().setUserSig(BooleanConfig.getUserSig(mContext));
        PreferenceUtils.setPrefString(mContext, "im_user_id", IMUserInfo.getInstance().getId());

        // Requires the user to confirm incoming friend requests. The null callback means the
        // result is not observed.
        FriendshipManagerPresenter.setFriendAllowType(TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM, null);

        // Called last so the presenters and the list load start only after the session and user
        // info are set up.
        initData();
    }

    /**
     * Returns true only when a running process has this pid and its name equals the package name,
     * meaning this code runs in the app's main process.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getActivity().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除置顶消息
     */

    private void clearTopRecord(String identify) {
        // Removes only the first copy of the id, and only from the in-memory list.
        Iterator<String> iterator = topList.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (id.equals(identify)) {
                iterator.remove();
                break;
            }
        }
    }


    /**
     * 清除会话
     */
    private void clearChatRecord(String chatId) {
        // Finds the first row with a non-empty identifier equal to chatId, deletes that
        // conversation and its local messages in the SDK, and removes the row. Later duplicates
        // and rows with empty ids are left alone.
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation next = iterator.next();
            if (!TextUtils.isEmpty(next.getIdentify()) && next.getIdentify().equals(chatId)) {
                TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(next.getType(), chatId);
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the scanner result started from showMoveDialog. The scanned text arrives in
        // the "coversation_capture" extra.
        if (resultCode == 1002 && requestCode == 1001) {
            if (data == null) {
                return;
            }
            String result = data.getStringExtra(
                    "coversation_capture");

            if (StringUtils.isEmpty(result)) {
                return;
            }
            // Each branch tests for a known prefix and removes it to get the argument. For
            // example, a scan of the addFriend prefix followed by "u42" yields s1 "u42". The first
            // matching branch wins, and any other text ends in the unrecognised-code toast.
            if (result.contains("http://qr.example/download/app?addMerchant=")) {
                String s1 = result.replace("http://qr.example/download/app?addMerchant=",
                        "");
                startActivity(new Intent(getActivity(),
                        MerchantBindActivity.class).putExtra(
                        "http://w.h25.cn/download/haowawang?addMerchant=", s1));

            } else if (result.contains("http://qr.example/download/app?addFriend=")) {
                //添加好友的二维码
                String s1 = result.replace("http://qr.example/download/app?addFriend=",
                        "");

                // Looks up the scanned user and opens the profile of the first match. An empty
                // result gives a not-found toast, and an SDK error shows the SDK's own message.
                TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(s1), new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.showToast(getActivity(), s);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        if (timUserProfiles == null || timUserProfiles.isEmpty()) {
                            ToastUtil.showToast(getActivity(), "未找到该好友");
                        } else {
                            FriendProfileActivity.toFriendProfileActivity(getActivity(), timUserProfiles.get(0).getIdentifier());
                        }
                    }
                });

            } else if (result.contains("http://qr.example/download/app?addGroup=")) {
                //加群二维码
                String s1 = result.replace("http://qr.example/download/app?addGroup=",
                        "");

                // The result arrives in the GroupInfoView set up in initData, which opens the join
                // screen.
                groupManagerPresenter.searchGroupByID(s1);

            } else if (result.contains("http://qr.example/download/app?youzhi_key=")) {
                //有知授权二维码

                String s1 = result.replace("http://qr.example/download/app?youzhi_key=",
                        "");
                // The reply comes back through the "apply_youzhi" event handled by dealYzAuthor.
                new CommonTask(getActivity()).getYzAuthor("apply_youzhi", s1);

            } else if (result.contains("http://qr.example/download/app?action=scannerLogin&uid=")) {
                //浏览器登录或授权管理员登录
                String s1 = result.replace("http://qr.example/download/app?action=scannerLogin&uid=",
                        "");
                CommonTask.autoLogin(getActivity(), s1);

            } else {
                ToastUtil.showToast(mContext, "无法识别的二维码");
            }

        }
    }

    /**
     * Event handler run on the UI thread for CommonTask's "apply_youzhi" reply. An empty reply is
     * a failure, and otherwise the JSON "result" flag picks the toast.
     */
    @OnEvent(name = "apply_youzhi", onBefore = false, ui = true)
    public void dealYzAuthor(String result) {
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showToast(getActivity(), "有知授权失败，请重试");
        } else {
            boolean isResult = false;
            try {
                JSONObject json = new JSONObject(result);
                // optBoolean gives false when the key is missing, so that case shows the failure
                // toast. Text that is not valid JSON is only logged, with no toast.
                isResult = json.optBoolean("result");
                ToastUtil.showToast(getActivity(), isResult ? "授权成功，请前往应用模块查看" : "授权失败，请重试");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Event handler run on the UI thread for "merchant_author_login". An empty reply shows a
     * failure toast, and otherwise the parsed result flag decides between a success toast and the
     * server's message.
     */
    @OnEvent(name = "merchant_author_login", onBefore = false, ui = true)
    public void authorLogin(String result) {
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        if (StringUtils.isEmpty(result)) {
            ToastUtil.showToast(getActivity(), "授权登录失败，请重试");
        } else {
            MsgBaseResult base = FastJsonUtil.model(result, MsgBaseResult.class);
            if (base.isResult()) {
                ToastUtil.showToast(getActivity(), "授权登录成功");
            } else {
                ToastUtil.showToast(getActivity(), base.getMsg());
            }
        }
    }
}
