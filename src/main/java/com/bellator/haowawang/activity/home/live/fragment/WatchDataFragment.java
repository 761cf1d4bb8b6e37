/*
 * Shows the people who have or have not viewed one live session, chosen through a two-item popup
 * menu, with a head count above the list. Each list is fetched by posting an event-bus request
 * tagged with its type, and the reply arrives in onLoadedInvitation. Replies are cached in
 * mViewList or mUnviewList, with a flag per type, so switching back to a loaded type redraws from
 * memory instead of requesting again. mCurrentType records the selection, so a reply that arrives
 * after the user has switched away fills the cache but leaves the screen alone.
 */
package com.bellator.haowawang.activity.home.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.live.adapter.WatcherAdapter;
import com.bellator.haowawang.activity.home.live.bean.WatchStatistics;
import com.bellator.haowawang.data.Response;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.view.pupupmenu.PopupMenu;
import com.bellator.haowawang.view.pupupmenu.PopupMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class WatchDataFragment extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    RecyclerView mWatcherContainerRV;
    Button mSwitchWatcherBtn;
    WatcherAdapter mAdapter;
    TextView mNumberTotalTV;
    String mLiveId;
    String mCurrentType;
    /**
     * Set true by any successful reply for that type, even one whose data is null. They stay false
     * after a failed reply, so the next selection of that type requests again.
     */
    boolean mGotUnViewData, mGotViewData;
    List<WatchStatistics> mViewList = new ArrayList<>();
    List<WatchStatistics> mUnviewList = new ArrayList<>();

    /**
     * @param liveId 直播id
     */
    public static WatchDataFragment newInstance(String liveId) {
        Bundle args = new Bundle();
        WatchDataFragment fragment = new WatchDataFragment();
        args.putString("live_id", liveId);
        fragment.setArguments(args);
        fragment.mLiveId = liveId;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_data, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new WatcherAdapter();
        mNumberTotalTV = (TextView) view.findViewById(R.id.tv_number_total);
        mSwitchWatcherBtn = (Button) view.findViewById(R.id.btn_switcher_watch);
        mWatcherContainerRV = (RecyclerView) view.findViewById(R.id.rv_watcher_container);
        mWatcherContainerRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mWatcherContainerRV.setAdapter(mAdapter);
        mSwitchWatcherBtn.setOnClickListener(this);
        mLiveId = getArguments().getString("live_id");
        // "viewed" is the default and matches menu index 0, so the screen starts on the first
        // popup item.
        mCurrentType = "viewed";
        postEvent("viewed");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switcher_watch:
                PopupMenu.Builder builder = new PopupMenu.Builder(v);
                builder
                        .setMenuBackground(Color.parseColor("#ededed"))
                        .setDividerDrawable(Color.parseColor("#E6E6E6"))
                        .setItemGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL)
                        .setTriangleHeight(15)
                        .setTriangleWidth(15)
                        .setOnMenuItemClickListener(this)
                        .setItemSize(v.getWidth(), v.getHeight())
                        .addItem("已看", Color.parseColor("#0EBF00"))
                        .addItem("未看", Color.parseColor("#D0011B"))
                        .setCornerRadius(PopupMenu.getDip(getContext(), 5))
                        .build()
                        .show(Gravity.BOTTOM);
                break;
        }

    }

    @Override
    public void onMenuItemClick(int index, PopupMenuItem menuItem) {
        // The button takes the chosen item's label and colour, so it shows the current selection.
        mSwitchWatcherBtn.setText(menuItem.getLabel());
        mSwitchWatcherBtn.setTextColor(menuItem.getLabelColor());
        switch (index) {
            case 0:
                loadData("viewed");
                break;
            case 1:
                loadData("unviewed");
                break;
        }
    }

    private void loadData(String type) {
        // Recorded before any request, so onLoadedInvitation can tell whether a reply still
        // belongs to the visible list.
        mCurrentType = type;
        if ("viewed".equals(type) && mGotViewData) {
            loadedData(type, mViewList);
        } else if ("unviewed".equals(type) && mGotUnViewData) {
            loadedData(type, mUnviewList);
        } else {
            postEvent(type);
        }
    }

    private void loadedData(String type, List<WatchStatistics> data) {
        // For example, a list of 12 entries shows "总人数: 12人".
        mNumberTotalTV.setText(String.format(Locale.CHINA, "总人数: %d人", data.size()));
        // The type is set on the adapter before the rows, so the new rows are bound for the
        // matching kind of list.
        mAdapter.setType(type);
        mAdapter.setNewData(data);
    }


    /**
     * 查询已查看、未查看人数统计
     *
     * @param type viewed : 已查看 unviewed : 未查看
     */
    private void postEvent(String type) {
        // The tag is the type string, the same values onLoadedInvitation switches on, so each
        // reply can be matched to the list it belongs to.
        postEvent(Param.newTokenInstance()
                .addUrlParam("hash_id", mLiveId)
                .addUrlParam("type", type)
                .setTag(type)
                .setEventName("event_live_invitation")
                .setUrl("https://api.example/hxe_cashier/live/getChannelInvitation")
                .setRequestType(Param.RequestType.JSON)
                .setConvertType(Response.getListOfType(WatchStatistics.class)));
    }

    @OnEvent(name = "event_live_invitation", onBefore = false, ui = true)
    public void onLoadedInvitation(Response<List<WatchStatistics>> response, String type) {
        // A failed reply changes nothing: the flags and caches keep their values and the screen is
        // not touched.
        if (ResponsePaging.isSuccess(response)) {
            List<WatchStatistics> watchStatisticsList = response.getData();
            switch (type) {
                case "viewed":
                    mGotViewData = true;
                    if (watchStatisticsList != null) {
                        // Clearing before addAll replaces the cached rows instead of appending a
                        // second copy when the same type is fetched again.
                        mViewList.clear();
                        mViewList.addAll(watchStatisticsList);
                        if (type.equals(mCurrentType)) {
                            loadedData(type, mViewList);
                        }
                    }
                    break;
                case "unviewed":
                    mGotUnViewData = true;
                    if (watchStatisticsList != null) {
                        mUnviewList.clear();
                        mUnviewList.addAll(watchStatisticsList);
                        if (type.equals(mCurrentType)) {
                            loadedData(type, mUnviewList);
                        }
                    }
                    break;
            }
        }
    }

}
