/*
 * Picks which live list to show and hosts it as a fragment in fl_container. Users with one of two
 * admin roles also see a create-live entry, whose RESULT_OK return closes this screen. If the
 * intent asks for the user list page, that fragment is added at once with no data. Otherwise the
 * first page of lives is requested. An empty reply shows the HaoWa list, and a non-empty one hands
 * the paged data to the user list fragment.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.activity.home.live.fragment.HaoWaLiveListFragment;
import com.bellator.haowawang.activity.home.live.fragment.UserLiveListFragment;
import com.bellator.haowawang.data.DataPaging;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.imsdk.model.IMUserInfo;
import com.bellator.haowawang.imsdk.util.UserUtil;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;

import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class LiveListActivity extends ActionBarActivity {

    @InjectView(id = R.id.rl_create_live, click = "onClickCreateLive")
    RelativeLayout mCreateLiveRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData() {
        // The role comes from the IM user profile. Only the two role strings below reveal the
        // create entry; any other role, including null, leaves it hidden.
        String role = UserUtil.getRoleByProfile(IMUserInfo.getInstance().getTimUserProfile());
        if ("超级管理员".equals(role) || "系统管理".equals(role)) {
            mCreateLiveRL.setVisibility(View.VISIBLE);
        }

        Intent data = getIntent();
        if (data != null && data.hasExtra("live_to_page")) {
            String toPage = data.getStringExtra("live_to_page");
            // Only one page value is recognised. Any other value falls through to the normal list
            // request below.
            switch (toPage) {
                case "live_page_user_live_list":
                    // The return skips the network request, and the fragment is created with null
                    // paging data.
                    toUserLivePage(null);
                    return;
            }
        }

        // Requests page 1 with 10 items; the reply arrives in onLoadedListLive under
        // "event_live_home".
        postEvent(Param.newTokenInstance()
                .addUrlParam("limit", "10")
                .addUrlParam("page", "1")
                .setConvertType(ResponsePaging.getListOfType(UserLive.class))
                .setEventName("event_live_home")
                .setUrl("https://api.live-service.example/hxe_cashier/live/channelList"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_list;
    }

    public void onClickCreateLive() {
        // Request code 100 matches the check in onActivityResult.
        startActivityForResult(new Intent(mContext, CreateLiveActivity.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void toUserLivePage(DataPaging<List<UserLive>> dataPaging) {
        this.setTitle("直播列表");
        // The fragment is added, not replaced, so each call stacks another fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,
                UserLiveListFragment.newInstance(dataPaging)).commit();
    }

    private void toHaoWaLivePage() {
        this.setTitle("旺旺直播");
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container,
                HaoWaLiveListFragment.newInstance()).commit();
    }

    @OnEvent(name = "event_live_home", onBefore = false, ui = true)
    public void onLoadedListLive(ResponsePaging<List<UserLive>> response) {

        // Nothing happens on an empty reply or when CommonUtils reports this activity as finished.
        // For example, a reply with 0 items shows the HaoWa list, and one with 3 items passes that
        // page to the user list.
        if (ResponsePaging.isNotDataNull(response) && !CommonUtils.isActivityFinished(this)) {
            List<UserLive> userLives = response.getData().getData();
            if (userLives.size() == 0) {
                toHaoWaLivePage();
            } else {
                toUserLivePage(response.getData());
            }
        }
    }
}
