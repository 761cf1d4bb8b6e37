/*
 * Shows the application home tab: a swipeable slide banner with auto-advance and dot indicators, a
 * horizontal "data area" strip, a grid of the user's enabled applications, and a bottom
 * live-training image. On view creation the fragment fires four CommonTask requests in
 * refreshData, and each reply returns through the @OnEvent method whose name matches the request
 * key; those methods refill the backing lists and notify the adapters. Item taps route by type or
 * alias to native activities or to ApplyWebViewActivity. Returning from the manage or web screens
 * with RESULT_OK reloads only the application list. Pull-to-refresh repeats all four requests.
 */
package com.bellator.haowawang.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.OaActivity;
import com.bellator.haowawang.activity.home.apply.AnalyseActivity;
import com.bellator.haowawang.activity.home.apply.ApplyManageActivity;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.live.LiveListActivity;
import com.bellator.haowawang.activity.home.market.MarketMainActivity;
import com.bellator.haowawang.activity.home.member.MemBerListActivity;
import com.bellator.haowawang.activity.home.setting.WebViewActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.adapter.apply.ApplyDataAreaAdapter;
import com.bellator.haowawang.adapter.apply.MyApplyAdapter;
import com.bellator.haowawang.adapter.apply.MyPagerAdapter;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.apply.ApplyDataArea;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.data.apply.ApplySlideResult;
import com.bellator.haowawang.data.apply.ApplyVideoResult;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.MathUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.view.CustomGridView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class ApplyFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ApplyFragment";
    /**
     * Horizontal list whose two-dot pager indicator (data_point) is driven by the scroll listener
     * in initData.
     */
    private RecyclerView data_area_gv; //数据专区
    private CustomGridView my_apply_ry;
    private ImageView bottom_zhibo; //底部直播图
    private SwipeRefreshLayout swipeLayout;
    private ApplyDataAreaAdapter applyDataAreaAdapter;
    private MyApplyAdapter myApplyAdapter;
    /**
     * Backing list shared with myApplyAdapter; it is cleared and refilled in getApplyList, so the
     * adapter always sees the latest server order.
     */
    private ArrayList<ApplyListBean.DataBean.ApplyBean> myApplyList = new ArrayList<>();
    private ArrayList<ApplyDataArea.DataBean> dataAreaList = new ArrayList<>();
    /**
     * Raw JSON of the last successful application-list reply, passed unchanged to
     * ApplyManageActivity.
     */
    private String apply_result;
    /**
     * Both request codes lead to the same list reload in onActivityResult, but only when the
     * result is RESULT_OK.
     */
    private final int CHANGE_MYAPPLY_CODE = 500;
    private final int CODE_APPLY_PAY = 100;
    private CommonTask commonTask;
    private ViewPager viewPager;
    private LinearLayout dotsGroup, data_point;
    /**
     * Index of the banner dot that is currently enabled, so onPageSelected can disable it before
     * enabling the new one.
     */
    private int lastPoint;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Banner pages handed to MyPagerAdapter; rebuilt in place by initTopImages so the adapter
     * keeps the same list reference.
     */
    List<ImageView> imageList = new ArrayList<>();
    private String coverPath, videoPath;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_apply, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // commonTask must exist before initView, because initView ends by calling refreshData.
        super.onViewCreated(view, savedInstanceState);
        commonTask = new CommonTask(getActivity());
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        data_area_gv = (RecyclerView) view.findViewById(R.id.data_area_gv);
        my_apply_ry = (CustomGridView) view.findViewById(R.id.my_apply_ry);
        bottom_zhibo = (ImageView) view.findViewById(R.id.bottom_zhibo);
        bottom_zhibo.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once instead of when the replies arrive; the four
                // requests continue in the background.
                swipeLayout.setRefreshing(false);
                refreshData();
            }
        });
        // Configure the refreshing colors
        swipeLayout.setColorSchemeResources(R.color.lite_blue);
        viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        dotsGroup = (LinearLayout) view.findViewById(R.id.id_dots);
        data_point = (LinearLayout) view.findViewById(R.id.data_point);
        refreshData();
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        data_area_gv.setLayoutManager(linearLayoutManager);
        data_area_gv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL));
        applyDataAreaAdapter = new ApplyDataAreaAdapter(getContext(), dataAreaList);
        data_area_gv.setAdapter(applyDataAreaAdapter);
        data_area_gv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    Log.i(TAG, "onScrollStateChanged: " + firstItemPosition);
                    // Only the first two dots are toggled: first visible position 0 to 3 lights
                    // dot 0, and position 4 or more lights dot 1 (e.g. position 5 lights dot 1).
                    data_point.getChildAt(0).setEnabled(firstItemPosition <= 3);
                    data_point.getChildAt(1).setEnabled(!(firstItemPosition <= 3));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        applyDataAreaAdapter.setOnItemClickListener(new ApplyDataAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap arriving after the list shrank in getApplyRole.
                if (dataAreaList.size() > position) {
                    ApplyDataArea.DataBean dataBean = dataAreaList.get(position);
                    dataAreaToActivity(dataBean);
                }
            }
        });
        myApplyAdapter = new MyApplyAdapter(getActivity(), myApplyList);

        my_apply_ry.setAdapter(myApplyAdapter);
        my_apply_ry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size (one past the last bean, e.g. 6 for six apps)
                // opens the manage screen; any smaller position opens that app.
                if (position == myApplyList.size()) {
                    Intent intent = new Intent(getActivity(), ApplyManageActivity.class).putExtra("apply_result", apply_result);
                    startActivityForResult(intent, CHANGE_MYAPPLY_CODE);
                } else {
                    applyToActivity(myApplyList.get(position));
                }
            }
        });
    }

    private void dataAreaToActivity(ApplyDataArea.DataBean dataBean) {
        // Type "wdbg" opens the shop-visit screen with type 1; any other type with a non-empty url
        // opens that relative path on the server in a web view, with the login token appended and
        // the item name as title.
        if (dataBean != null && !dataBean.getType().isEmpty()) {
            if (dataBean.getType().equals("wdbg")) {
                mContext.startActivity(new Intent(mContext, ShopVisitActivity.class).putExtra("type", 1));
            } else {
                String url = dataBean.getUrl();
                if (!url.isEmpty() && !url.equals("")) {
                    showWebViewActivity("https://api.shop-office.example/" + url + "?token=" + BooleanConfig.getLoginToken(mContext), dataBean.getName());
                }
            }
        }
    }

    /**
     * Creates one FIT_XY ImageView per slide; images are loaded later in getApplySlide by matching
     * index.
     */
    private void initTopImages(int size) {
        imageList.clear();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageList.add(imageView);
        }
    }

    //初始化小圆点
    private void initTopPoint(int size, LinearLayout pointView) {
        // Existing dots are removed first, so a refresh never doubles the indicator.
        pointView.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView point = createPoint(i);
            pointView.addView(point);
        }
    }

    private ImageView createPoint(int i) {
        ImageView point = new ImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first dot starts enabled, which matches lastPoint being reset to 0 by the
        // caller; it also gets a left margin so the row is padded on both sides.
        if (i == 0) {
            point.setEnabled(true);
            layoutParams.rightMargin = 20;
            layoutParams.leftMargin = 20;
            point.setLayoutParams(layoutParams);
        } else {
            layoutParams.rightMargin = 20;
            point.setLayoutParams(layoutParams);
            point.setEnabled(false);
        }
        point.setBackgroundResource(R.drawable.point);
        return point;
    }


    private void showWebViewActivity(String webUrl, String title) {
        // Every web screen uses CODE_APPLY_PAY, so coming back with RESULT_OK from any of them
        // reloads the application list.
        startActivityForResult(new Intent(getActivity(), ApplyWebViewActivity.class).putExtra("extra_url", webUrl).putExtra("extra_title_name", title), CODE_APPLY_PAY);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_zhibo:
                // videoPath stays null until getApplyVideo succeeds, so a tap before then only
                // shows the "no video" toast.
                if (StringUtils.isEmpty(videoPath)) {
                    ToastUtil.showToast(getContext(), "暂无视频内容");
                } else {
                    showWebViewActivity(videoPath, "直播培训");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult: ");
        // Cancelled or failed returns leave the current list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHANGE_MYAPPLY_CODE) {
                commonTask.getApplyList("apply_list");
            } else if (requestCode == CODE_APPLY_PAY) {
                commonTask.getApplyList("apply_list");
            }
        }
    }


    private void refreshData() {
        // Each string is the event name that routes the reply to the matching @OnEvent method
        // below.
        commonTask.getApplyList("apply_list");
        commonTask.getApplyRole("apply_data");
        commonTask.getApplyVideo("apply_video");
        commonTask.getApplySlide("apply_slide");
    }


    private void initEvent() {
        myPagerAdapter = new MyPagerAdapter(imageList);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (imageList.size() > 0) {
                    // The modulo maps a large virtual page index onto a real slide, e.g. page
                    // 1073741824 with 3 slides gives dot 1073741824 % 3 = 1.
                    int newPosition = position % imageList.size();
                    //                设置当前点高亮

                    dotsGroup.getChildAt(lastPoint).setEnabled(false);
                    dotsGroup.getChildAt(newPosition).setEnabled(true);
//                更新当前点的位置
                    lastPoint = newPosition;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
//        先让其从中部开始
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);

        // Starts the auto-advance loop: each handler message moves one page forward and schedules
        // the next one 3000 ms later.
        isRunning = true;
        handler.sendEmptyMessageDelayed(0, 3000);
        Log.i(TAG, "initEvent: " + Thread.currentThread().getName());
    }

    @Override
    public void onDestroy() {
        // Clearing the flag stops rescheduling, so the loop ends after the message already queued
        // has been handled.
        isRunning = false;
        super.onDestroy();
    }

    private boolean isRunning = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
//            自动切换到下一页
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            // The page advance above runs even when the flag is off; only the next schedule
            // depends on it.
            if (isRunning) {
                handler.sendEmptyMessageDelayed(0, 3000);

            }
        }
    };

    //刷新应用列表
    @OnEvent(name = "apply_list", onBefore = false, ui = true)
    public void getApplyList(String result) {
        if (result != null) {
            ApplyListBean applyListBean = FastJsonUtil.model(result, ApplyListBean.class);
            // On success the raw JSON is kept for the manage screen, and the list is cleared even
            // when the sort array is empty, so an empty reply empties the grid.
            if (applyListBean.isResult()) {
                apply_result = result;
                myApplyList.clear();
                List<ApplyListBean.DataBean.ApplyBean> sort = applyListBean.getData().getSort();
                if (sort != null && sort.size() > 0) {
                    myApplyList.addAll(sort);
                }
                myApplyAdapter.notifyDataSetChanged();
            }
        }
    }

    //  刷新"数据专区"
    @OnEvent(name = "apply_data", onBefore = false, ui = true)
    public void getApplyRole(String result) {
        if (result != null) {
            ApplyDataArea applyDataArea = FastJsonUtil.model(result, ApplyDataArea.class);
            if (applyDataArea.isResult()) {
                List<ApplyDataArea.DataBean> data = applyDataArea.getData();
                if (data != null) {
                    dataAreaList.clear();
                    dataAreaList.addAll(data);
                    if (data.size() > 4) {
                        // (size + 3) / 4 in integer arithmetic is already the ceiling of size / 4,
                        // e.g. 9 items give 12 / 4 = 3 dots; dots are shown only when there are
                        // more than 4 items.
                        initTopPoint((int) MathUtil.ceilConvert((data.size() + 3) / 4, 0), data_point);
                        data_point.setVisibility(View.VISIBLE);
                    } else {
                        data_point.setVisibility(View.GONE);
                    }
                    applyDataAreaAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @OnEvent(name = "apply_video", onBefore = false, ui = true)
    public void getApplyVideo(String result) {
        if (result != null) {
            ApplyVideoResult applyVideoResult = FastJsonUtil.model(result, ApplyVideoResult.class);
            // On failure coverPath keeps its earlier value (null at first), and the image call
            // below still runs with R.drawable.apply_head_2 passed as its fallback resource.
            if (applyVideoResult.isResult()) {
                coverPath = applyVideoResult.getData().getCover();
                videoPath = applyVideoResult.getData().getVideo();
            }
            ImageLoaderUtil.disPlay(coverPath, bottom_zhibo, R.drawable.apply_head_2, null);
        }
    }

    @OnEvent(name = "apply_slide", onBefore = false, ui = true)
    public void getApplySlide(String result) {
        if (result != null) {
            ApplySlideResult applySlideResult = FastJsonUtil.model(result, ApplySlideResult.class);
            if (applySlideResult.isResult()) {
                List<ApplySlideResult.DataBean> dataBeen = applySlideResult.getData();

                // Pages and dots are both rebuilt at the reply's size, and lastPoint is reset, so
                // indexes in onPageSelected stay in step with the new set.
                initTopImages(dataBeen.size());
                initTopPoint(dataBeen.size(), dotsGroup);
                lastPoint = 0;
                for (int i = 0; i < dataBeen.size(); i++) {
                    ImageLoaderUtil.disPlay(dataBeen.get(i).getUrl(), imageList.get(i));
                }
                myPagerAdapter.notifyDataSetChanged();

            }
        }
    }

    public void applyToActivity(ApplyListBean.DataBean.ApplyBean applyBean) {
        // Any status other than "using" (case-insensitive) opens the detail page built from
        // getOpenServer().getId(); active apps are dispatched by alias, and unknown aliases fall
        // back to the manage page built from getCOpenServer().getId().
        if (!applyBean.getCOpenServer().getStatus().equalsIgnoreCase("using")) {
            showWebViewActivity(getPayWebUrl(applyBean), applyBean.getOpenServer().getName_text());
        } else {
            String type = applyBean.getOpenServer().getAlias();

            if (type.equalsIgnoreCase("open_xundian")) {
                mContext.startActivity(new Intent(mContext, ShopVisitActivity.class));
            } else if (type.equalsIgnoreCase("open_marketing")) {
                mContext.startActivity(new Intent(mContext, MarketMainActivity.class));
            } else if (type.equalsIgnoreCase("open_mobile_office")) {
                String url = "https://api.shop-office.example/CMobileOffice/index?identityToken="
                        + BooleanConfig.getLoginToken(mContext);
                mContext.startActivity(new Intent(mContext, OaActivity.class).putExtra("url", url));
            } else if (type.equalsIgnoreCase("open_member")) {
                MemBerListActivity.toMemBerListActivity((Activity) mContext);
            } else if (type.equalsIgnoreCase("open_customer_analyse")) {
                mContext.startActivity(new Intent(mContext, AnalyseActivity.class));
            } else if (type.equalsIgnoreCase("open_live")) {
                mContext.startActivity(new Intent(mContext, LiveListActivity.class));
            } else if (type.equalsIgnoreCase("open_purchase")) {
                // The single-argument URLDecoder.decode uses the platform default charset; an
                // empty decoded url shows a toast instead of opening the order page.
                String url = URLDecoder.decode(userInfo.getCcb_url());
                if (!StringUtils.isEmpty(url)) {
                    WebViewActivity.toWebViewActivity(mContext, url, "在线订货");
                } else {
                    ToastUtil.showToast(getActivity(), "该账号不是品牌商/加盟商");
                }
            } else {
                showWebViewActivity(getWebUrl(applyBean), applyBean.getOpenServer().getName_text());
            }
        }
    }

    /**
     * Builds the manage URL from the COpenServer id plus the login token; used for active apps
     * without a native screen.
     */
    private String getWebUrl(ApplyListBean.DataBean.ApplyBean applyBean) {
        String url_id = applyBean.getCOpenServer().getId();
        return "https://api.shop-office.example/CMobileOffice/openServerManage/"
                + url_id + "?identityToken=" + BooleanConfig.getLoginToken(mContext);


    }

    /**
     * Builds the detail URL from the OpenServer id, unlike getWebUrl which uses the COpenServer
     * id; used for apps whose status is not "using".
     */
    private String getPayWebUrl(ApplyListBean.DataBean.ApplyBean applyBean) {
        String url_id = applyBean.getOpenServer().getId();
        return "https://api.shop-office.example/CMobileOffice/openServerDetail/"
                + url_id + "?identityToken=" + BooleanConfig.getLoginToken(mContext);

    }
}
