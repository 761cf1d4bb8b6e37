/*
 * Lists live sessions with cover, title, start time, viewer count and a status icon. A month
 * header is shown above the first session of each month. The current user's id is read once, when
 * the adapter is built. For the user's own sessions that are not in status "1", a statistics
 * button is shown and clicks on the share and statistics buttons are registered.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.data.login.UserInfo;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.util.CalendarUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.util.TypeConverter;

public class LiveListAdapter extends BaseQuickAdapter<UserLive, BaseViewHolder> {

    /**
     * This is an empty string when no user is logged in, so no session counts as the user's own.
     */
    private String mWangId;

    public LiveListAdapter() {
        super(R.layout.item_live_list);
        UserInfo userInfo = OrderApplication.getContext().getUserInfo();
        mWangId = userInfo != null ? userInfo.getHaoWaWangId() : "";
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLive item) {
        // The header depends on the item before this one, so the item's position is looked up
        // again in the current data.
        String date = getDate(getData().indexOf(item));
        if (date == null) {
            // Passing false to setGone hides the header row entirely, so a session in the same
            // month as the one before it shows no gap.
            helper.setGone(R.id.ll_date, false);
        } else {
            helper.setVisible(R.id.ll_date, true);
            helper.setText(R.id.tv_date, date);
        }
        ImageLoaderUtil.disPlay(item.getCover(), (ImageView) helper.getView(R.id.iv_image), R.drawable.live_create_bg, null);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, TimeUtils.getDateAndInclinedSplit(TimeUtils.convertLongTimestamps(item.getStartTime())));
        helper.setText(R.id.tv_watch_num, item.getViewCount() + "人观看");
        switch (item.getStatus()) {
            case "0":
                helper.setImageResource(R.id.iv_live_status, R.drawable.ic_live_status_not_start);
                break;
            case "1":
                helper.setImageResource(R.id.iv_live_status, R.drawable.ic_live_status_starting);
                break;
            case "2":
            case "3":
                helper.setImageResource(R.id.iv_live_status, R.drawable.ic_live_status_end);
                break;
        }

        // Only the owner of a session in status "0", "2" or "3" gets the statistics button. Every
        // other row has both buttons hidden.
        if (item.getUserId().equals(mWangId) && ("0".equals(item.getStatus()) || "2".equals(item.getStatus()) || "3".equals(item.getStatus()))) {
            helper.setGone(R.id.btn_share, false);
            helper.setVisible(R.id.btn_statistics, true);
            helper.addOnClickListener(R.id.btn_share);
            helper.addOnClickListener(R.id.btn_statistics);
        } else {
            helper.setGone(R.id.btn_share, false);
            helper.setGone(R.id.btn_statistics, false);
        }
    }

    /**
     * Returns a month label for the first item, or for any item whose start month differs from the
     * item before it; otherwise it returns null. For example, sessions on March 30 and April 2
     * give the second one a header, while two sessions in April give the second one none.
     */
    private String getDate(int position) {
        String date = null;
        UserLive curItem = getItem(position);
        if (position == 0) {
            date = TimeUtil.getThisMonthOrOtherMonth(TimeUtils.convertLongTimestamps(curItem.getStartTime()));
        } else {
            UserLive lastItem = getItem(position - 1);
            if (!CalendarUtil.sameMonth(TimeUtils.convertLongTimestamps(lastItem.getStartTime()), TimeUtils.convertLongTimestamps(curItem.getStartTime()))) {
                date = TimeUtil.getThisMonthOrOtherMonth(TimeUtils.convertLongTimestamps(curItem.getStartTime()));
            }
        }
        return date;
    }
}
