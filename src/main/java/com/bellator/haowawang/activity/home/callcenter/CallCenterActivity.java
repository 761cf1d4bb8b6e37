/*
 * Shows call-center messages from the last 24 hours in a swipe-menu list, with pull-to-refresh and
 * load-more when the user scrolls to the bottom. Each fetch goes through CommonTask under the
 * event tag call_center_list. handleCenterMessage appends the results when the loading flag is set
 * and replaces the list otherwise, then advances page. The fields page, loading, countAllPage and
 * countAll are shared by the refresh, load-more and response paths. Swiping a row can mark it
 * handled or delete it, and a successful reply to either starts a refresh from page 1. Tapping an
 * unhandled row opens a screen chosen by the row's action and operate fields.
 */
package com.bellator.haowawang.activity.home.callcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.ordercheck.OrderCheckDetailActivity;
import com.bellator.haowawang.activity.home.setting.SettingsActivity;
import com.bellator.haowawang.adapter.callcenter.CallCenterListAdapter;
import com.bellator.haowawang.data.BaseBean;
import com.bellator.haowawang.data.callcenter.CallMessageBean;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.PreferenceUtils;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.SwipeRefreshPagerLayout;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.NetworkUtils;

public class CallCenterActivity extends BaseActivity {

	@InjectView(id = R.id.swipe_refresh_widget)
	SwipeRefreshPagerLayout swipe_refresh_widget;

	@InjectView(id = R.id.lv_call_list)
	SwipeMenuListView mSwipeMenuListView;

	@InjectView(id = R.id.tv_setting)
    TextView tv_setting;

	@InjectView(id = R.id.tv_no_data)
    TextView tv_no_data;

	@InjectView(id = R.id.showcase_layout)
    LinearLayout showcase_layout;

	private CallCenterListAdapter adapter;
	private CallMessageBean.DataBean.PagingBean mPageBean;
	private List<CallMessageBean.DataBean.ListBean> list;

	/**
	 * Set by showLoading for a load-more request, and cleared by the response handler or by
	 * showLoadingFailed. refreshData and loadMoreData check it so that only one request is in
	 * flight at a time, and the response handler uses it to choose between append and replace.
	 */
	private boolean loading;

	private ProgressBar pb_footer;
	private TextView tv_footer;

	private LinearLayout mLoadingFooter;

	private int current;
	private int countAllPage;
	private int countAll;
	/**
	 * The next page to request. Refresh resets it to 1, and each response that carries rows adds
	 * one to it.
	 */
	private int page;
	public static final int LIMIT = 20;
	private String TAG = "CallCenterActivity";

	private CommonTask mCommonTask;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_call_center;
	}

	public static void toCallCenterActivity(Context mContext) {
		mContext.startActivity(new Intent(mContext, CallCenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	private void initData() {
        mCommonTask = new CommonTask(this);
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		} else {
			swipe_refresh_widget.setRefreshing(true);
			page = 1;
			// The start of the window is now in seconds minus 86400, which is 24 hours back. Every
			// request asks for 10 rows per page.
			long start = System.currentTimeMillis()/1000-24*60*60;
            mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
		}
	}

	private void refreshData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			ToastUtil.showToast(mContext, R.string.tip_nonet);
		} else {
			// While a load-more request is pending, a pull-to-refresh is not sent. The spinner is
			// simply stopped so that the two replies cannot mix.
			if (!loading) {
				swipe_refresh_widget.setRefreshing(true);
				page = 1;
				long start = System.currentTimeMillis()/1000-24*60*60;
                mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
			} else {
                swipe_refresh_widget.setRefreshing(false);
			}

		}
	}

	private void loadMoreData() {
		if (!NetworkUtils.isNetworkAvailable()) {
			showLoadingFailed(getString(R.string.tip_nonet));
		} else {
			// Does nothing while a refresh or another load is running. For example, with
			// countAllPage 3, page becomes 4 after the third response, so no more requests are
			// sent. The "no more" footer then appears only once the adapter holds countAll rows.
			if (!loading && !swipe_refresh_widget.isRefreshing()) {
				if (page <= countAllPage) {
					LogUtil.d(TAG, "加载更多:" + page);
					showLoading();
					long start = System.currentTimeMillis()/1000-24*60*60;
                    mCommonTask.getCallCenterMessage(start, page, 10, "call_center_list", false);
				} else {
					if (adapter.getCount() >= countAll) {
						showLoadingNoMore();
					}
				}
			}
		}
	}

	private void initView() {
		// mContext must be set before the adapter, the menu creator and the click listeners use
		// it.
		mContext = this;
		adapter = new CallCenterListAdapter(this);
		initPullToRefreshScrollView();
		mSwipeMenuListView.setAdapter(adapter);
		initSwipeList();
		tv_setting.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              startActivity(new Intent(mContext, SettingsActivity.class));
                                          }
                                      }
		);

        showcase_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showcase_layout.setVisibility(View.GONE);
            }
        });

	}

	private void initPullToRefreshScrollView() {
		swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				LogUtil.d(TAG, "onRefresh");
				refreshData();
			}

		});
		swipe_refresh_widget.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// The loading footer is added before the 24-hour note, so both footers sit below the data
		// rows. It stays hidden until showLoading, showLoadingNoMore or showLoadingFailed makes it
		// visible.
		View footerParent = View.inflate(this, R.layout.loading_footer, null);
		mLoadingFooter = (LinearLayout) footerParent.findViewById(R.id.footer_loading);
		tv_footer = (TextView) mLoadingFooter.findViewById(R.id.tv_footer);
		pb_footer = (ProgressBar) mLoadingFooter.findViewById(R.id.pb_footer);
		mSwipeMenuListView.addFooterView(footerParent);
		mLoadingFooter.setVisibility(View.GONE);
		mSwipeMenuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断是否滚动到底部
				View v = mSwipeMenuListView.getChildAt(mSwipeMenuListView.getChildCount() - 1);
				// The bottom is reached when the last child's bottom edge is at or above the list
				// height plus scrollY. For example, a height of 1000, scrollY 0 and a last child
				// whose bottom is 1000 give 0, which triggers loadMoreData. The check runs only
				// when the scroll state changes, not on every scroll step.
				if (v != null) {
					int d = v.getBottom();
					if (d - (mSwipeMenuListView.getHeight() + mSwipeMenuListView.getScrollY()) <= 0) {
						LogUtil.d(TAG, "我滚动到最后一行了：");
						loadMoreData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		TextView mTextView = (TextView) LayoutInflater.from(mContext)
				.inflate(R.layout.orderput_list_footer, null);
		mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		mTextView.getPaint().setAntiAlias(true);// 抗锯齿
		mTextView.setText("仅显示24小时内消息");
		mTextView.setTextColor(getResources().getColor(R.color.no26_blue));
		mSwipeMenuListView.addFooterView(mTextView);

		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				LogUtil.d(TAG, "position:" + position);
				// Positions at or past the adapter count belong to the two footers, so tapping
				// them does nothing.
				if (position < adapter.getCount()) {
					CallMessageBean.DataBean.ListBean mListBean = adapter.getItem(position);
					String operate = mListBean.getOperate();
					String action = mListBean.getAction();
					String call_center_id = mListBean.getId();
					String order_id = mListBean.getOrder_id();
					boolean is_done = mListBean.is_done();
					// Rows already marked done do nothing. seat_add_product opens the order check
					// detail. Any other action builds a SeatInfo from the row, then wine opens
					// ElMenActivity and checkout opens CheckOutActivity. Any other operate value
					// does nothing.
					if (!is_done) {
						if ("seat_add_product".equalsIgnoreCase(action)) {
							OrderCheckDetailActivity.toOrderCheckDetailActivity((Activity) mContext, order_id,call_center_id);
						} else {
							SeatInfo seatInfo = new SeatInfo();
							seatInfo.setSeatId(mListBean.getSeat_id());
							seatInfo.setOrderId(mListBean.getOrder_id());
							seatInfo.setSeatName(mListBean.getSeat_no());
							if ("wine".equalsIgnoreCase(operate)) {
								ElMenActivity.toElMenActivity((Activity) mContext, seatInfo);
							}
							if ("checkout".equalsIgnoreCase(operate)) {
								CheckOutActivity.toCheckOutActivity((Activity) mContext, seatInfo,call_center_id);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Setting loading blocks repeated scroll events from sending duplicate load-more requests. It
	 * is cleared again when a response arrives or showLoadingFailed runs.
	 */
	public void showLoading() {
		loading = true;
		mLoadingFooter.setVisibility(View.VISIBLE);
		tv_footer.setText(R.string.loading);
		pb_footer.setVisibility(View.VISIBLE);
		tv_footer.setOnClickListener(null);
	}

	public void showLoadingNoMore() {
		mLoadingFooter.setVisibility(View.VISIBLE);
		tv_footer.setText(R.string.loading_nomore);
		pb_footer.setVisibility(View.GONE);
		tv_footer.setOnClickListener(null);
	}

	/**
	 * Clears loading and the refresh spinner so that the retry click can call loadMoreData again
	 * and get past its guard.
	 */
	public void showLoadingFailed(String reason) {
		mLoadingFooter.setVisibility(View.VISIBLE);
		loading = false;
		swipe_refresh_widget.setRefreshing(false);
		tv_footer.setText(reason);
		pb_footer.setVisibility(View.GONE);
		tv_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.d(TAG, "重试");
				loadMoreData();
			}
		});
	}

	private void initSwipeList() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// View type 0 labels the first button with the "process" title and view type 1
				// with the "processed" title. The second button is always the red delete button.
				int viewType = menu.getViewType();
				SwipeMenuItem openItem = new SwipeMenuItem(
						mContext);
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
						0xC9, 0xCE)));
				openItem.setWidth(StringUtils.dp2px(mContext, 90));
				switch (viewType) {
					case 0:
						openItem.setTitle("处理");
						break;
					case 1:
						openItem.setTitle("已处理");
						break;
				}
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);

				menu.addMenuItem(openItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(
						0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(StringUtils.dp2px(mContext, 90));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mSwipeMenuListView.setMenuCreator(creator);
		mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The id is wrapped in brackets to form a one-element array string. Index 0 sends
				// a deal request only for rows not yet done, and index 1 always sends a delete
				// request. Returning false lets the library close the swiped menu after the click.
				CallMessageBean.DataBean.ListBean mesasgeBean = adapter.getItem(position);
				switch (index) {
					case 0:
						if (!mesasgeBean.is_done()) {
							mCommonTask.dealCallCenterMessage("[" + mesasgeBean.getId() + "]", "call_center_deal", true);
						}
						break;
					case 1:
						mCommonTask.deleteCallCenterMessage("[" + mesasgeBean.getId() + "]", "call_center_delete", true);
						break;
				}
				return false;
			}
		});
	}

	@OnEvent(name = "call_center_list", onBefore = false, ui = true)
	public void handleCenterMessage(String result) {
		// The spinner stops on every response, even one without data.
		swipe_refresh_widget.setRefreshing(false);
		CallMessageBean mCallMessageBean = FastJsonUtil.model(result, CallMessageBean.class);
		CallMessageBean.DataBean data = mCallMessageBean.getData();
		if (data != null) {
			mPageBean = data.getPaging();
			current = mPageBean.getCurrent();
			countAllPage = mPageBean.getPageCount();
			countAll = mPageBean.getCount();
			// A total of zero or less hides the list and shows the empty view. Otherwise the
			// one-time showcase overlay appears once, and the call_showcase preference records
			// that it has been shown.
			if (countAll <= 0) {
				tv_no_data.setVisibility(View.VISIBLE);
				mSwipeMenuListView.setVisibility(View.GONE);
			} else {
                boolean hasShow = PreferenceUtils.getPrefBoolean(mContext, "call_showcase", false);
                if (!hasShow) {
                    showcase_layout.setVisibility(View.VISIBLE);
                    PreferenceUtils.setPrefBoolean(mContext,"call_showcase",true);
                }

                mSwipeMenuListView.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);
				list = data.getList();
				// A load-more response is appended and a refresh response replaces the list. page
				// only advances when rows were received.
				if (loading) {
					adapter.addList(list);
				} else {
					adapter.setList(list);
				}
				adapter.notifyDataSetChanged();
				page++;
				loading = false;
				if (current >= countAll) {
					showLoadingNoMore();
				}
			}
		}
		// loading is also cleared when data is null, so a failed page does not block later loads.
		loading = false;
	}

	@OnEvent(name = "call_center_deal", onBefore = false, ui = true)
	public void handleDealMessage(String result) {
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		// On success the list reloads from page 1 to show the changed state. The server message is
		// shown either way. refreshData only stops the spinner if a load-more is still pending.
		if (bean.isResult()) {
			swipe_refresh_widget.setRefreshing(true);
			refreshData();
		}
		ToastUtil.showToast(mContext, bean.getMsg());
	}

	@OnEvent(name = "call_center_delete", onBefore = false, ui = true)
	public void handleDeleteMessage(String result) {
		BaseBean bean = FastJsonUtil.model(result, BaseBean.class);
		// Same flow as the deal reply: a successful delete reloads from page 1, and the server
		// message is always shown.
		if (bean.isResult()) {
			swipe_refresh_widget.setRefreshing(true);
			refreshData();
		}
		ToastUtil.showToast(mContext, bean.getMsg());
	}

}
