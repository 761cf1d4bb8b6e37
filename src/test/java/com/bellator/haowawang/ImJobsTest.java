package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.live.LiveDetailActivity;
import com.bellator.haowawang.activity.home.live.LiveNoticeActivity;
import com.bellator.haowawang.activity.home.paihang.TopMainActivity;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ReportReadDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.imsdk.activity.AddFriendActivity;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.imsdk.activity.FriendListActivity;
import com.bellator.haowawang.imsdk.activity.FriendProfileActivity;
import com.bellator.haowawang.imsdk.activity.FriendshipManageMessageActivity;
import com.bellator.haowawang.imsdk.activity.GroupChatSetActivity;
import com.bellator.haowawang.imsdk.activity.PayDetailActivity;
import com.bellator.haowawang.imsdk.model.Conversation;
import com.bellator.haowawang.imsdk.model.ProfileSummary;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import net.duohuo.dhroid.activity.ActivityTack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** IM chat, contacts and friends, groups, system messages, scanning inside IM. */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {

    /**
     * WANG is the account most tests log in as, and every push() targets it; LI and ZHAO are its
     * peers in chats, friend requests and groups.
     */
    private static final String WANG = "13800000001";
    private static final String LI = "13800000002";
    private static final String ZHAO = "13800000003";
    /** A waiter of 王店长's shop. */
    private static final String CHEN = "13800010001";
    /** An IM-only account: a cook with no staff row. */
    private static final String QIAN = "13800020001";
    /** The account the back end pushes its system messages from. */
    private static final String SYSTEM = "admin";

    /**
     * Numbers the pushes of one test method as P1, P2 and so on. JUnit builds a new instance for
     * each test method, so the count restarts each time and pushed("P2") always means that
     * method's second push.
     */
    private int pushes;

    /**
     * Runs before each test so the state seeded by one test cannot reach the next one.
     */
    @Before
    public void setUp() {
        // Host.backend() starts the back end if needed and, when Robolectric has a new
        // application, unhooks the earlier tests' event handlers from the bus; only then are its
        // rows cleared.
        Host.backend().reset();
        // the IM accounts the back end opened for its users
        IMCloud.reset();
        // The display names given here are the names that row() and pick() later match against on
        // screen.
        IMCloud.registerUser(WANG, "王店长", "");
        IMCloud.registerUser(LI, "李店长", "");
        IMCloud.registerUser(ZHAO, "赵总", "");
        IMCloud.registerUser(QIAN, "钱厨师", "");
        // The system account's display name labels the messages-tab row that the push tests open.
        IMCloud.registerUser(SYSTEM, "系统通知", "");
    }

    // ------------------------------------------------------------------ chat

    @Test
    public void chatOneToOneAndInAGroupFromTheMessagesTab() {
        // WANG and LI are made friends before anyone logs in, so the seeded C2C message and group
        // message are already there when the messages tab first loads.
        IMCloud.makeFriends(WANG, LI);
        IMCloud.sendText(LI, TIMConversationType.C2C, WANG, "今天中午订几桌？");
        String group = IMCloud.createGroup(ZHAO, "Public", "店长群", Arrays.asList(WANG, LI));
        IMCloud.sendText(ZHAO, TIMConversationType.Group, group, "月底盘点");
        HomePageActivity home = AccountJobsTest.login(WANG);

        ListView list = (ListView) home.findViewById(R.id.list);
        // Exactly two conversations exist: the C2C one with LI and the group one. Any extra
        // conversation seeded above would change this count.
        assertEquals(2, list.getAdapter().getCount());
        View li = row(list, "李店长");
        assertEquals("今天中午订几桌？", text(li, R.id.last_message));
        // The unread badge reads "1" because LI sent a single message that WANG has not yet
        // opened.
        assertEquals("1", text(li, R.id.unread_num));
        assertEquals("月底盘点", text(row(list, "店长群"), R.id.last_message));
        // both pinned, they keep that order on each refresh
        swipe(list, "李店长", "置顶");
        swipe(list, "店长群", "置顶");
        for (int refresh = 0; refresh < 2; refresh++) {
            assertEquals("李店长", ((Conversation) list.getAdapter().getItem(0)).getName());
            assertEquals("店长群", ((Conversation) list.getAdapter().getItem(1)).getName());
            // Pausing and resuming the home screen is how the list gets refreshed between the two
            // checks.
            Host.resume(home);
        }

        // open() scrolls the row into view, clicks it at its real adapter position, settles and
        // starts the chat screen.
        ChatActivity chat = (ChatActivity) open(list, "李店长");
        assertEquals("今天中午订几桌？", bubbleText(chat, 0));
        Host.type(chat, R.id.chat_input, "两桌，十二点");
        Host.click(chat, R.id.chat_send);
        // After sending, the input box must be empty again.
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.chat_input));
        // Bubble 0 is the message that was received, so the message just sent shows as bubble 1.
        assertEquals("两桌，十二点", bubbleText(chat, 1));
        // lastText reads the newest message in LI's own copy of the conversation, which shows the
        // message reached the other side and not just this screen.
        assertEquals("两桌，十二点", lastText(LI, TIMConversationType.C2C, WANG));
        IMCloud.sendText(LI, TIMConversationType.C2C, WANG, "好的");
        // The settle lets the message arriving from the IM cloud reach the open chat before bubble
        // 2 is read.
        Host.settle();
        assertEquals("好的", bubbleText(chat, 2));

        ChatActivity groupChat = (ChatActivity) open(list, "店长群");
        // The chat's title bar keeps the conversation name in its second child.
        assertEquals("店长群", ((TextView) ((ViewGroup) groupChat.findViewById(R.id.chat_title)).getChildAt(1)).getText().toString());
        // A group message shows its sender's display name above the bubble; a C2C chat does not
        // need that label.
        assertEquals("赵总", text(message(groupChat, 0), R.id.sender));
        Host.type(groupChat, R.id.chat_input, "收到");
        Host.click(groupChat, R.id.chat_send);
        // Both other members must hold the reply as the newest message of the group.
        assertEquals("收到", lastText(ZHAO, TIMConversationType.Group, group));
        assertEquals("收到", lastText(LI, TIMConversationType.Group, group));
    }

    // ------------------------------------------------------------------ contacts and friends

    @Test
    public void aFriendFoundByPhoneAcceptsAndBothSidesAreFriends() throws Exception {
        HomePageActivity home = AccountJobsTest.login(WANG);
        Activity addMain = menu(home, R.id.add_friend);
        // The search entry opens a new screen, and Host.follow() starts it, because the host
        // starts nothing on its own.
        Host.click(addMain, R.id.search);
        Activity search = Host.follow();
        Host.type(search, R.id.search_input, LI);
        Host.click(search, R.id.search_btn);
        ListView found = (ListView) search.findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        // A null view is enough here: the search list's item handler only uses the position.
        found.performItemClick(null, 0, 0);
        FriendProfileActivity profile = (FriendProfileActivity) Host.follow();
        assertEquals("李店长", text(profile, R.id.friend_name));
        // The add button shows only while the two accounts are not friends yet.
        assertTrue(profile.findViewById(R.id.add_friend).isShown());

        Host.click(profile, R.id.add_friend);
        AddFriendActivity add = (AddFriendActivity) Host.follow();
        assertEquals("我是王店长", text(add, R.id.add_message));
        Host.click(add, R.id.add_request);
        // The success toast only means the request was sent. The friendship stays pending until
        // the other side accepts, which is why the next check is false.
        assertEquals(add.getString(R.string.add_friend_succeed), Host.lastToast());
        assertFalse(IMCloud.isFriend(WANG, LI));

        // 李店长 adds back, which accepts the request
        assertEquals("TIM_FRIEND_STATUS_SUCC", IMCloud.requestFriend(LI, WANG, "").name());
        // Without this settle, the profile screen that is still open would not yet have heard of
        // the new friendship, and its add button would still show.
        Host.settle();
        assertTrue(IMCloud.isFriend(WANG, LI) && IMCloud.isFriend(LI, WANG));
        assertFalse(profile.findViewById(R.id.add_friend).isShown());

        // menu() taps an entry of the messages tab's popup and returns the screen that entry
        // started.
        Activity contacts = menu(home, R.id.manager_group);
        assertEquals("悦来饭庄", text(contacts, R.id.main_merchant_name));
        Host.click(contacts, R.id.btnNewFriend);
        FriendListActivity friends = (FriendListActivity) Host.follow();
        assertEquals("李店长", text(friends, R.id.name));

        // The add-friend screen opened earlier is still alive, so its my-code entry can still be
        // clicked.
        Host.click(addMain, R.id.mine_vcode);
        Activity myCode = Host.follow();
        assertEquals("王店长", text(myCode, R.id.mine_name));
        // The text carried by the my-code image is what the later scans feed to the scanner.
        String code = MemberJobsTest.qrText((ImageView) myCode.findViewById(R.id.img_ecode));

        // 李店长 scans it on the messages tab and on the add-friend page: both open 王店长's profile
        HomePageActivity colleague = AccountJobsTest.login(LI);
        scan(colleague, code);
        // Scanning a profile code opens a profile screen, and the scanned account travels in the
        // "identify" extra.
        assertEquals(WANG, Host.follow().getIntent().getStringExtra("identify"));
        Activity colleagueAdd = menu(colleague, R.id.add_friend);
        Host.click(colleagueAdd, R.id.erweima_friend);
        // The add-friend page's own scan entry must lead to the same profile as the messages tab's
        // scan.
        scanned(colleagueAdd, code);
        assertEquals(WANG, Host.follow().getIntent().getStringExtra("identify"));
    }

    @Test
    public void aFriendRequestReceivedIsAcceptedFromTheMessagesTab() {
        // The request is sent before login, so the notice row is already there when the list first
        // loads.
        IMCloud.requestFriend(LI, WANG, "我是李店长");
        HomePageActivity home = AccountJobsTest.login(WANG);
        ListView list = (ListView) home.findViewById(R.id.list);
        // All friend requests gather under one notice row; its preview line and unread count
        // describe the newest request.
        View notice = row(list, "好友通知");
        assertEquals("李店长请求添加你为好友", text(notice, R.id.last_message));
        assertEquals("1", text(notice, R.id.unread_num));

        FriendshipManageMessageActivity requests = (FriendshipManageMessageActivity) open(list, "好友通知");
        ListView pending = (ListView) requests.findViewById(R.id.friendship_list);
        // a refusal being asked as the screen turns is closed: rebuilt, it could not refuse
        pending.getOnItemLongClickListener().onItemLongClick(pending, pending.getChildAt(0), 0, 0);
        Host.settle();
        // recreate() replaces the activity instance, so the old reference is stale. The live
        // screen is found again through the app's activity stack.
        requests.recreate();
        Host.settle();
        requests = (FriendshipManageMessageActivity) ActivityTack.getInstanse().getActivityByClass(FriendshipManageMessageActivity.class);
        // The refusal dialog must not come back with the rebuilt screen.
        assertNull(requests.getSupportFragmentManager().findFragmentByTag("NotifyDialog"));
        // The list is read from the new instance, because the old view tree belongs to the
        // destroyed one.
        pending = (ListView) requests.findViewById(R.id.friendship_list);
        View request = pending.getChildAt(0);
        assertEquals("我是李店长", text(request, R.id.description));
        // The status button on a pending request accepts it.
        request.findViewById(R.id.status).performClick();
        Host.settle();
        assertEquals("已添加为好友", Host.lastToast());
        assertTrue(IMCloud.isFriend(WANG, LI) && IMCloud.isFriend(LI, WANG));
        // An accepted request leaves the pending list, which is now empty.
        assertEquals(0, pending.getAdapter().getCount());

        // the notice deleted from the list comes back with the next request
        swipe(list, "好友通知", "删除");
        // A new request from ZHAO makes the deleted notice row come back with ZHAO's text.
        IMCloud.requestFriend(ZHAO, WANG, "我是赵总");
        Host.settle();
        assertEquals("赵总请求添加你为好友", text(row(list, "好友通知"), R.id.last_message));
    }

    @Test
    public void phoneContactsOpenTheirProfilesAndThoseWithoutAnAccountAreInvitedBySms() {
        HomePageActivity home = AccountJobsTest.login(WANG);
        // Granting both permissions up front means the phone-book screen opens without a
        // permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ZHAO's number is stored with spaces, but it is read back below as plain digits. The
        // contact without an app account gets an invite.
        Host.phoneContacts("赵总", "138 0000 0003", "孙老板", "13800020002");

        Activity addMain = menu(home, R.id.add_friend);
        Host.click(addMain, R.id.mobile_friend);
        Activity phoneBook = Host.follow();
        ListView people = (ListView) phoneBook.findViewById(R.id.member_list);
        // the header comes first, then the contacts by the first letter of their name
        assertEquals("13800020002", ((com.bellator.haowawang.imsdk.model.MobileFriendInfo) people.getItemAtPosition(1)).getPhone());
        assertEquals("13800000003", ((com.bellator.haowawang.imsdk.model.MobileFriendInfo) people.getItemAtPosition(2)).getPhone());

        // Position 2 is ZHAO, who has an account, so the profile offers to add ZHAO as a friend.
        people.performItemClick(null, 2, 2);
        Activity user = Host.follow();
        assertEquals("赵总", text(user, R.id.friend_name));
        // The profile shows the number with the +86 country prefix.
        assertEquals("+86 13800000003", text(user, R.id.private_mobile));
        assertTrue(user.findViewById(R.id.add_friend).isShown());
        assertFalse(user.findViewById(R.id.friend_status).isShown());

        // Position 1 has no account, so its profile offers an SMS invite in place of the add
        // button.
        people.performItemClick(null, 1, 1);
        Activity stranger = Host.follow();
        assertEquals("孙老板", text(stranger, R.id.friend_name));
        assertFalse(stranger.findViewById(R.id.add_friend).isShown());
        assertEquals("邀请注册", text(stranger, R.id.friend_status));
        Host.click(stranger, R.id.friend_status);
        assertEquals("邀请成功", Host.lastToast());
        assertEquals("13800020002", Host.backend().rows("sms_invitations").getJSONObject(0).getString("mobile"));
        // "3001" is the back end's user id for WANG; this file's push tests also find it in
        // handled_by after WANG taps.
        assertEquals("3001", Host.backend().rows("sms_invitations").getJSONObject(0).getString("user_id"));
    }

    // ------------------------------------------------------------------ groups

    @Test
    public void aDiscussionGroupIsCreatedWithItsAvatarAndMembersAreInvited() throws Exception {
        // Three friends make three candidates in the group chooser; QIAN is left out now so QIAN
        // can be invited later.
        IMCloud.makeFriends(WANG, LI);
        IMCloud.makeFriends(WANG, ZHAO);
        IMCloud.makeFriends(WANG, QIAN);
        HomePageActivity home = AccountJobsTest.login(WANG);
        Activity choose = menu(home, R.id.add_group);
        pick((ListView) choose.findViewById(R.id.groupList), "李店长");
        pick((ListView) choose.findViewById(R.id.groupList), "赵总");
        Host.click(choose, R.id.choose_save);
        Activity detail = Host.follow();
        // The count is 3 because the creator joins the group along with the two people picked.
        assertEquals("3人", text(detail, R.id.group_number));

        Host.click(detail, R.id.group_avatar);
        Activity avatars = Host.follow();
        ((GridView) avatars.findViewById(R.id.choose_gridview)).performItemClick(null, 3, 3);
        more(avatars, R.id.chooseTitle);
        // The chosen avatar only reaches the group screen when the chooser's result is handed back
        // by hand.
        Host.deliverResult(detail, avatars);
        Host.type(detail, R.id.group_name_et, "午市群");
        // Creating the group closes the group screen.
        Host.click(detail, R.id.bottom_create);
        assertTrue(detail.isFinishing());
        JSONArray uploads = Host.backend().rows("uploads");
        JSONObject upload = uploads.getJSONObject(uploads.size() - 1);
        // The avatar is uploaded under the group name plus ".png"; the newest upload row is the
        // one just made.
        assertEquals("午市群.png", upload.getString("name"));

        Activity contacts = menu(home, R.id.manager_group);
        Host.click(contacts, R.id.btnGroup);
        Activity groups = Host.follow();
        ListView groupList = (ListView) groups.findViewById(R.id.group_list);
        // The new group is the only one WANG is in, so it sits at index 0 of the group list.
        ProfileSummary created = (ProfileSummary) groupList.getAdapter().getItem(0);
        assertEquals("午市群", created.getName());
        // The group keeps the uploaded file's address as its avatar.
        assertEquals(upload.getString("src"), created.getAvatarUrl());
        String group = created.getIdentify();
        assertTrue(IMCloud.isGroupMember(group, WANG) && IMCloud.isGroupMember(group, LI) && IMCloud.isGroupMember(group, ZHAO));

        groupList.performItemClick(null, 0, 0);
        Activity chat = Host.follow();
        more(chat, R.id.chat_title);
        GroupChatSetActivity settings = (GroupChatSetActivity) Host.follow();
        // three members, then the invite tile
        ((GridView) settings.findViewById(R.id.friend_gv)).performItemClick(null, 3, 3);
        Activity invite = Host.follow();
        pick((ListView) invite.findViewById(R.id.groupList), "钱厨师");
        Host.click(invite, R.id.choose_save);
        // Without handing the result back, the settings screen would never learn who was picked,
        // and no invite would be sent.
        Host.deliverResult(settings, invite);
        assertEquals(settings.getString(R.string.chat_setting_invite_success), Host.lastToast());
        assertTrue(IMCloud.isGroupMember(group, QIAN));
        // Inviting QIAN raises the count to 4.
        assertEquals("4人", text(settings, R.id.group_number));

        // the group's card: 陈服务员 scans it and applies to join (the group lets anyone in)
        Host.click(settings, R.id.group_vcode_rl);
        String card = MemberJobsTest.qrText((ImageView) Host.follow().findViewById(R.id.iv_card_qrcode));
        // With TIM_GROUP_ADD_ANY set, an application is let in with no approval, so CHEN becomes a
        // member at once.
        IMCloud.setGroupAddOpt(group, TIMGroupAddOpt.TIM_GROUP_ADD_ANY);
        HomePageActivity chen = AccountJobsTest.login(CHEN);
        scan(chen, card);
        // The scan opens the group's page; join_btn opens the application form, and apply_send
        // sends it.
        Host.click(Host.follow(), R.id.join_btn);
        Host.click(Host.follow(), R.id.apply_send);
        assertEquals("申请成功", Host.lastToast());
        assertTrue(IMCloud.isGroupMember(group, CHEN));
    }

    // ------------------------------------------------------------------ system messages

    @Test
    public void aPaymentArrivalMessageOpensItsDetail() {
        JSONObject record = new JSONObject();
        record.put("payment", "wxpay");
        record.put("payment_text", "微信支付");
        record.put("total_fee", "88.00");
        record.put("status_text", "支付成功");
        record.put("updated", "2024-05-01 12:00:00");
        // The payment record sits in the body under par and then CPaymentRecord. The last argument
        // is the summary the messages list shows.
        push("pay.arrival", body("par", body("CPaymentRecord", record)), "收款到账88.00元");
        HomePageActivity home = AccountJobsTest.login(WANG);
        ListView list = (ListView) home.findViewById(R.id.list);
        assertEquals("收款到账88.00元", text(row(list, "系统通知"), R.id.last_message));

        Activity chat = open(list, "系统通知");
        View message = bubble(chat, 0);
        // The bubble shows the record's total_fee with a yuan sign.
        assertEquals("￥88.00", text(message, R.id.pay_cash));
        message.findViewById(R.id.order_detail).performClick();
        PayDetailActivity detail = (PayDetailActivity) Host.follow();
        assertEquals("微信支付", text(detail, R.id.pay_type_title));
        assertEquals("￥88.00", text(detail, R.id.pay_cash));
        assertEquals("支付成功", text(detail, R.id.pay_status));
        assertEquals("2024-05-01 12:00:00", text(detail, R.id.pay_time));
    }

    @Test
    public void eachActionableNoticeOpensTheScreenItNames() {
        // The nine pushes become bubbles 0 to 8 in the order they are sent here, which is the
        // order the checks below use.
        push("staff.unbind", body("title", "你已被解绑", "desc", "悦来饭庄已将你解绑"), "解绑通知");
        push("patrolMerchant.comment", body("title", "巡店点评", "desc", "卫生需改进", "par", body("record_id", "20101")), "巡店点评");
        push("patrolMerchant.remind", body("title", "巡店提醒", "desc", "今天要巡店"), "巡店提醒");
        push("rank.msg", body("desc", "本周你排第一"), "员工排行");
        push("msg.register", body("title", "欢迎", "desc", "欢迎加入", "par", body("url", "https://h5.example/welcome")), "欢迎");
        push("live.notice", body("title", "直播预告", "desc", "明晚八点", "par", body("hashId", "L20001", "cover", "")), "直播预告");
        push("live.beginNotice", body("title", "直播开始", "desc", "快来看", "par", body("hashId", "L20002", "cover", "")), "直播开始");
        push("hwww.supplierInvitationMerchant", body("title", "供应商邀请你", "par", body("url", "supply/invite")), "供应商邀请");
        push("patrolMerchant.send_report", body("title", "巡店报告", "desc", "新报告", "par", body("record_id", "20102")), "巡店报告");
        HomePageActivity home = AccountJobsTest.login(WANG);
        Activity chat = open((ListView) home.findViewById(R.id.list), "系统通知");
        // Pushed notices that need a receipt ignore taps for their first five seconds, so the test
        // waits out that time.
        waitForTaps();

        // The unbind notice has two buttons: one opens binding to a merchant, the other opens
        // creating one.
        bubble(chat, 0).findViewById(R.id.unbind_join_group).performClick();
        assertEquals(MerchantBindActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 0).findViewById(R.id.unbind_create_group).performClick();
        assertEquals(MerchantCreateActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 1).performClick();
        assertEquals(ReportReadDetailActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 2).performClick();
        assertEquals(ShopVisitActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 3).performClick();
        assertEquals(TopMainActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 4).findViewById(R.id.welcome_btn).performClick();
        Intent welcome = next();
        assertEquals(ApplyWebViewActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("https://h5.example/welcome", welcome.getStringExtra("extra_url"));
        bubble(chat, 5).performClick();
        Intent notice = next();
        assertEquals(LiveNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("L20001", notice.getStringExtra("live_key_live_id"));
        bubble(chat, 6).performClick();
        assertEquals(LiveDetailActivity.class.getName(), next().getComponent().getClassName());
        bubble(chat, 7).performClick();
        Intent invitation = next();
        assertEquals(ApplyWebViewActivity.class.getName(), invitation.getComponent().getClassName());
        // The push's relative url is joined to a base address, with a token query added.
        assertTrue(invitation.getStringExtra("extra_url").startsWith("https://api.vendor.example/supply/invite?token=t"));

        // a report first posts its receipt, then opens
        bubble(chat, 8).performClick();
        Host.settle();
        assertEquals(ReportReadDetailActivity.class.getName(), next().getComponent().getClassName());
        // The receipt marks push P9 as handled by WANG's user id.
        assertEquals("3001", pushed("P9").getString("handled_by"));
    }

    @Test
    public void aReservationNoticeOpensForTheStaffMemberWhoTakesItAndTellsTheOthers() {
        push("reservation.new_order", body("title", "新的预订", "desc", "张先生预订明晚6点4人桌"), "新的预订");
        push("reservation.new_order", body("title", "新的预订", "desc", "刘女士预订周六中午2人桌"), "新的预订");
        // P2 is marked as handled by user 3002 before login, so tapping it should report it as
        // already taken.
        pushed("P2").put("handled_by", "3002");
        HomePageActivity home = AccountJobsTest.login(WANG);
        Activity chat = open((ListView) home.findViewById(R.id.list), "系统通知");

        waitForTaps();
        bubble(chat, 0).performClick();
        Host.settle();
        assertEquals(ReserveActivity.class.getName(), next().getComponent().getClassName());
        // Tapping P1 opens the reservation screen, and the back end records WANG as the one
        // handling it.
        assertEquals("3001", pushed("P1").getString("handled_by"));

        bubble(chat, 1).performClick();
        Host.settle();
        assertEquals("该消息已由李店长处理", Host.lastToast());
        // A notice another user already took opens no screen, only the toast.
        assertNull(next());
        assertEquals("3002", pushed("P2").getString("handled_by"));
    }

    // ------------------------------------------------------------------ scanning inside IM

    @Test
    public void scanningInImBindsAuthorisesAndLogsIn() {
        HomePageActivity home = AccountJobsTest.login(WANG);

        // An addMerchant code opens a screen showing that merchant's number.
        scan(home, "http://qr.example/download/app?addMerchant=1002");
        assertEquals("1002", text(Host.follow(), R.id.merchant_no));

        scan(home, "http://qr.example/download/app?youzhi_key=yz20001");
        assertEquals("授权成功，请前往应用模块查看", Host.lastToast());
        // The authorised key is stored against merchant 1001.
        assertEquals("1001", Host.backend().rows("youzhi_keys").getJSONObject(0).getString("master_id"));

        String browser = Host.backend().browserLoginQr();
        scan(home, browser);
        assertEquals("授权登录成功", Host.lastToast());
        // The back end records which user confirmed the browser login, here WANG's 3001.
        assertEquals("3001", Host.backend().loginConfirmedBy(browser));
    }

    @Test
    public void scansThatCannotBeUsedSayWhy() {
        HomePageActivity home = AccountJobsTest.login(WANG);
        scan(home, "http://qr.example/download/app?youzhi_key=yz20001");
        // The same key is used twice; only the first use succeeds, so the second gives the failure
        // toast.
        scan(home, "http://qr.example/download/app?youzhi_key=yz20001");
        assertEquals("授权失败，请重试", Host.lastToast());
        scan(home, "http://qr.example/download/app?youzhi_key=nokey");
        assertEquals("授权失败，请重试", Host.lastToast());

        String browser = Host.backend().browserLoginQr();
        // An expired browser code gives its own toast, and no one is recorded as confirming it.
        Host.backend().timeOut(browser);
        scan(home, browser);
        assertEquals("二维码已过期", Host.lastToast());
        assertNull(Host.backend().loginConfirmedBy(browser));

        scan(home, "http://qr.example/download/app?addFriend=13800029999");
        // An addFriend code for a number with no account opens no screen.
        assertNull(next());
        // Text that is not a link the app knows gives the "cannot recognise" toast and opens
        // nothing.
        scan(home, "桌号12");
        assertEquals("无法识别的二维码", Host.lastToast());
        assertNull(next());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the right-hand "more" part of a title bar. */
    private static void more(Activity activity, int titleId) {
        ViewGroup title = (ViewGroup) activity.findViewById(titleId);
        // The title bar's last child is its right-hand "more" part.
        title.getChildAt(title.getChildCount() - 1).performClick();
        Host.settle();
    }

    /** Opens the messages tab's "more" menu, taps one entry and returns the screen it opens. */
    private static Activity menu(HomePageActivity home, int entry) {
        more(home, R.id.contact_antionbar);
        // The entry id is used twice: first to find the open popup that holds it, then to find the
        // view to click.
        Host.shownDialog(entry).findViewById(entry).performClick();
        Host.settle();
        return Host.follow();
    }

    /** The row of the list whose name reads so, scrolled into view. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // setSelection scrolls row i into view, and the settle lets the list lay it out. Only
            // rows on screen are children.
            list.setSelection(i);
            Host.settle();
            // Children are counted from the first row on screen. For example, at i = 12 with row 8
            // first on screen, the row is child 4.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            if (row != null && name.equals(text(row, R.id.name))) {
                return row;
            }
        }
        // The whole list was walked without a match.
        throw new AssertionError("no row " + name);
    }

    /** Scrolls the row of that name into view, slides it open and taps the menu button. */
    private static void swipe(ListView list, String name, String button) {
        // The row is scrolled into view first, since the swipe can only reach a row that is laid
        // out.
        row(list, name);
        ServiceJobsTest.swipeMenu(list, name, button);
    }

    /** Taps the friend of that name in a list of people. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item of these people lists is a ProfileSummary; the click needs only the
            // position, so the view passed is null.
            if (name.equals(((ProfileSummary) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no one named " + name);
    }

    private static Activity open(ListView list, String name) {
        View row = row(list, name);
        // The position is taken from the row view itself, so the click reaches the same row that
        // matched by name, even after pinning moved it.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        Host.settle();
        return Host.follow();
    }

    /** The row of the chat's message at the position, scrolled into view. */
    private static View message(Activity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        list.setSelection(position);
        Host.settle();
        // The same index rule as in row(): position minus the first row on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** What the message at the position shows in its bubble. */
    private static View bubble(Activity chat, int position) {
        View row = message(chat, position);
        // A message row holds both a left and a right panel; whichever one is shown holds this
        // message's content.
        ViewGroup bubble = (ViewGroup) row.findViewById(row.findViewById(R.id.left_panel).isShown() ? R.id.left_message : R.id.right_message);
        return bubble.getChildAt(0);
    }

    private static String bubbleText(Activity chat, int position) {
        return ((TextView) bubble(chat, position)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if there is no view with that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String lastText(String owner, TIMConversationType type, String peer) {
        List<TIMMessage> messages = IMCloud.getMessages(owner, type, peer);
        // The newest message is read, and its first element is taken as text; a message with any
        // other first element fails the cast.
        return ((TIMTextElem) messages.get(messages.size() - 1).getElement(0)).getText();
    }

    /** The next screen of the app asked for, without starting it (system permission prompts aside); null if none. */
    private static Intent next() {
        Intent next;
        do {
            // Intents without a component, such as permission prompts, are skipped until a screen
            // intent turns up or none is left.
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The camera of the scanner the caller just opened reads the text; its answer goes back. */
    private static void scanned(Activity caller, String qr) {
        CaptureActivity capture = (CaptureActivity) Host.follow();
        // The decoded text goes to the scanner as its camera would hand it over.
        capture.handleDecode(qr);
        Host.settle();
        // A result is handed back only if the scanner closed itself. If it started some other
        // screen, the caller gets nothing.
        if (capture.isFinishing()) {
            Host.deliverResult(caller, capture);
        }
    }

    /** Scans the text from the messages tab's menu. */
    private static void scan(HomePageActivity home, String qr) {
        more(home, R.id.contact_antionbar);
        // The popup's scan entry opens the scanner that scanned() then starts and feeds.
        Host.shownDialog(R.id.sao_miao).findViewById(R.id.sao_miao).performClick();
        scanned(home, qr);
    }

    private static JSONObject body(Object... pairs) {
        // Passing true makes fastjson keep the keys in the order they are put. The arguments go
        // key, value, key, value: body("a", 1) gives {"a":1}, and an odd count fails on the
        // missing value.
        JSONObject body = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put((String) pairs[i], pairs[i + 1]);
        }
        return body;
    }

    /** The back end pushes a system message to 王店长: it keeps the push and sends it through the IM cloud. */
    private void push(String action, JSONObject body, String desc) {
        // The counter is raised before use, so the first push of a test is "P1".
        String pushNo = "P" + (++pushes);
        JSONObject content = new JSONObject(true);
        content.put("action", action);
        content.put("push_no", pushNo);
        // The creation time is in whole seconds since the epoch.
        content.put("created", System.currentTimeMillis() / 1000);
        content.put("body", body);
        JSONObject data = new JSONObject();
        // The content goes in as a JSON string inside another JSON object, so it is encoded twice.
        data.put("content", content.toJSONString());
        // This row is what pushed() finds and what the receipt requests fill in with handled_by.
        Host.backend().rows("push_msgs").add(body("push_no", pushNo, "action", action, "to", WANG));
        // The payload goes as UTF-8 bytes, with desc as the summary that shows in the messages
        // list.
        IMCloud.sendCustom(SYSTEM, TIMConversationType.C2C, WANG, data.toJSONString().getBytes(StandardCharsets.UTF_8), desc);
    }

    /** A notice that needs a receipt takes a tap only five seconds (of the clock on the wall) after it shows. */
    private static void waitForTaps() {
        try {
            // The wait is real time, since that is what the notices count; running the looper
            // ahead would not shorten it.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The back end's row of the push. */
    private static JSONObject pushed(String pushNo) {
        // A straight search through the push rows that returns null when no row has that number.
        for (int i = 0; i < Host.backend().rows("push_msgs").size(); i++) {
            JSONObject row = Host.backend().rows("push_msgs").getJSONObject(i);
            if (pushNo.equals(row.getString("push_no"))) {
                return row;
            }
        }
        return null;
    }
}
