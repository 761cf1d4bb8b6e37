/*
 * Shows one tab of take-out orders as a pull-to-refresh list that fetches further pages when
 * scrolled to the bottom. newInstance stores the tab index and status string as arguments, and
 * onCreate reads them and binds to the hosting TakeOutActivity. Requests go out through
 * TakeOutEvent: refreshPageData fetches page 1 whenever the tab becomes visible, and loadNext asks
 * for the following page. setListData takes each response and updates the paging totals, the
 * footer and the adapter.
 */
package com.bellator.haowawang.activity.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseViewPagerFragment;
import com.bellator.haowawang.activity.home.takeout.TakeOutActivity;
import com.bellator.haowawang.adapter.takeout.TakeOutAdapter;
import com.bellator.haowawang.data.takeout.TakeoutListBean;
import com.bellator.haowawang.event.takeout.TakeOutEvent;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.CustomListView;
import com.bellator.haowawang.view.SwipeRefreshPagerLayout;

import java.util.List;

public class TakeOutFragment extends BaseViewPagerFragment implements SwipeRefreshLayout.OnRefreshListener {
	private String TAG = TakeOutFragment.class.getSimpleName();
	private SwipeRefreshPagerLayout mSwipeRefreshLayout;
	private CustomListView lv_takeout_list;
	private LinearLayout mLoadingFooter;
	private ProgressBar pb_footer;
	private TextView tv_footer;

	private TakeOutAdapter mTakeOutLazyAdapter;

	private TakeOutActivity activity;
	private int tabIndex;
	private String active;
	/**
	 * mPage is the last requested page, counting from 1. refreshPageData resets it to 1, and
	 * loadNext raises it before each further request.
	 */
	private int mPage = 1;
	private int mPageSize = 10;

	private List<TakeoutListBean.DataBean.ItemBean> items;
	private TakeOutEvent mTakeOutEvent;

	/**
	 * These are the paging totals from the latest response and stay 0 until one arrives, so a
	 * loadNext before that requests nothing.
	 */
	private int countAll;
	private int countAllPage;
	private int currentCount;
	private boolean first = true;
	/**
	 * Once set by loadNext, this makes loadNext a no-op until setLoading(false) is called.
	 */
	private boolean isLoading;
	private boolean isLoadingFinished;
	private boolean loadingFailed;
	private LayoutInflater mLayoutInflater;

	public TakeOutAdapter getmTakeOutLazyAdapter() {
		return mTakeOutLazyAdapter;
	}

	public void setmTakeOutLazyAdapter(TakeOutAdapter mTakeOutLazyAdapter) {
		this.mTakeOutLazyAdapter = mTakeOutLazyAdapter;
	}

	private TextView emptyView;

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public static final String INTENT_INT_INDEX = "index";
	public static final String INTENT_ACTIVE_INDEX = "active";

	public static TakeOutFragment newInstance(int tabIndex, String active) {

		Bundle args = new Bundle();
		args.putInt(INTENT_INT_INDEX, tabIndex);
		args.putString(INTENT_ACTIVE_INDEX, active);
		TakeOutFragment fragment = new TakeOutFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabIndex = getArguments().getInt(INTENT_INT_INDEX);
		active = getArguments().getString(INTENT_ACTIVE_INDEX);
		// The cast throws ClassCastException under any other host activity. The adapter, the event
		// and the refresh call all need this activity.
		activity = (TakeOutActivity) getActivity();
		mTakeOutEvent = new TakeOutEvent(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreateView:" + tabIndex);
		this.mLayoutInflater = LayoutInflater.from(activity);
		View view = mLayoutInflater.inflate(R.layout.fragment_takeout, null);
		emptyView = (TextView) view.findViewById(R.id.empty_text);

		mSwipeRefreshLayout = (SwipeRefreshPagerLayout) view.findViewById(R.id.swipe_refresh_widget);
		lv_takeout_list = (CustomListView) view.findViewById(R.id.lv_takeout_list);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mTakeOutLazyAdapter = new TakeOutAdapter(activity, tabIndex);

		// The footer is added before setAdapter and starts hidden. loadNext and setListData later
		// switch it between the loading and no-more states.
		View footerParent = mLayoutInflater.inflate(R.layout.loading_footer, null);
		mLoadingFooter = (LinearLayout) footerParent.findViewById(R.id.footer_loading);
		tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
		pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);

		lv_takeout_list.addFooterView(footerParent);
		lv_takeout_list.setAdapter(mTakeOutLazyAdapter);
		mLoadingFooter.setVisibility(View.GONE);
		lv_takeout_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checks whether the last shown row ends exactly at the list's bottom edge. With a
				// height of 800 and a scroll offset of 0, a last child bottom of 800 triggers
				// loadNext, while 790 does not.
				View v = lv_takeout_list.getChildAt(lv_takeout_list.getChildCount() - 1);
				if (v == null) {
				} else {
					int childBottom = v.getBottom();
					int visibleBottom = lv_takeout_list.getHeight() + lv_takeout_list.getScrollY();
					if (childBottom - visibleBottom == 0) {
						// 到最底部时执行加载下一页的事件
						LogUtil.d(TAG, "我滚动到最后一行了：");
						loadNext(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		return view;
	}

	public void showLoading() {
		mLoadingFooter.setVisibility(View.VISIBLE);
		tv_footer.setText(R.string.loading);
		pb_footer.setVisibility(View.VISIBLE);
	}

	public void showLoadingNoMore() {
		tv_footer.setText(R.string.loading_nomore);
		pb_footer.setVisibility(View.GONE);
	}

	/**
	 * The page is raised before the range check. With countAllPage 3 and mPage 2 it requests page
	 * 3; at mPage 3 it becomes 4, no request goes out, and the footer shows no-more once the
	 * adapter holds countAll rows.
	 */
	private void loadNext(boolean first) {
		if (isLoading) {
			return;
		}
		mPage++;
		if (mPage <= countAllPage) {// 还能够加载下一页
			Log.d(TAG, "加载更多:" + mPage);
			showLoading();
			isLoading = true;
			mTakeOutEvent.getTakeOutLists(tabIndex, active, mPage, mPageSize,
					first);
		} else {// 不足一页数据了
			if (mTakeOutLazyAdapter.getCount() >= countAll) {
				showLoadingNoMore();
			}
		}
	}

	@Override
	public void onRefresh() {
		Log.d(TAG, "下拉刷新");
		// Pull-down refresh is handed to the activity with this tab's status string rather than
		// reloading here.
		activity.refreshData(active);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView:" + tabIndex);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy:" + tabIndex);
	}

	/**
	 * refresh_position must be a valid index into the adapter's items.
	 */
	public void RefreshDistance(String distance){
		mTakeOutLazyAdapter.getItems().get(mTakeOutLazyAdapter.refresh_position)
				.getTakeawayOrder().getDistribute_info().setRiding_distance(distance);
		mTakeOutLazyAdapter.notifyDataSetChanged();
	}

	public void setListData(TakeoutListBean mTakeoutListBean) {
		// Stops the refresh spinner first, whether or not the response has items.
		mSwipeRefreshLayout.setRefreshing(false);
		this.items = mTakeoutListBean.getData().getItem();
		TakeoutListBean.DataBean.PagingBean mPagingBean = mTakeoutListBean.getData().getPaging();
		currentCount += mPagingBean.getCurrent();
		countAllPage = mPagingBean.getPageCount();
		countAll = mPagingBean.getCount();
		// The footer is chosen from the adapter count before this page is added. With 3 pages and
		// rows already shown, page 2 shows loading and page 3 shows no-more, while a single page
		// hides the footer.
		if (countAllPage <= 1) {
			mLoadingFooter.setVisibility(View.GONE);
		} else {
			if (mTakeOutLazyAdapter.getCount() > 0) {
				if (mPage >= countAllPage) {
					showLoadingNoMore();
				} else if (mPage > 1) {
					showLoading();
				} else {
					mLoadingFooter.setVisibility(View.GONE);
				}
			}
		}
		// An empty page 1 shows the empty text with its click listener cleared and hides the list.
		// Otherwise items are passed with true on page 1 and with false on later pages.
		if (mPage == 1) {
			if (CollectionUtils.isEmpty(items)) {
				emptyView.setText(R.string.loading_nodata);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setOnClickListener(null);
				lv_takeout_list.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				lv_takeout_list.setVisibility(View.VISIBLE);
				mTakeOutLazyAdapter.addData(items, true);
			}
		} else {
			if (mPage <= countAllPage) { // 满一页
				mTakeOutLazyAdapter.addData(items, false);
			}
		}
		mTakeOutLazyAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		LogUtil.d(TAG, "tabIndex:" + tabIndex);
		LogUtil.d(TAG, "isVisible:" + isVisible);
		// Each time the tab turns visible, page 1 is fetched again. Hiding the tab only stops the
		// spinner.
		if (isVisible) {
			mSwipeRefreshLayout.setRefreshing(true);
			refreshPageData();
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	protected void onFragmentFirstVisible() {
		LogUtil.d(TAG, "onFragmentFirstVisible:" + tabIndex);
		mSwipeRefreshLayout.setRefreshing(true);
		refreshPageData();
	}

	public void refreshPageData() {
		// Scrolls back to the top so the reloaded page 1 is what the user sees. isLoading is left
		// as it is.
		if (lv_takeout_list.getFirstVisiblePosition() != 0) {
			lv_takeout_list.setSelection(0);// 滚动到第一行
		} else {
			LogUtil.d(TAG, "我滚动到第一行了");
		}
		mPage = 1;
		mTakeOutEvent.getTakeOutLists(tabIndex, active, mPage, mPageSize, false);
	}
}
