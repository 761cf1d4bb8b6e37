/*
 * Searches places by keyword within one city and returns the chosen place to the caller. Each edit
 * of the search box starts a city search through PoiSearch. Results arrive in onGetPoiResult,
 * which refills the shared poiInfos list that the adapter displays. Tapping a row returns that
 * PoiInfo under "extra_bean" with RESULT_OK and closes the screen. initView must run before
 * initData, because initData attaches the adapter to the list view that initView looks up.
 */
package com.bellator.haowawang.activity.home.supply;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.supply.adapter.PlaceListAdapter;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

public class PlaceSearchActivity extends BaseActivity implements TextWatcher, OnGetPoiSearchResultListener {

    private TextView search_start;
    private TextView search_empty;
    private EditText search_place;
    private ImageView clear_tv;
    private ListView place_list;
    private PoiSearch poiSearch;
    private PlaceListAdapter placeListAdapter;
    /**
     * This same list instance is handed to the adapter and is only cleared and refilled in place,
     * so the adapter always reads the latest results.
     */
    private List<PoiInfo> poiInfos = new ArrayList<>();
    /**
     * Replaced in initData by the launching intent's "extra_c_name". If the caller leaves that
     * extra out, the value becomes null.
     */
    private String city = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        city = getIntent().getStringExtra("extra_c_name");
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        placeListAdapter = new PlaceListAdapter(getLayoutInflater(), poiInfos);
        place_list.setAdapter(placeListAdapter);

        place_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes poiInfos directly, which matches the displayed row because
                // the adapter shares the same list.
                PoiInfo poiInfo = poiInfos.get(position);
                Intent intent = new Intent();
                intent.putExtra("extra_bean", poiInfo);
                setResult(RESULT_OK, intent);
                finish();

            }
        });


    }

    private void initView() {
        search_place = (EditText) findViewById(R.id.search_place);
        clear_tv = (ImageView) findViewById(R.id.clear_tv);
        search_start = (TextView) findViewById(R.id.search_start);
        place_list = (ListView) findViewById(R.id.place_list);
        search_empty = (TextView) findViewById(R.id.search_empty);
        search_place.addTextChangedListener(this);
        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers afterTextChanged with an empty string, which hides
                // this button again and skips the search.
                search_place.setText("");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input only hides the clear button; no search is sent and the earlier results stay
        // on screen.
        if (StringUtils.isEmpty(s.toString())) {
            clear_tv.setVisibility(View.GONE);
        } else {
            clear_tv.setVisibility(View.VISIBLE);
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.keyword(s.toString());
            poiCitySearchOption.city(city);
            // Every keystroke sends a new request for the first page at 5 results per page.
            poiCitySearchOption.pageCapacity(5);
            poiCitySearchOption.pageNum(0);
            poiSearch.searchInCity(poiCitySearchOption);
        }

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        List<PoiInfo> allPoi = poiResult.getAllPoi();
        // A null or empty result hides the list and shows the empty message, but poiInfos keeps
        // its old entries.
        if (allPoi != null && allPoi.size() > 0) {
            poiInfos.clear();
            poiInfos.addAll(allPoi);
            placeListAdapter.notifyDataSetChanged();
            place_list.setVisibility(View.VISIBLE);
            search_empty.setVisibility(View.GONE);
        } else {
            place_list.setVisibility(View.GONE);
            search_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        // poiSearch is null only if initData never ran. destroy releases the search instance
        // created there.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        super.onDestroy();
    }
}
