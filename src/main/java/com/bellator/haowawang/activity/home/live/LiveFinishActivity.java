/*
 * Shows a summary after a live ends: how many lives the user has run and how many people watched.
 * onCreate shows a placeholder count of 0 and requests the statistics for the id in the intent.
 * onLoadedStatistics then either fills both values or shows an error toast and closes the screen.
 * Three buttons lead to a not-yet-open share toast, the user's live list or the detailed
 * statistics screen.
 */
package com.bellator.haowawang.activity.home.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.LiveStatistics;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.share.ShareDialog;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.ToastUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class LiveFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both views are bound in onCreate; the setters check for null before writing to them.
     */
    private TextView mLiveTimesTV, mWatchNumTV;

    private ShareDialog mShareDialog;

    private String mLiveId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_live_finish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLiveTimesTV = (TextView) findViewById(R.id.tv_live_times);
        mWatchNumTV = (TextView) findViewById(R.id.tv_watch_num);
        // A placeholder count of zero stays visible until the statistics reply arrives.
        setLiveTimes("这个你的第<font color='#C0923C'>0</font>次直播");

        findViewById(R.id.tv_live_share).setOnClickListener(this);
        findViewById(R.id.tv_to_list).setOnClickListener(this);
        findViewById(R.id.tv_live_statistics).setOnClickListener(this);

        // The id is sent as given, even if the extra is missing, and is later forwarded to the
        // statistics screen.
        mLiveId = getIntent().getStringExtra("live_key_live_id");
        // A JSON request whose reply is converted to LiveStatistics and delivered to
        // onLoadedStatistics.
        postEvent(Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .setEventName("event_live_statistics")
                .setUrl("https://api.live-service.example/hxe_cashier/live/channelStatistics")
                .setRequestType(Param.RequestType.JSON)
                .setConvertType(Response.getType(LiveStatistics.class)));
    }

    /**
     * Html.fromHtml renders the font tag, so the count appears in the given colour inside the
     * sentence.
     */
    public void setLiveTimes(String text) {
        if (mLiveTimesTV != null) {
            this.mLiveTimesTV.setText(Html.fromHtml(text));
        }
    }

    public void setWatchNum(String text) {
        if (mWatchNumTV != null) {
            this.mWatchNumTV.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_live_share:
                ToastUtil.showToast("该功能暂未开放");
                break;
            case R.id.tv_to_list:
                Intent intent = new Intent(this, LiveListActivity.class);
                // This extra makes LiveListActivity open the user list straight away without its
                // own list request.
                intent.putExtra("live_to_page", "live_page_user_live_list");
                startActivity(intent);
                // Finishing here removes the summary, so pressing back from the list does not
                // return to it.
                finish();
                break;
            case R.id.tv_live_statistics:
                Intent statisticsIntent = new Intent(this, LiveStatisticsActivity.class);
                statisticsIntent.putExtra("live_key_live_id", mLiveId);
                startActivity(statisticsIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }

    @OnEvent(name = "event_live_statistics", onBefore = false, ui = true)
    public void onLoadedStatistics(Response<LiveStatistics> response) {
        // On failure the user sees a toast and the screen closes, because there is nothing to
        // summarise.
        if (ResponsePaging.isNotDataNull(response)) {

            LiveStatistics statistics = response.getData();
            // For example, a user live count of 3 becomes the sentence with <font
            // color='#C0923C'>3</font> in the middle.
            setLiveTimes("这个你的第<font color='#C0923C'>" + statistics.getUserLiveCount() + "</font>次直播");
            setWatchNum("" + statistics.getWatchNum());
        } else {
            ToastUtil.showToast(this, "数据获取失败");
            finish();
        }
    }
}
