/*
 * Lets the user pick a place and returns it to the caller as a PoiInfo under "extra_bean" with
 * RESULT_OK. While the activity is started, the LocationService held by the application delivers
 * fixes to mListener. The listener replaces the list with one entry for the current position and
 * shows its name, and a tap on an entry returns it. The search row opens PlaceSearchActivity for a
 * result, and a place that comes back is returned the same way through returnPlace. The MapView
 * here receives only its lifecycle calls.
 */
package com.bellator.haowawang.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.supply.PlaceSearchActivity;
import com.bellator.haowawang.activity.home.supply.adapter.PlaceListAdapter;
import com.bellator.haowawang.service.LocationService;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 选择位置：定位到当前位置后列出，点选后以 "extra_bean"（PoiInfo）和 RESULT_OK 返回；
 * 也可以进入地点搜索，搜索页选中的地点原样返回给调用方
 */
public class LocationActivity extends BaseActivity {

    /**
     * 地点搜索页的请求码
     */
    private static final int REQUEST_PLACE_SEARCH = 1;

    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.location_map)
    MapView location_map;
    @InjectView(id = R.id.tv_location_current)
    TextView tv_location_current;
    @InjectView(id = R.id.rl_location_search, click = "onClickSearch")
    RelativeLayout rl_location_search;
    @InjectView(id = R.id.lv_location_places)
    ListView lv_location_places;

    private LocationService locationService;
    /**
     * The adapter is given this same list object, so the listener changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    private PlaceListAdapter placeListAdapter;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 定位失败时保留已有的列表，只提示失败
            if (LocationService.isFix(bdLocation)) {
                // A fix becomes a single PoiInfo. If StringUtils.isEmpty reports the address
                // empty, the name falls back to "当前位置" while address keeps the empty value.
                PoiInfo poiInfo = new PoiInfo();
                String address = bdLocation.getAddrStr();
                poiInfo.name = StringUtils.isEmpty(address) ? "当前位置" : address;
                poiInfo.address = address;
                poiInfo.location = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Only this listener adds to the list, so it holds at most one entry, and each new
                // fix replaces the one before.
                poiInfos.clear();
                poiInfos.add(poiInfo);
                placeListAdapter.notifyDataSetChanged();
                tv_location_current.setText(poiInfo.name);
            } else {
                tv_location_current.setText("位置获取失败,请重试");
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("选择位置");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        placeListAdapter = new PlaceListAdapter(getLayoutInflater(), poiInfos);
        lv_location_places.setAdapter(placeListAdapter);
        lv_location_places.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped entry and closes this screen.
                returnPlace(poiInfos.get(position));
            }
        });
        // Taken from the application rather than created here. onStart and onStop add and remove
        // this activity's listener on it.
        locationService = ((OrderApplication) getApplication()).locationService;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 与巡店报告的定位相同：每次回到前台注册监听并开始定位，离开时注销
        locationService.registerListener(mListener);
        // Options are reset to the service's defaults each time before location starts.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        // Stays until the listener reports either a fix or a failure.
        tv_location_current.setText("定位中...");
        locationService.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart. Each start registers the listener once and each stop removes it, so
        // coming back to the screen does not add it twice.
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        location_map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        location_map.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the superclass's own teardown.
        location_map.onDestroy();
        super.onDestroy();
    }

    public void onClickSearch() {
        startActivityForResult(new Intent(mContext, PlaceSearchActivity.class), REQUEST_PLACE_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful search with data counts. A cancelled search leaves this screen open.
        if (requestCode == REQUEST_PLACE_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            PoiInfo poiInfo = data.getParcelableExtra("extra_bean");
            // A result without the extra is ignored, and the user stays on this screen.
            if (poiInfo != null) {
                returnPlace(poiInfo);
            }
        }
    }

    /**
     * Both the list tap and the search result end here, so the caller always gets the same extra
     * key and result code.
     */
    private void returnPlace(PoiInfo poiInfo) {
        Intent intent = new Intent();
        intent.putExtra("extra_bean", poiInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
