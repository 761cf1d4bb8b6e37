/*
 * Fragment that shows the totals for one live broadcast. It reads the broadcast id, binds five
 * text views, and posts a request for the broadcast's statistics. The reply comes back as an event
 * to onLoadedStatistics, which fills the views. The views must be bound before the request is
 * posted, because the handler writes into them.
 */
package com.bellator.haowawang.activity.home.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.live.bean.LiveStatistics;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 总体数据
 */

public class TotalDataFragment extends BaseFragment {

    /**
     * The broadcast's hash id, sent as the hash_id URL parameter.
     */
    String mLiveId;
    TextView mWatchNumTV,mWatchCountTV
            ,mInteractionNumTV,mInteractionTotalTV,mActivelyUserTV;

    public static TotalDataFragment newInstance(String liveId) {
        Bundle args = new Bundle();
        args.putString("live_id", liveId);
        TotalDataFragment fragment = new TotalDataFragment();
        fragment.setArguments(args);
        // The id is kept both in the field and in the arguments. The field serves the fresh
        // instance, and the arguments restore it after the system recreates the fragment.
        fragment.mLiveId = liveId;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_total_data, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rereads the id from the arguments. After recreation the field is null and only the
        // bundle still holds the value.
        if (getArguments() != null && getArguments().containsKey("live_id")) {
            mLiveId = getArguments().getString("live_id");
        }

        mWatchNumTV = view.findViewById(R.id.tv_watch_num);
        mWatchCountTV = view.findViewById(R.id.tv_watch_count);
        mInteractionNumTV = view.findViewById(R.id.tv_interaction_num);
        mInteractionTotalTV = view.findViewById(R.id.tv_interaction_total);
        mActivelyUserTV = view.findViewById(R.id.tv_actively_user);

        // The event name set here is the link to the handler annotated with the same name.
        // Changing one without the other means the response is never delivered.
        postEvent(Param.newTokenInstance()
                .addUrlParam("hash_id",mLiveId)
                .setEventName("event_live_statistics")
                .setUrl("https://api.company.example/hxe_cashier/live/channelStatistics")
                .setRequestType(Param.RequestType.JSON)
                .setConvertType(Response.getType(LiveStatistics.class)));
    }

    /**
     * Receives the parsed statistics wrapped in Response; the event name must match the one used
     * in onViewCreated.
     */
    @OnEvent(name = "event_live_statistics",onBefore = false,ui = true)
    public void onLoadedStatistics(Response<LiveStatistics> response){
        // Skips the update when the response has no data or the host activity has finished, so
        // views of a closed screen are not touched.
        if(ResponsePaging.isNotDataNull(response)
                && !CommonUtils.isActivityFinished(getActivity())){
            LiveStatistics statistics = response.getData();
            mWatchNumTV.setText(statistics.getWatchNum());
            mWatchCountTV.setText(statistics.getViewCount());
            mInteractionNumTV.setText(statistics.getCommentUsers());
            mInteractionTotalTV.setText(statistics.getCommentTotal());
            LiveStatistics.ActivelyUser activelyUser = statistics.getActivelyUsers();
            if(activelyUser == null){
                // Shows a fixed "none yet" text when the server returned no most-active user.
                mActivelyUserTV.setText("暂无");
            }else{
                // Shows the name followed by the comment count in parentheses, for example name
                // "A" and count "12" give "A(12)".
                mActivelyUserTV.setText(activelyUser.getName()+"("+activelyUser.getCommentCount()+")");
            }
        }
    }
}
