/*
 * Shows who has read a live-stream notice. onCreate posts one token request to the channel
 * invitation endpoint, and the reply comes back by event name to onLoadedRead, which fills the
 * list and the count. The event name string "event_live_notice_read" is what links the request to
 * its handler, so both places must change together. The list and count are only replaced on
 * success.
 */
package com.bellator.haowawang.activity.home.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.ActionBarActivity;
import com.bellator.haowawang.activity.home.live.adapter.ReadAdapter;
import com.bellator.haowawang.activity.home.live.bean.WatchStatistics;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.task.reset.Param;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 直播通知的已读人员：从课程邀请名单中取已读的人，直播由 "live_key_live_id" 指定
 */
public class LiveNoticeReadActivity extends ActionBarActivity {

    @InjectView(id = R.id.tv_number_total)
    TextView mNumberTotalTV;
    @InjectView(id = R.id.rv_read_list)
    RecyclerView mReadListRV;

    private ReadAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_notice_read;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("阅读详情");
        mAdapter = new ReadAdapter();
        mReadListRV.setLayoutManager(new LinearLayoutManager(this));
        mReadListRV.setAdapter(mAdapter);
        // The count is shown as 0 before the reply arrives. It stays at 0 if the request fails,
        // because the handler ignores unsuccessful responses.
        mNumberTotalTV.setText(String.format(Locale.CHINA, "%d人阅读", 0));

        // 与观看数据同一个邀请名单接口，type 取 "read" 得到已读通知的人
        postEvent(Param.newTokenInstance()
                .addUrlParam("hash_id", getIntent().getStringExtra("live_key_live_id"))
                .addUrlParam("type", "read")
                .setEventName("event_live_notice_read")
                .setUrl(UrlConfig.REST_LIVE_CHANNEL_INVITATION)
                .setRequestType(Param.RequestType.JSON)
                .setConvertType(Response.getListOfType(WatchStatistics.class)));
    }

    /**
     * Handles the request posted in onCreate, matched by event name. On failure nothing is
     * updated, so the screen keeps the 0 count and the empty list.
     */
    @OnEvent(name = "event_live_notice_read", onBefore = false, ui = true)
    public void onLoadedRead(Response<List<WatchStatistics>> response) {
        if (Response.isSuccess(response)) {
            List<WatchStatistics> readList = response.getData();
            // A successful reply with no data is treated as an empty list. The label then reads 0
            // people and the adapter gets an empty list instead of null.
            if (readList == null) {
                readList = new ArrayList<>();
            }
            mNumberTotalTV.setText(String.format(Locale.CHINA, "%d人阅读", readList.size()));
            mAdapter.setNewData(readList);
        }
    }
}
