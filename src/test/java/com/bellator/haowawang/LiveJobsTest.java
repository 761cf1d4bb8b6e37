package com.bellator.haowawang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.fragment.ApplyFragment;
import com.bellator.haowawang.activity.home.live.AnchorLivingActivity;
import com.bellator.haowawang.activity.home.live.ClientLivingActivity;
import com.bellator.haowawang.activity.home.live.CreateLiveActivity;
import com.bellator.haowawang.activity.home.live.LiveDetailActivity;
import com.bellator.haowawang.activity.home.live.LiveFinishActivity;
import com.bellator.haowawang.activity.home.live.LiveListActivity;
import com.bellator.haowawang.activity.home.live.LiveNoticeActivity;
import com.bellator.haowawang.activity.home.live.LiveNoticeReadActivity;
import com.bellator.haowawang.activity.home.live.LiveProtocolActivity;
import com.bellator.haowawang.activity.home.live.LiveSettingActivity;
import com.bellator.haowawang.activity.home.live.LiveStatisticsActivity;
import com.bellator.haowawang.activity.home.live.LiveVodActivity;
import com.bellator.haowawang.activity.home.live.UploadCourseActivity;
import com.bellator.haowawang.activity.home.live.WatchPersonActivity;
import com.bellator.haowawang.activity.home.live.fragment.HaoWaLiveListFragment;
import com.bellator.haowawang.activity.home.live.fragment.UserLiveListFragment;
import com.bellator.haowawang.activity.home.live.widget.BrowsePPTDialog;
import com.bellator.haowawang.activity.home.live.widget.PPTViewPager;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.imsdk.activity.ChatActivity;
import com.bellator.haowawang.share.ShareDialog;
import com.bellator.haowawang.view.flowlayout.reset.TagFlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.imsdk.IMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.LiveStreams;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePusher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Live sessions: the list and replays, creating one, broadcasting, watching, statistics, notices. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    /**
     * The first request of a fresh test JVM loads the app's HTTP layer, which can outlast
     * Host.settle's quiet window, so a login would read the SMS code before it is sent. One
     * throwaway login takes that cost before the first job runs.
     */
    private static boolean httpLoaded;

    /**
     * Runs before every test. The warm-up login comes before the resets so that anything it writes
     * to the back end or IM cloud is wiped before the test runs.
     */
    @Before
    public void reset() {
        // The static flag lives as long as the JVM, so only the first test in a run pays for the
        // warm-up.
        if (!httpLoaded) {
            // The flag is set before the login is attempted, so a warm-up that throws is not tried
            // again by later tests.
            httpLoaded = true;
            AccountJobsTest.login("13800000004");
        }
        // Restores the seeded tables. Tests read rows by index, such as lives row 1, so they
        // depend on this starting state.
        Host.backend().reset();
        IMCloud.reset();
        LiveStreams.reset();
    }

    /**
     * Logs in, looks at the Mine tab (which loads the IM profile) and taps the apps tab's live
     * tile, a bought service as the apps tab's service list gives it.
     */
    static LiveListActivity openLives(String phone) {
        // login returns the home page that is already showing. Every later tap goes to its tabs.
        HomePageActivity home = AccountJobsTest.login(phone);
        // Mine is opened first because that tab loads the IM profile. Later screens read the name
        // and role from it.
        Host.click(home, R.id.main_tab_mine);
        // The apply tab must be the one showing, because the cast below expects Host.shownFragment
        // to return an ApplyFragment.
        Host.click(home, R.id.main_tab_apply);
        // The tile is built by hand with alias open_live and status using, which is the shape the
        // apps tab's service list gives a bought live service. applyToActivity can then route it
        // without a server round trip.
        ApplyListBean.DataBean.ApplyBean tile = new ApplyListBean.DataBean.ApplyBean();
        ApplyListBean.DataBean.ApplyBean.OpenServerBean server = new ApplyListBean.DataBean.ApplyBean.OpenServerBean();
        server.setAlias("open_live");
        server.setName_text("直播");
        ApplyListBean.DataBean.ApplyBean.COpenServerBean bought = new ApplyListBean.DataBean.ApplyBean.COpenServerBean();
        bought.setStatus("using");
        tile.setOpenServer(server);
        tile.setCOpenServer(bought);
        ((ApplyFragment) Host.shownFragment(home)).applyToActivity(tile);
        // Host.follow returns the activity that the tile started, here the live list.
        return (LiveListActivity) Host.follow();
    }

    /** The row at the position, laid out where the list stands with room for every row. */
    static View row(RecyclerView list, int position) {
        // Measuring at 480 by 4000 pixels, exactly, gives the list room to bind every row.
        // findViewHolderForAdapterPosition only returns holders for bound rows, so rows must fit
        // within that height or the lookup yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The layout keeps the list's current left and top and only sets the size, so positions
        // that other views report are unchanged.
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 480, list.getTop() + 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list whose name starts with the given text. */
    static View rowNamed(RecyclerView list, String name) {
        // Every adapter position is laid out and checked in order, and the first match wins. Each
        // call to row repeats the measure and layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView shown = row(list, i).findViewById(R.id.tv_name);
            // Rows with no tv_name are skipped. The match is on a prefix because names may carry a
            // member count, such as a department shown with "(2)" after it.
            if (shown != null && shown.getText().toString().startsWith(name)) {
                // The row is laid out again instead of reusing the view found above. Both calls
                // return the same bound holder.
                return row(list, i);
            }
        }
        // No row matched the prefix, so the test fails here and names the row it wanted.
        throw new AssertionError("no row " + name);
    }

    /**
     * Precondition: the id must be a TextView under parent. Otherwise the cast or the dereference
     * throws.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every view of the given class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        // Pre-order depth-first walk: the root itself comes first, then each child subtree in
        // index order. That order is what makes index 0 of the result the first matching view.
        List<T> found = new ArrayList<>();
        // A null root matches nothing and is not a ViewGroup, so views(null, ...) returns an empty
        // list.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Turns the wheels of the time picker on screen to the moment and presses 确定. */
    static void pickTime(Calendar when) {
        // If no dialog holding NumberPickers is showing, picker stays null and the wheels list is
        // empty. wheels.get(0) then throws.
        View picker = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // The loop does not stop at the first match, so the last qualifying dialog in the
            // shown-dialogs list is the one used.
            if (shown.isShowing() && !views(shown.getWindow().getDecorView(), NumberPicker.class).isEmpty()) {
                picker = shown.getWindow().getDecorView();
            }
        }
        List<NumberPicker> wheels = views(picker, NumberPicker.class);
        // Wheel order is assumed to be year, month, day, hour, minute, each counting from zero.
        // The year goes in as years after 1900 and the day as day minus one. Calendar.MONTH is
        // already zero-based, so for 15 January the month wheel gets 0 and the day wheel 14.
        wheels.get(0).setValue(when.get(Calendar.YEAR) - 1900);
        wheels.get(1).setValue(when.get(Calendar.MONTH));
        wheels.get(2).setValue(when.get(Calendar.DAY_OF_MONTH) - 1);
        wheels.get(3).setValue(when.get(Calendar.HOUR_OF_DAY));
        wheels.get(4).setValue(when.get(Calendar.MINUTE));
        // Every TextView, including Buttons, whose text is exactly 确定 is clicked. If several
        // match, each one is clicked.
        for (TextView button : views(picker, TextView.class)) {
            if ("确定".equals(button.getText().toString())) {
                button.performClick();
            }
        }
        // Settling lets the picker's confirm callback fill in the time field before the caller
        // reads it.
        Host.settle();
    }

    /** Another device playing a stream: the events and stream messages its player reports. */
    static class Viewer implements ITXLivePlayListener {
        /**
         * Event codes in the order the player reported them. Tests look for event 2004 in this
         * list.
         */
        final List<Integer> events = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

        Viewer(String url) {
            // A second player on the application context plays the URL like another device would,
            // separate from any activity under test.
            TXLivePlayer player = new TXLivePlayer(RuntimeEnvironment.getApplication());
            com.tencent.rtmp.TXLivePlayConfig config = new com.tencent.rtmp.TXLivePlayConfig();
            // Message delivery must be switched on, or data sent down the stream never reaches
            // onPlayEvent as event 2012.
            config.setEnableMessage(true);
            player.setConfig(config);
            player.setPlayListener(this);
            player.startPlay(url, 1);
            // Settling inside the constructor means the start-up events are already recorded when
            // the constructor returns. Callers check events right after construction.
            Host.settle();
        }

        @Override
        public void onPlayEvent(int event, Bundle param) {
            events.add(event);
            // Event 2012 carries the stream message as bytes under EVT_GET_MSG. They are decoded
            // as UTF-8 so tests can compare whole JSON strings.
            if (event == 2012) {
                messages.add(new String(param.getByteArray("EVT_GET_MSG"), StandardCharsets.UTF_8));
            }
        }

        /**
         * Network status reports are ignored; only play events matter to these tests.
         */
        @Override
        public void onNetStatus(Bundle status) {
        }
    }

    /** The person allows the camera, microphone, storage and phone permissions the screen asks for. */
    static void allowDevices() {
        // Permissions are granted on the application's shadow before a screen opens, so its
        // permission checks pass and no request dialog blocks the flow.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** Taps the text with the label under root, where its click lands (the text, the view or the list row holding it). */
    static void tap(View root, String label) {
        // Only the first TextView, in pre-order, whose text equals the label exactly is tapped. A
        // later duplicate is never reached.
        for (TextView item : views(root, TextView.class)) {
            if (label.equals(item.getText().toString())) {
                View tapped = item;
                // The climb goes up to the nearest ancestor with its own click listener. It stops
                // at a direct child of an AdapterView, because list rows take taps through the
                // list's item-click listener and not their own.
                while (!tapped.hasOnClickListeners() && tapped.getParent() instanceof View
                        && !(tapped.getParent() instanceof AdapterView)) {
                    tapped = (View) tapped.getParent();
                }
                // A list row without its own listener is clicked through performItemClick with its
                // position and id, which is the path a real tap on a ListView takes.
                if (tapped.getParent() instanceof AdapterView && !tapped.hasOnClickListeners()) {
                    AdapterView<?> list = (AdapterView<?>) tapped.getParent();
                    int position = list.getPositionForView(tapped);
                    list.performItemClick(tapped, position, list.getItemIdAtPosition(position));
                } else {
                    tapped.performClick();
                }
                // Settling lets whatever the click starts, such as an activity, a request or a
                // dialog, finish before the caller checks the result.
                Host.settle();
                return;
            }
        }
        // No TextView under root carries exactly this label.
        throw new AssertionError("no " + label);
    }

    /** The root view of the window that opened last (a popup). */
    static View latestWindow() {
        try {
            // WindowManagerGlobal is reached by reflection because it is not public API. Its
            // window views are listed in the order they were added, so the last entry is the
            // newest popup.
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            Object global = type.getMethod("getInstance").invoke(null);
            List<?> windows = (List<?>) type.getMethod("getWindowViews").invoke(global);
            return (View) windows.get(windows.size() - 1);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is wrapped unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void liveListShowsMySessionsAndOpensTheReplay() {
        // The seeded account owns two sessions, one live and one ended, listed live first.
        LiveListActivity lives = openLives("13800000001");
        assertTrue(Host.shownFragment(lives) instanceof UserLiveListFragment);
        RecyclerView list = lives.findViewById(R.id.rv_live_list);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        View live = row(list, 0);
        assertEquals("冬季新品培训", text(live, R.id.tv_title));
        assertEquals("2026/12/01", text(live, R.id.tv_time));
        View ended = row(list, 1);
        assertEquals("11月门店晨会", text(ended, R.id.tv_title));
        assertEquals("2026/11/06", text(ended, R.id.tv_time));
        assertEquals("2人观看", text(ended, R.id.tv_watch_num));
        // Only the ended session shows a statistics button; the live row hides it.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.btn_statistics).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.btn_statistics).getVisibility());

        // Tapping an ended session opens its replay, not the broadcast screen.
        ended.performClick();
        LiveVodActivity replay = (LiveVodActivity) Host.follow();
        assertEquals("11月门店晨会", text(replay.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void staffSeeTheirOwnAndInvitedSessionsAndWithoutAnyThePlatformList() {
        // This staff account sees one session it was invited to and one of its own. The statistics
        // button appears only on the second.
        LiveListActivity lives = openLives("13800019003");
        RecyclerView list = lives.findViewById(R.id.rv_live_list);
        assertEquals(2, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        assertEquals("冬季新品培训", text(row(list, 0), R.id.tv_title));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_statistics).getVisibility());
        assertEquals("后厨卫生讲解", text(row(list, 1), R.id.tv_title));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_statistics).getVisibility());

        // An account with no sessions gets the platform's list fragment in place of its own, and
        // that list is empty here.
        lives = openLives("13800000003");
        assertTrue(Host.shownFragment(lives) instanceof HaoWaLiveListFragment);
        assertEquals(0, ((BaseQuickAdapter) ((RecyclerView) lives.findViewById(R.id.rv_live_list)).getAdapter()).getData().size());
    }

    @Test
    public void anAdministratorCreatesASessionForStaffPickedFromTheOrganisation() {
        // 陈老板 administers merchant 1001: the back end gave the IM profile the role 超级管理员
        LiveListActivity lives = openLives("13800017001");
        // The create entry is visible because the IM profile gives this account an administrator
        // role.
        assertEquals(View.VISIBLE, lives.findViewById(R.id.rl_create_live).getVisibility());
        Host.click(lives, R.id.rl_create_live);
        CreateLiveActivity create = (CreateLiveActivity) Host.follow();
        TagFlowLayout tags = create.findViewById(R.id.tag_live);
        // Three tags are offered. Picking the first is what the label array check further down
        // expects.
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(0).performClick();

        // Validation runs on the title first. The admin-only test shows the viewer check comes
        // next once a title is filled in.
        Host.click(create, R.id.btn_create_live);
        assertEquals("标题不能为空", Host.lastToast());

        Host.type(create, R.id.et_live_title, "春节服务培训");
        Host.type(create, R.id.et_live_brief, "春节期间的接待要点");
        Host.click(create, R.id.tv_choose_persons);
        WatchPersonActivity watch = (WatchPersonActivity) Host.follow();
        // a search finds the cook; a later one that matches nobody lists no one
        BaseQuickAdapter found = (BaseQuickAdapter) ((RecyclerView) watch.findViewById(R.id.rv_search_contacts)).getAdapter();
        // Host.pass moves the clock 800 ms so the search that follows typing has run before its
        // results are counted.
        Host.type(watch, R.id.et_search_contacts, "陈大厨");
        Host.pass(800);
        assertEquals(1, found.getData().size());
        Host.type(watch, R.id.et_search_contacts, "无此人");
        Host.pass(800);
        assertEquals(0, found.getData().size());
        // Clearing the search goes back to the organisation tree used below.
        Host.type(watch, R.id.et_search_contacts, "");
        RecyclerView contacts = watch.findViewById(R.id.rv_contacts);
        View front = rowNamed(contacts, "前厅部");
        // A department row shows its member count in brackets. Ticking the whole department
        // selects both members at once.
        assertEquals("前厅部(2)", text(front, R.id.tv_name));
        front.findViewById(R.id.item_contacts).performClick();
        assertEquals("已选择:2", text(watch.getWindow().getDecorView(), R.id.tv_contact_num));
        // Tapping the kitchen department's sub-department control opens it, so the single cook's
        // row exists to be found.
        rowNamed(contacts, "后厨部").findViewById(R.id.tv_sub_department).performClick();
        View cook = rowNamed(contacts, "陈大厨");
        assertEquals("陈大厨", text(cook, R.id.tv_name));
        cook.findViewById(R.id.item_contacts).performClick();
        // Picking one more person on top of the two from the department gives 3.
        assertEquals("已选择:3", text(watch.getWindow().getDecorView(), R.id.tv_contact_num));
        Host.click(watch, R.id.btn_submit);
        // Hands the picker's result back to the create form, which shows the number of people
        // chosen.
        Host.deliverResult(create, watch);
        assertEquals("3人", text(create.getWindow().getDecorView(), R.id.tv_choose_persons));

        // The start is one year ahead so it is always in the future. Fixing 15 January at 10:30
        // makes the shown date predictable.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, 1);
        start.set(Calendar.MONTH, Calendar.JANUARY);
        start.set(Calendar.DAY_OF_MONTH, 15);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 30);
        Host.click(create, R.id.tv_choose_time);
        pickTime(start);
        Host.click(create, R.id.tv_protocol);
        LiveProtocolActivity protocol = (LiveProtocolActivity) Host.follow();
        assertTrue(text(protocol.getWindow().getDecorView(), R.id.tv_protocol_content).startsWith("直播协议"));
        ((CheckBox) create.findViewById(R.id.ck_agree_protocol)).setChecked(true);
        Host.click(create, R.id.btn_create_live);
        assertEquals("创建成功", Host.lastToast());

        LiveDetailActivity detail = (LiveDetailActivity) Host.follow();
        View screen = detail.getWindow().getDecorView();
        assertEquals("春节服务培训", text(screen, R.id.tv_live_title));
        // The detail screen shows only the date, as year/MM/dd, with no time.
        assertEquals("时间：" + start.get(Calendar.YEAR) + "/01/15", text(screen, R.id.tv_live_time));
        assertEquals("春节期间的接待要点", text(screen, R.id.tv_live_brief));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_bottom_bar).getVisibility());
        // A freshly created, scheduled session shows the start control and a countdown to its
        // start time.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_live_start).getVisibility());
        assertTrue(text(screen, R.id.tv_timer).startsWith("距离直播时间: "));

        // The newest session is the last row of the lives table.
        JSONObject live = Host.backend().rows("lives").getJSONObject(Host.backend().rows("lives").size() - 1);
        assertEquals("春节服务培训", live.getString("title"));
        assertEquals("[\"19001\"]", live.getJSONArray("label").toJSONString());
        // Whole departments go into invitation.department and individually picked people into
        // invitation.custom.
        assertEquals("[\"19001\"]", live.getJSONObject("invitation").getJSONArray("department").toJSONString());
        assertEquals("[\"19003\"]", live.getJSONObject("invitation").getJSONArray("custom").toJSONString());
        // start_time is stored in seconds, truncated to the whole minute. A pick at 10:30:42.5
        // becomes millis/60000 minutes times 60, which is the second count at 10:30:00.
        assertEquals(start.getTimeInMillis() / 60000 * 60, live.getLongValue("start_time"));
        // Creating the session sent the one invited individual a direct IM message from the
        // creator.
        assertEquals(1, IMCloud.getMessages("13800019003", TIMConversationType.C2C, "13800017001").size());
    }

    @Test
    public void anchorBroadcastsWithPptAndViewersThenEndsWithTheFigures() {
        // Granting permissions first keeps the broadcast screen from stopping at a permission
        // request.
        allowDevices();
        LiveListActivity lives = openLives("13800000001");
        // Row 0 is the session already live, so tapping it opens the anchor's broadcast screen,
        // not the detail screen.
        row((RecyclerView) lives.findViewById(R.id.rv_live_list), 0).performClick();
        AnchorLivingActivity anchor = (AnchorLivingActivity) Host.follow();
        View screen = anchor.getWindow().getDecorView();
        assertEquals("直播中", text(screen, R.id.tv_living_status));
        assertEquals("王店长", text(screen, R.id.tv_anchor_name));
        assertEquals("(店长)", text(screen, R.id.tv_anchor_role));
        Viewer viewer = new Viewer("http://play.live.example/live/lv19002.flv");
        // Event 2004 reaches the viewer here, while the countdown test shows it does not before
        // the anchor starts pushing.
        assertTrue(viewer.events.contains(2004));

        // Lives row 1 is the session being broadcast, and its group_id names the IM room that
        // viewers join.
        String room = Host.backend().rows("lives").getJSONObject(1).getString("group_id");
        // A staff member joining the room is expected to return 0. The watcher count only updates
        // once the harness settles.
        assertEquals(0, IMCloud.joinGroup("13800019001", room, ""));
        Host.settle();
        assertEquals("2人观看直播", text(screen, R.id.tv_watching_num));
        Host.click(anchor, R.id.tv_watching_num);
        // The viewer list opens in a dialog that is found by the id of its recycler.
        RecyclerView viewers = (RecyclerView) Host.shownDialog(R.id.rv_viewers).findViewById(R.id.rv_viewers);
        assertEquals(2, viewers.getAdapter().getItemCount());

        Host.click(anchor, R.id.btn_operate_ppt);
        Dialog ppt = Host.shownDialog(R.id.iv_ppt_close);
        assertTrue(ppt instanceof BrowsePPTDialog);
        // Turning the courseware to page index 2 is expected to send a stream message to every
        // player.
        views(ppt.getWindow().getDecorView(), PPTViewPager.class).get(0).setCurrentItem(2);
        Host.settle();
        // The ppt message nests JSON: its content field is itself a JSON string holding open and
        // page.
        assertTrue(viewer.messages.contains("{\"type\":\"message_live_type_ppt\",\"content\":\"{\\\"open\\\":1,\\\"page\\\":2}\"}"));

        Host.click(anchor, R.id.btn_share);
        assertTrue(Host.shownDialog(R.id.rv_share_container) instanceof ShareDialog);

        Host.click(anchor, R.id.iv_living_close);
        Dialog confirm = Host.shownDialog(R.id.tv_confirm);
        assertEquals("确定结束直播?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        // Ending takes a confirmation. Only after the confirm tap and a settle does the finish
        // screen start.
        confirm.findViewById(R.id.tv_confirm).performClick();
        Host.settle();
        LiveFinishActivity finish = (LiveFinishActivity) Host.follow();
        assertEquals("这个你的第2次直播", text(finish.getWindow().getDecorView(), R.id.tv_live_times));
        assertEquals("1", text(finish.getWindow().getDecorView(), R.id.tv_watch_num));
        // Ending the broadcast leaves status "2" on the session's row.
        assertEquals("2", Host.backend().rows("lives").getJSONObject(1).getString("status"));
    }

    @Test
    public void viewerWatchesFollowsThePptAndComments() {
        // the anchor has logged in on their phone: the back end wrote their IM profile
        AccountJobsTest.login("13800000001");
        // A pusher started on the session's push URL streams as the anchor's phone would, so the
        // viewer screen has a live stream to play.
        TXLivePusher anchor = new TXLivePusher(RuntimeEnvironment.getApplication());
        anchor.startPusher("rtmp://push.live.example/live/lv19002?txSecret=19002");
        LiveListActivity lives = openLives("13800019001");
        RecyclerView list = lives.findViewById(R.id.rv_live_list);
        // This staff member sees three sessions, and the live one is first.
        assertEquals(3, ((BaseQuickAdapter) list.getAdapter()).getData().size());
        row(list, 0).performClick();
        ClientLivingActivity watch = (ClientLivingActivity) Host.follow();
        View screen = watch.getWindow().getDecorView();
        // The loading bar being gone shows the player reached the stream.
        assertEquals(View.GONE, watch.findViewById(R.id.pb_loading).getVisibility());
        assertEquals("王店长", text(screen, R.id.tv_anchor_name));
        String room = Host.backend().rows("lives").getJSONObject(1).getString("group_id");
        // Opening the session joins the viewer to its IM room, which raises the watcher count to
        // 2.
        assertTrue(IMCloud.isGroupMember(room, "13800019001"));
        assertEquals("2人观看直播", text(screen, R.id.tv_watching_num));
        // Row index 4 of live_actions is the join that this visit recorded, with the viewer's
        // staff id.
        assertEquals("join", Host.backend().rows("live_actions").getJSONObject(4).getString("type"));
        assertEquals("19001", Host.backend().rows("live_actions").getJSONObject(4).getString("staff_id"));

        // A ppt message sent down the stream makes the viewer open the courseware dialog on page
        // 1.
        anchor.sendMessage("{\"type\":\"message_live_type_ppt\",\"content\":\"{\\\"open\\\":1,\\\"page\\\":1}\"}"
                .getBytes(StandardCharsets.UTF_8));
        Host.settle();
        Dialog ppt = Host.shownDialog(R.id.iv_ppt_close);
        assertEquals(1, views(ppt.getWindow().getDecorView(), PPTViewPager.class).get(0).getCurrentItem());

        Host.click(watch, R.id.btn_msg);
        assertEquals(View.VISIBLE, watch.findViewById(R.id.ll_message_container).getVisibility());
        Host.type(watch, R.id.et_message_text, "收到，谢谢");
        Host.click(watch, R.id.btn_send_message);
        // The anchor's room message is labelled 主播 because isAnchor is 1.
        IMCloud.sendCustom("13800000001", TIMConversationType.Group, room,
                "{\"nickName\":\"王店长\",\"isAnchor\":1,\"message\":\"欢迎\",\"action\":\"CustomTextMsg\"}"
                        .getBytes(StandardCharsets.UTF_8), "");
        Host.settle();
        RecyclerView messages = watch.findViewById(R.id.rv_living_messages);
        // The assertions fix the order: the anchor's line is row 0 and the viewer's own comment is
        // row 1.
        assertEquals(2, messages.getAdapter().getItemCount());
        assertEquals("王店长(主播): 欢迎", ((TextView) row(messages, 0)).getText().toString());
        assertEquals("张晓明: 收到，谢谢", ((TextView) row(messages, 1)).getText().toString());
        // Both lines reached the room, as the anchor's account sees it.
        assertEquals(2, IMCloud.getMessages("13800000001", TIMConversationType.Group, room).size());

        Host.click(watch, R.id.iv_living_close);
        Dialog confirm = Host.shownDialog(R.id.tv_confirm);
        assertEquals("确定退出观看?", ((TextView) confirm.findViewById(R.id.tv_message)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        Host.settle();
        assertTrue(Host.follow() instanceof LiveListActivity);
        // Leaving takes a confirmation. Afterwards the watch screen is finishing and the list is
        // shown again.
        assertTrue(watch.isFinishing());
    }

    @Test
    public void statisticsShowTotalsAndWhoWatchedOrNot() {
        LiveListActivity lives = openLives("13800000001");
        // Row 1 of the list is the ended session, and its room comes from lives row 0.
        View ended = row((RecyclerView) lives.findViewById(R.id.rv_live_list), 1);
        String room = Host.backend().rows("lives").getJSONObject(0).getString("group_id");
        // One viewer joins and sends two comments, which gives one watcher, two watch entries and
        // two interactions from one person.
        IMCloud.joinGroup("13800019001", room, "");
        for (String said : new String[]{"好的", "明白"}) {
            IMCloud.sendCustom("13800019001", TIMConversationType.Group, room, ("{\"nickName\":\"张晓明\",\"isAnchor\":0,\"message\":\""
                    + said + "\",\"action\":\"CustomTextMsg\"}").getBytes(StandardCharsets.UTF_8), "");
        }
        ended.findViewById(R.id.btn_statistics).performClick();
        LiveStatisticsActivity statistics = (LiveStatisticsActivity) Host.follow();
        View screen = statistics.getWindow().getDecorView();
        assertEquals("1", text(screen, R.id.tv_watch_num));
        assertEquals("2", text(screen, R.id.tv_watch_count));
        assertEquals("1", text(screen, R.id.tv_interaction_num));
        assertEquals("2", text(screen, R.id.tv_interaction_total));
        // The most active viewer is shown with their comment count in brackets.
        assertEquals("张晓明(2)", text(screen, R.id.tv_actively_user));

        Host.click(statistics, R.id.tv_tab_watch);
        assertEquals("总人数: 1人", text(screen, R.id.tv_number_total));
        View watcher = row((RecyclerView) statistics.findViewById(R.id.rv_watcher_container), 0);
        assertEquals("张晓明", text(watcher, R.id.tv_name));
        assertEquals("(前厅部)", text(watcher, R.id.tv_role));
        assertEquals("2", text(watcher, R.id.tv_comment_total));
        // The switcher opens a popup window and not a dialog, so latestWindow is used to find its
        // 未看 entry.
        Host.click(statistics, R.id.btn_switcher_watch);
        tap(latestWindow(), "未看");
        // Switching to those who did not watch still shows a total of one, now the other invitee.
        assertEquals("总人数: 1人", text(screen, R.id.tv_number_total));
        assertEquals("刘芳", text(row((RecyclerView) statistics.findViewById(R.id.rv_watcher_container), 0), R.id.tv_name));
    }

    @Test
    public void invitedStaffOpenTheNoticeFromItsImMessageReadAndComment() {
        // both have logged in on their phones before: the back end wrote their IM profiles
        AccountJobsTest.login("13800019001");
        AccountJobsTest.login("13800000001");
        // The payload nests JSON: message.content is a JSON string whose action marks a live
        // notice. Its body.par.hash_id names the session to open.
        JSONObject par = new JSONObject();
        par.put("hash_id", "lv19002");
        JSONObject body = new JSONObject();
        body.put("title", "冬季新品培训");
        body.put("desc", "开播时间：2026-12-01 10:00");
        body.put("par", par);
        JSONObject notice = new JSONObject();
        notice.put("action", "live.notice");
        notice.put("body", body);
        JSONObject message = new JSONObject();
        message.put("content", notice.toJSONString());
        // The last argument is the summary text the conversation list shows for this message.
        IMCloud.sendCustom("13800000001", TIMConversationType.C2C, "13800019001",
                message.toJSONString().getBytes(StandardCharsets.UTF_8), "[直播通知]冬季新品培训");

        // Logging in again as the invitee shows the conversation list, with this notice's
        // conversation at row 0.
        HomePageActivity home = AccountJobsTest.login("13800019001");
        ListView conversations = home.findViewById(R.id.list);
        conversations.performItemClick(null, 0, 0);
        ChatActivity chat = (ChatActivity) Host.follow();
        // Tapping the notice's title inside the chat opens the notice screen for the session named
        // by hash_id.
        tap(chat.findViewById(R.id.chat_list), "冬季新品培训");
        LiveNoticeActivity read = (LiveNoticeActivity) Host.follow();
        View screen = read.getWindow().getDecorView();
        assertEquals("冬季新品培训", text(screen, R.id.tv_live_title));
        assertEquals("王店长", text(screen, R.id.tv_anchor_name));
        assertEquals("冬季菜单与出品标准", text(screen, R.id.tv_brief));
        // Seeded data: three people invited and one earlier comment.
        assertEquals("3人", text(screen, R.id.tv_number_total));
        assertEquals("1", text(screen, R.id.tv_comment_total));
        assertEquals("收到，准时参加", text(row((RecyclerView) read.findViewById(R.id.rv_comment_list), 0), R.id.tv_content));

        Host.type(read, R.id.et_comment, "我会准时到");
        tap(screen, "发送评论");
        // After sending, the count goes from 1 to 2 and the new comment is at the top, tagged with
        // the sender's department.
        assertEquals("2", text(screen, R.id.tv_comment_total));
        View mine = row((RecyclerView) read.findViewById(R.id.rv_comment_list), 0);
        assertEquals("我会准时到", text(mine, R.id.tv_content));
        assertEquals("张晓明", text(mine, R.id.tv_name));
        assertEquals("前厅部", text(mine, R.id.tv_role));
        // The input is cleared once the comment is posted.
        assertEquals("", text(screen, R.id.et_comment));

        tap(screen, "查看已读");
        LiveNoticeReadActivity readers = (LiveNoticeReadActivity) Host.follow();
        // Two readers are listed; the invitee who just opened the notice is first.
        assertEquals("2人阅读", text(readers.getWindow().getDecorView(), R.id.tv_number_total));
        assertEquals("张晓明", text(row((RecyclerView) readers.findViewById(R.id.rv_read_list), 0), R.id.tv_name));
        assertEquals("刘芳", text(row((RecyclerView) readers.findViewById(R.id.rv_read_list), 1), R.id.tv_name));
    }

    /** Moves the seeded live session lv19002 to start the given seconds from now, as its anchor scheduled it. */
    static void scheduleWinterTraining(long seconds) {
        // start_time is stored as a string of epoch seconds. With the clock at 1,000,000 s and
        // seconds at 3600, the row gets "1003600".
        Host.backend().rows("lives").getJSONObject(1).put("start_time", String.valueOf(System.currentTimeMillis() / 1000 + seconds));
    }

    @Test
    public void aHeadOfficeInvitesAWholeBranch() {
        // This account sees a create entry and picks among branch stores and not departments.
        LiveListActivity lives = openLives("13800000003");
        Host.click(lives, R.id.rl_create_live);
        CreateLiveActivity create = (CreateLiveActivity) Host.follow();
        Host.click(create, R.id.tv_choose_persons);
        WatchPersonActivity watch = (WatchPersonActivity) Host.follow();
        RecyclerView contacts = watch.findViewById(R.id.rv_contacts);
        View branch = rowNamed(contacts, "鸿福连锁天河店");
        // The branch row shows one member, and ticking it counts as one pick.
        assertEquals("鸿福连锁天河店(1)", text(branch, R.id.tv_name));
        branch.findViewById(R.id.item_contacts).performClick();
        assertEquals("已选择:1", text(watch.getWindow().getDecorView(), R.id.tv_contact_num));
        Host.click(watch, R.id.btn_submit);
        Host.deliverResult(create, watch);

        Host.type(create, R.id.et_live_title, "门店开业筹备");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        Host.click(create, R.id.tv_choose_time);
        pickTime(later);
        ((CheckBox) create.findViewById(R.id.ck_agree_protocol)).setChecked(true);
        Host.click(create, R.id.btn_create_live);
        assertEquals("创建成功", Host.lastToast());
        // Row index 3 is the first row after the three seeded sessions.
        JSONObject live = Host.backend().rows("lives").getJSONObject(3);
        // A whole branch goes into invitation.store, and its staff member is sent an IM message.
        assertEquals("[\"19001\"]", live.getJSONObject("invitation").getJSONArray("store").toJSONString());
        assertEquals(1, IMCloud.getMessages("13800019004", TIMConversationType.C2C, "13800000003").size());
    }

    @Test
    public void onlyAdminsCreateAndTheFormRefusesMissingViewersPastTimesAndUnreadTerms() {
        // 店长 may not; once the merchant names the role 系统管理, its staff may
        assertEquals(View.GONE, openLives("13800000001").findViewById(R.id.rl_create_live).getVisibility());
        // Renaming this account's role to the one the app checks for makes the create entry appear
        // on the next visit.
        TablesJobsTest.row("roles", "10001").put("name", "系统管理");
        LiveListActivity lives = openLives("13800000001");
        Host.click(lives, R.id.rl_create_live);
        CreateLiveActivity create = (CreateLiveActivity) Host.follow();
        Host.type(create, R.id.et_live_title, "晚班交接");
        Host.click(create, R.id.btn_create_live);
        // With a title filled in, a missing viewer list is the next thing the form rejects.
        assertEquals("请选择观看人", Host.lastToast());

        Host.click(create, R.id.tv_choose_persons);
        WatchPersonActivity watch = (WatchPersonActivity) Host.follow();
        // Submitting stays disabled until at least one person is ticked.
        assertFalse(watch.findViewById(R.id.btn_submit).isEnabled());
        rowNamed((RecyclerView) watch.findViewById(R.id.rv_contacts), "后厨部").findViewById(R.id.item_contacts).performClick();
        Host.click(watch, R.id.btn_submit);
        Host.deliverResult(create, watch);
        assertEquals("1人", text(create.getWindow().getDecorView(), R.id.tv_choose_persons));

        Calendar past = Calendar.getInstance();
        past.add(Calendar.YEAR, -1);
        Host.click(create, R.id.tv_choose_time);
        pickTime(past);
        // A past time is refused with a toast and the time field is left empty.
        assertEquals("直播时间必须大于当前时间", Host.lastToast());
        assertEquals("", text(create.getWindow().getDecorView(), R.id.tv_choose_time));
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        Host.click(create, R.id.tv_choose_time);
        pickTime(later);
        Host.click(create, R.id.btn_create_live);
        // With every other field valid, the unchecked terms box is the last check. No row is added
        // and the form stays open.
        assertEquals("请阅读服务条款", Host.lastToast());
        assertEquals(3, Host.backend().rows("lives").size());
        assertFalse(create.isFinishing());
    }

    @Test
    public void theAnchorPreparesAScheduledSessionCoursewareAndSettings() throws IOException {
        // Writes a minimal pptx, a zip holding a content-types entry and two slide entries, to
        // external storage for the file picker to list.
        File pptx = new File(Environment.getExternalStorageDirectory(), "冬季菜单.pptx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pptx))) {
            for (String entry : new String[]{"[Content_Types].xml", "ppt/slides/slide1.xml", "ppt/slides/slide2.xml"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write("<xml/>".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // Starting a day ahead keeps the session scheduled, so the detail screen opens with the
        // start control.
        scheduleWinterTraining(24 * 3600);
        LiveListActivity lives = openLives("13800000001");
        RecyclerView list = lives.findViewById(R.id.rv_live_list);
        row(list, 0).performClick();
        LiveDetailActivity detail = (LiveDetailActivity) Host.follow();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_live_start).getVisibility());

        Host.click(detail, R.id.liner_course_layout);
        UploadCourseActivity course = (UploadCourseActivity) Host.follow();
        View screen = course.getWindow().getDecorView();
        // The session already has seeded courseware, and upload stays disabled while a file is
        // attached.
        assertEquals("冬季新品.pptx", text(screen, R.id.tv_ppt_name));
        assertFalse(course.findViewById(R.id.btn_upload).isEnabled());
        // Clearing the attached file hides it and lets a new upload start.
        Host.click(course, R.id.iv_clear);
        assertEquals(View.GONE, course.findViewById(R.id.ll_ppt_container).getVisibility());
        Host.click(course, R.id.btn_upload);
        // The upload opens a picker activity. Tapping the file and delivering the picker's result
        // starts the upload.
        Activity picker = Host.follow();
        tap(picker.getWindow().getDecorView(), "冬季菜单.pptx");
        Host.deliverResult(course, picker);
        assertEquals("冬季菜单.pptx", text(screen, R.id.tv_ppt_name));
        assertEquals(View.VISIBLE, course.findViewById(R.id.iv_clear).getVisibility());
        // The status area is hidden again once the upload has finished.
        assertEquals(View.GONE, course.findViewById(R.id.ll_status_container).getVisibility());
        int pages = 0;
        for (Object o : Host.backend().rows("live_attachments")) {
            pages += "img".equals(((JSONObject) o).getString("kind")) ? 1 : 0;
        }
        // One image attachment is expected per slide entry, so the two slides give 2.
        assertEquals(2, pages);

        Host.click(detail, R.id.liner_setting_layout);
        LiveSettingActivity settings = (LiveSettingActivity) Host.follow();
        assertEquals("冬季新品培训", text(settings.getWindow().getDecorView(), R.id.et_live_title));
        Host.type(settings, R.id.et_live_title, "冬季新品培训（二）");
        Host.click(settings, R.id.btn_save_live);
        assertEquals("保存成功", Host.lastToast());
        // Delivering the saved settings back makes the detail screen finish, so the list must be
        // tapped again to reopen it.
        Host.deliverResult(detail, settings);
        assertTrue(detail.isFinishing());
        assertEquals("冬季新品培训（二）", Host.backend().rows("lives").getJSONObject(1).getString("title"));

        row(list, 0).performClick();
        detail = (LiveDetailActivity) Host.follow();
        Host.click(detail, R.id.liner_setting_layout);
        settings = (LiveSettingActivity) Host.follow();
        Host.click(settings, R.id.btn_close_live);
        // Closing goes through an AlertDialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("直播已关闭", Host.lastToast());
        // A session closed before it started is left with status "3".
        assertEquals("3", Host.backend().rows("lives").getJSONObject(1).getString("status"));

        // closed before its start: its replay has no recording, and the play buttons do nothing
        Host.deliverResult(detail, settings);
        // Resuming the list reloads it, so row 0 now opens the closed session's replay.
        Host.resume(lives);
        row(list, 0).performClick();
        LiveVodActivity replay = (LiveVodActivity) Host.follow();
        View vod = replay.getWindow().getDecorView();
        assertEquals("未获取到视频", text(vod, R.id.tv_text_tips));
        Host.click(replay, R.id.iv_vod_play);
        Host.click(replay, R.id.fl_void_play);
        // With no recording, both play controls leave the tip unchanged and the screen open.
        assertEquals("未获取到视频", text(vod, R.id.tv_text_tips));
        assertFalse(replay.isFinishing());
    }

    @Test
    public void aScheduledSessionCountsDownItsLastSecondsThenStartsPushing() throws InterruptedException {
        allowDevices();
        // An hour ahead, the session opens in its scheduled state on the detail screen.
        scheduleWinterTraining(3600);
        RecyclerView list = openLives("13800000001").findViewById(R.id.rv_live_list);
        row(list, 0).performClick();
        LiveDetailActivity detail = (LiveDetailActivity) Host.follow();
        // Moving the start to 15 seconds away before pressing start puts the broadcast screen into
        // its final countdown.
        scheduleWinterTraining(15);
        Host.click(detail, R.id.fl_live_start);
        AnchorLivingActivity anchor = (AnchorLivingActivity) Host.follow();
        View screen = anchor.getWindow().getDecorView();
        assertEquals("未开始", text(screen, R.id.tv_living_status));
        // Before the start, a player does not get event 2004.
        assertFalse(new Viewer("http://play.live.example/live/lv19002.flv").events.contains(2004));
        // The start time was set from the real clock, so real time must pass (the sleep) as well
        // as harness time (Host.pass) before the countdown popup, which has tv_number, appears.
        while (latestWindow().findViewById(R.id.tv_number) == null) {
            Thread.sleep(500);
            Host.pass(1000);
        }
        int left = Integer.parseInt(text(latestWindow(), R.id.tv_number));
        // Only the last few seconds are counted down in the popup, so the number seen falls
        // between 1 and 5.
        assertTrue(left >= 1 && left <= 5);
        // The loop waits on both clocks until the status leaves 未开始. It does not stop on its own
        // if the status never changes.
        while ("未开始".equals(text(screen, R.id.tv_living_status))) {
            Thread.sleep(500);
            Host.pass(1000);
        }
        assertEquals("直播中", text(screen, R.id.tv_living_status));
        // Once the status is 直播中, a new player gets event 2004, so pushing has started.
        assertTrue(new Viewer("http://play.live.example/live/lv19002.flv").events.contains(2004));
    }
}
