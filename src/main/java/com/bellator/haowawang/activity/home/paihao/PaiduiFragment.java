/*
 * Shows one queue's paged list of waiting entries and reloads it on pull-to-refresh, on visibility
 * changes and on scrolling to the end. refresh resets the page and the running count. getQueueList
 * then shows a no-network toast, runs QueueListTask when BooleanConfig.IS_LAN is set, or otherwise
 * builds a JSON request and hands it to outMessageSend. handleQueueList parses a JSON result: page
 * 1 replaces the adapter's data and later pages append to it. The page number, currentNum and
 * countAll are shared between loadMore, the request methods and handleQueueList, and decide
 * whether another page is fetched.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.UrlConfig;
import com.bellator.haowawang.data.queue.QueueBean;
import com.bellator.haowawang.data.queue.QueueListBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.RecyclerViewStateUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.TaskUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.view.SwipeRefreshPagerLayout;
import com.bellator.haowawang.view.weight.LoadingFooter;

import java.util.List;
import java.util.UUID;

import net.duohuo.dhroid.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排队
 *
 */

public class PaiduiFragment extends BaseViewPagerFragment {
	private String tag= "PaiduiFragment";

	/**
	 * Bundle keys that newInstance writes and onCreate reads.
	 */
	public static final String ARG_PAGE = "ARG_PAGE";
	public static final String ARG_QUEUE_ID = "ARG_QUEUE_ID";

	/**
	 * Tab index from the arguments; index 0 is the only one that requests with is_all set.
	 */
	private int position;
	private String queue_id;
	private SwipeRefreshPagerLayout swipe_refresh_widget;
	private RecyclerView mRecyclerView;
	private PaiduiAdapter mPaiduiAdapter;
	private LinearLayout empty_layout;
	private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
	/**
	 * Total entry count from the last response's paging data; loadMore compares currentNum against
	 * it.
	 */
	private int countAll;
	private int pageAll;
	private QueueListBean.DataBean.PagingBean mPagingBean;
	private List<QueueListBean.DataBean.ListBean> queueList;
	/**
	 * One-based page of the latest request; refresh resets it to 1 and loadMore increments it, and
	 * QueueListTask and handleQueueList read it to choose between first-page and later-page
	 * handling.
	 */
	private int page=1;
	private boolean isLastRow;
	/**
	 * Running sum of each loaded page's current count; zero after refresh or after reaching the
	 * end, which loadMore treats as nothing loaded.
	 */
	private int currentNum;

	public PaiduiAdapter getmPaiduiAdapter() {
		return mPaiduiAdapter;
	}

	/**
	 * Keeps only the queue id from the bean, plus the page index, so the fragment can be rebuilt
	 * from its arguments.
	 */
	public static PaiduiFragment newInstance(int page, QueueBean.DataBean.ListBean listBean) {
		Bundle args = new Bundle();
		args.putInt(ARG_PAGE, page);
		args.putString(ARG_QUEUE_ID, listBean.getId());
		PaiduiFragment fragment = new PaiduiFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments set by newInstance; without them getArguments() is null here.
		position = getArguments().getInt(ARG_PAGE);
		queue_id = getArguments().getString(ARG_QUEUE_ID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(tag,"onCreateView:"+position);

		mPaiduiAdapter = new PaiduiAdapter(mContext,this);
		// The wrapper lets RecyclerViewStateUtils show a loading, end or error footer below the
		// list.
		mHeaderAndFooterRecyclerViewAdapter=new HeaderAndFooterRecyclerViewAdapter(mPaiduiAdapter);
		View view = inflater.inflate(R.layout.fragment_paidui, container, false);
		empty_layout = (LinearLayout) view.findViewById(R.id.empty_layout);
		swipe_refresh_widget = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_refresh_widget);
		swipe_refresh_widget.setColorScheme(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		swipe_refresh_widget.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						LogUtil.d(tag, "我下拉刷新");
						//刷新排队总人数
						eventBus.fireEvent("event_refresh_paidui_number");
						try {
							// No dialog here because the swipe indicator already shows progress.
							refresh(false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);

		mRecyclerView = (RecyclerView)view.findViewById(R.id.paiDuiRecyclerView);
		// Scrolling to the end calls onLoadNextPage, which leads to loadMore.
		mRecyclerView.addOnScrollListener(mOnScrollListener);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
		return view;
	}


	/**刷新列表
	 * @throws JSONException
	 */
	public void refresh(boolean showDilaog) throws JSONException {
		LogUtil.e(tag, "fk:"+position+"|xx:"+queue_id);
		// Resetting page and currentNum makes the next response replace the list rather than
		// append to it.
		page=1;
		empty_layout.setVisibility(View.GONE);
		currentNum=0;
		getQueueList(queue_id, position ==0,page,pageLimit,showDilaog);
	}

	private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			try {
				loadMore();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

		/**加载更多
		 * @throws JSONException
         */
		public void loadMore() throws JSONException {
		// 避免重复加载
		LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
		// Skips the request while a page is still loading, so a fast scroll cannot fetch the same
		// page twice.
		if (state == LoadingFooter.State.Loading) {
			LogUtil.d(tag,"the state is Loading, just wait..");
			return;
		}
		page++;
		// Example with countAll 25 and 10 entries per response: after page 1 currentNum is 10, so
		// page 2 loads; then 20, so page 3 loads; then 25, which is not below 25, so the footer
		// shows the end.
		if (currentNum!=0&&currentNum < countAll) {
			// loading more
			RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.Loading, null);
			getQueueList(queue_id, position ==0,page,pageLimit,true);
		} else {
			// Clearing currentNum makes later scrolls land in this branch again until refresh
			// runs.
			currentNum=0;
			// the end
			RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.TheEnd, null);
		}
	}

	/**
	 * Retries the same page, since page was already advanced before the failed request.
	 */
	private View.OnClickListener mFooterErrorClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecyclerViewStateUtils.setFooterViewState(PaiduiFragment.this.getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.Loading,null);
			//请求下列表数据
			try {
				getQueueList(queue_id, position ==0,page,pageLimit,true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};



	/**
	 * On no network only the indicator stops, and the error footer with a retry click appears only
	 * for pages after the first.
	 */
	public void getQueueList(String queue_id,boolean is_all,int page,int limit,boolean showDialog) throws JSONException {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(mContext, R.string.tip_nonet);
			swipe_refresh_widget.setRefreshing(false);
			if (page!=1) {
				RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.NetWorkError,mFooterErrorClick);
			}
		} else {
			if (BooleanConfig.IS_LAN) {//局域网
				// Arguments go in the order queue_id, is_all as "1" or "0", page, limit, and
				// doInBackground reads them by that index.
				TaskUtils.executeAsyncTask(new QueueListTask(showDialog),queue_id,is_all?"1":"0",page+"",limit+"");
			} else {//外网
				getQueueListOut(queue_id,is_all,page,limit,showDialog);
			}
		}
	}

	private void getQueueListOut(String queue_id,boolean is_all,int page,int limit,boolean showDialog) throws JSONException {
			// A fresh random task id per request goes into both the message body and the send
			// call.
			String taskId = UUID.randomUUID().toString();
			JSONObject paramJson = new JSONObject();
			paramJson.put("master_id", userInfo.getMaster_id());
			paramJson.put("staff_id", userInfo.getId());
			paramJson.put("queue_id", queue_id);
			paramJson.put("is_all", is_all?1:0);
			paramJson.put("page", page);
			paramJson.put("limit", limit);

			String paramsXmpp = getBaseSendMessage("/android_app/Queue/item", taskId, paramJson);
			Bundle params = new Bundle();
			params.putString("queue_id", queue_id);
			// The queue id is appended to the URL and also passed in the Bundle alongside the
			// message.
			outMessageSend(false, UrlConfig.URL_PAIDUI_ITEM + queue_id, paramsXmpp, taskId, params);
	}

	class QueueListTask extends AsyncTask<String,Void,String>
	{

		private boolean showDialog;

		public QueueListTask(boolean showDialog) {
			this.showDialog = showDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a background thread; an empty result is handled in onPostExecute.
			return OkHttpUtilUsage.getQueueList(params[0],params[1],params[2],params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DialogUtil.dismissDialog();
			LogUtil.d(tag,"QueueListTask:"+result);
			// The dialog is dismissed even when the result is empty; an empty result leaves
			// the list untouched and stops the refresh indicator.
			if (!StringUtils.isEmpty(result))
				handleQueueList(result);
			else {
				swipe_refresh_widget.setRefreshing(false);
				// page is the fragment's field, so a failed later page gets the retry footer.
				if (page!=1)
					RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, pageLimit, LoadingFooter.State.NetWorkError,mFooterErrorClick);
			}
		}
	}

	/**
	 * Public so a result string can be passed in from outside QueueListTask; it does nothing once
	 * the hosting activity is finished, and mContext must be an Activity for the cast.
	 */
	public void handleQueueList(String result) {
		if (!CommonUtils.isActivityFinished(((Activity) mContext)))
		{
			swipe_refresh_widget.setRefreshing(false);
			QueueListBean bean = FastJsonUtil.model(result, QueueListBean.class);
			// A null data object leaves the list unchanged, though the refresh indicator has
			// already stopped.
			QueueListBean.DataBean data = bean.getData();
			if (data != null)
			{
				mPagingBean = data.getPaging();
				queueList = data.getList();

				pageAll = mPagingBean.getPageCount();
				countAll = mPagingBean.getCount();
				// Adds this page's count to the running total that loadMore checks against
				// countAll.
				currentNum=currentNum+mPagingBean.getCurrent();
				empty_layout.setVisibility(View.GONE);
				// The empty view shows only when the first page reports a total of zero.
				if (page==1) {
					if (countAll==0)
						empty_layout.setVisibility(View.VISIBLE);
					mPaiduiAdapter.setQueueList(queueList);
				}
				else{
					// Puts the footer back from Loading so that loadMore will accept the next
					// scroll.
					RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
					mPaiduiAdapter.addQueueList(queueList);
				}
				mPaiduiAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.d(tag,"onDestroyView:"+position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d(tag,"onDestroy:"+position);
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		LogUtil.d(tag,"onFragmentVisibleChange:"+position);
		LogUtil.d(tag,"onFragmentVisibleChange:"+isVisible);
		// Showing the tab displays the indicator and reloads without a dialog; hiding it only
		// stops the indicator.
		if (isVisible){
			swipe_refresh_widget.setRefreshing(true);
			try {
				refresh(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
			swipe_refresh_widget.setRefreshing(false);

	}

	@Override
	protected void onFragmentFirstVisible() {
		LogUtil.d(tag,"onFragmentFirstVisible:"+position);
		try {
			// The first display reloads with a dialog, unlike later visibility changes.
			refresh(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
