/*
 * Fragment listing a user's live broadcasts with pull-to-refresh and paged loading. The first page
 * can come in the arguments; otherwise it is requested. Load-more appends pages and refresh
 * replaces the list, each through its own event name and handler. mPaging holds the latest page
 * info and decides the next page number. The refresh spinner is disabled while a page loads and
 * load-more is disabled while a refresh runs, so the two never overlap. Tapping an item opens a
 * different screen depending on the broadcast's status.
 */
package com.bellator.haowawang.activity.home.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.live.AnchorLivingActivity;
import com.bellator.haowawang.activity.home.live.ClientLivingActivity;
import com.bellator.haowawang.activity.home.live.LiveDetailActivity;
import com.bellator.haowawang.activity.home.live.LiveStatisticsActivity;
import com.bellator.haowawang.activity.home.live.LiveVodActivity;
import com.bellator.haowawang.activity.home.live.adapter.LiveListAdapter;
import com.bellator.haowawang.activity.home.live.bean.UserLive;
import com.bellator.haowawang.data.DataPaging;
import com.bellator.haowawang.data.Paging;
import com.bellator.haowawang.data.ResponsePaging;
import com.bellator.haowawang.share.ShareDialog;
import com.bellator.haowawang.task.reset.Param;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.TypeConverter;

import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

/**
 * 用户直播列表
 */

public class UserLiveListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        ,BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener
        ,BaseQuickAdapter.OnItemClickListener {

    SwipeRefreshLayout mListRefreshSRL;
    RecyclerView mLiveListRV;
    /**
     * Created in onViewCreated, so every callback below assumes the view has been created.
     */
    private LiveListAdapter mAdapter;
    /**
     * Created lazily on the first share tap and reused after that.
     */
    private ShareDialog mShareDialog;
    /**
     * Paging info from the last page received. It is null until the first page arrives, and
     * loadData then requests page 1.
     */
    private Paging mPaging;
    /**
     * Marks the first onResume, which is skipped because onViewCreated has already loaded data.
     */
    private boolean mFirstResume = true;

    /**
     * Passes an already fetched first page through the arguments, so the list can show without a
     * request.
     */
    public static UserLiveListFragment newInstance(DataPaging<List<UserLive>> dataList) {
        Bundle args = new Bundle();
        args.putParcelable("live_key_extra_data",dataList);
        UserLiveListFragment fragment = new UserLiveListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_live_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListRefreshSRL = view.findViewById(R.id.srl_live_list);
        mListRefreshSRL.setColorSchemeColors(Color.rgb(47, 223, 189));
        mListRefreshSRL.setOnRefreshListener(this);

        mAdapter = new LiveListAdapter();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(this, mLiveListRV);

        mLiveListRV = view.findViewById(R.id.rv_live_list);
        mLiveListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mLiveListRV.setAdapter(mAdapter);

        // Runs after the adapter is attached, because initData fills the adapter directly.
        initData();
    }

    /**
     * 当页面跳转时又回来时刷新页面,以更新数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // On any resume after the first, unless a refresh is already running, shows the spinner
        // and reloads page 1. This way changes made on the screens opened from here appear on
        // return.
        if(!mFirstResume && !mListRefreshSRL.isRefreshing()){
            mListRefreshSRL.setRefreshing(true);
            onRefresh();
        }else{
            mFirstResume = false;
        }
    }

    /**
     * 获得数据
     */
    private void initData() {
        // getArguments() is assumed non-null because newInstance always sets a bundle.
        Parcelable parcel = getArguments().getParcelable("live_key_extra_data");
        // Uses the preloaded page only when it carries data; otherwise it falls back to a network
        // request.
        if(parcel != null && ((DataPaging)parcel).getData() != null){
            DataPaging<List<UserLive>> dataPaging = (DataPaging<List<UserLive>>)parcel;
            mAdapter.addData(dataPaging.getData());
            mPaging = dataPaging.getPaging();
            // Tells the adapter whether more pages exist, so load-more either stays armed or shows
            // its end state.
            if (mPaging.isNextPage()) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }else{
            loadData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Status "0" opens the detail screen, and "1" opens the anchor screen when the broadcast
        // belongs to the signed-in user or the viewer screen otherwise. Statuses "2" and "3" open
        // playback. Any other status does nothing.
        UserLive live = mAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("live_key_extra_data",live);
        if("0".equals(live.getStatus())){
            intent.setClass(getContext(),LiveDetailActivity.class);//直播未开始
            intent.putExtra("live_key_wang_id",live.getUserId());
            intent.putExtra("live_key_live_id",live.getHashId());
            startActivity(intent);
        }else if("1".equals(live.getStatus())){
            // Compares the broadcast owner's id with the current user's id from the inherited
            // userInfo.
            if(live.getUserId().equals(userInfo.getHaoWaWangId())){
                intent.setClass(getContext(),AnchorLivingActivity.class);//直播中
            }else{
                intent.setClass(getContext(),ClientLivingActivity.class);//直播中
            }
            startActivity(intent);
        }else if("2".equals(live.getStatus())
                || "3".equals(live.getStatus())) {
            intent.setClass(getContext(),LiveVodActivity.class);//直播结束
            startActivity(intent);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch(view.getId()){
            case R.id.btn_share:
                // Builds the dialog once with the default share items, then only shows it again on
                // later taps.
                if(mShareDialog == null){
                    mShareDialog = new ShareDialog(getContext());
                    mShareDialog.setShareItems(ShareDialog.getDefaultItems());
                }
                mShareDialog.show();
                break;
            case R.id.btn_statistics:
                Intent intent = new Intent(getContext(),LiveStatisticsActivity.class);
                // The statistics screen receives the tapped broadcast's hash id under the same key
                // TotalDataFragment-style screens read.
                intent.putExtra("live_key_live_id",mAdapter.getItem(position).getHashId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while refreshing, so a page append cannot mix into the replaced
        // list. onRefreshListLive turns it back on.
        mAdapter.setEnableLoadMore(false);
        // A refresh always asks for page 1 with 10 items and goes to the refresh handler, not the
        // append handler.
        postEvent(10,1,"event_live_user_live_list_refresh");
    }

    @Override
    public void onLoadMoreRequested() {
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mShareDialog != null){
            mShareDialog.dismiss();
        }
    }

    /**
     * 请求数据
     */
    private void loadData(){
        // Defaults to page 1 when nothing has loaded yet. Otherwise it uses the next page: if the
        // last page was 2 and more exist, page 3 is requested.
        int pageIndex = 1;
        // Pull-to-refresh is blocked during a page load and re-enabled in onLoadedListLive or in
        // the early return below.
        mListRefreshSRL.setEnabled(false);
        if(mPaging != null){
            // When the server reported no further pages, it shows a toast, marks the list ended,
            // and sends no request.
            if(!mPaging.isNextPage()){
                ToastUtil.showToast(getContext(),"已经没有数据了");
                mAdapter.loadMoreEnd();
                mListRefreshSRL.setEnabled(true);
                return;
            }
            pageIndex = mPaging.getPage()+1;
        }
        postEvent(10,pageIndex,"event_live_user_live_list");
    }

    /**
     * Builds the token request for the channel list with limit and page as string URL parameters.
     * The event name chooses which handler receives the paged result.
     */
    private void postEvent(int pageSize,int page,String eventName){
        postEvent(false,Param.newTokenInstance()
                .addUrlParam("limit", TypeConverter.intToString(pageSize))
                .addUrlParam("page", TypeConverter.intToString(page))
                .setConvertType(ResponsePaging.getListOfType(UserLive.class))
                .setEventName(eventName)
                .setUrl("https://api.company.example/hxe_cashier/live/channelList"));

    }

    /**
     * 加载直播数据
     */
    @OnEvent(name = "event_live_user_live_list",onBefore = false,ui = true)
    public void onLoadedListLive(ResponsePaging<List<UserLive>> response){
        if(ResponsePaging.isNotDataNull(response)
                && !CommonUtils.isActivityFinished(getActivity())){
            List<UserLive> dataList = response.getData().getData();
            // Appends the page to the current items.
            mAdapter.addData(dataList);
            // Replaces the paging state, so the next loadData counts from this page.
            mPaging = response.getData().getPaging();
            if (mPaging.isNextPage()) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }else{
            // Any empty or failed response, or a finished activity, puts load-more in its failed
            // state so the user can retry.
            mAdapter.loadMoreFail();
        }
        // Re-enables pull-to-refresh in every case, matching the disable in loadData.
        mListRefreshSRL.setEnabled(true);
    }

    /**
     * 下拉刷新数据
     */
    @OnEvent(name = "event_live_user_live_list_refresh",onBefore = false,ui = true)
    public void onRefreshListLive(ResponsePaging<List<UserLive>> response){
        if(ResponsePaging.isNotDataNull(response)
                && !CommonUtils.isActivityFinished(getActivity())){
            List<UserLive> dataList = response.getData().getData();
            // Replaces the whole list with page 1, dropping earlier pages.
            mAdapter.setNewData(dataList);
            mPaging = response.getData().getPaging();
            if (mPaging.isNextPage()) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }
        // The spinner is stopped and load-more re-enabled even when the refresh failed, so the
        // list never stays locked.
        mListRefreshSRL.setRefreshing(false);
        mAdapter.setEnableLoadMore(true);
    }
}
