/*
 * Lists the cities of one province for a bank-address picker. onCreate reads the province from the
 * "province_data" argument and, if the network is up, starts CityRestfulAsync. The async task
 * fetches the city JSON off the main thread and passes it to handleCityData, which turns it into
 * AddressBeans for the list. A tapped city is sent, together with the province, to the hosting
 * activity through BankProvinceFragment.AddressCallBack.
 */
package com.bellator.haowawang.activity.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.adapter.withdraw.AddressAdapter;
import com.bellator.haowawang.data.withdraw.AddressBean;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.DialogUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilRed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.duohuo.dhroid.util.NetworkUtils;

public class BankCityFragment extends BaseFragment {

    private String tag= "BankCityFragment";

    private AddressBean city_data;
    private AddressAdapter mAddressAdapter;
    private  AddressBean province_data;
    private BankProvinceFragment.AddressCallBack mAddressCallBack;
    /**
     * Shared with mAddressAdapter; rows are added in handleCityData and read by position in the
     * click handler.
     */
    private List<AddressBean> mAddressBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag,"onCreate");
        province_data = (AddressBean) getArguments().getSerializable("province_data");
        // The host activity must implement BankProvinceFragment.AddressCallBack, or this cast
        // throws ClassCastException.
        mAddressCallBack = (BankProvinceFragment.AddressCallBack) getActivity();
        if (! NetworkUtils.isNetworkAvailable()){
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }
        else {
            // Launched in onCreate, before onCreateView; the reply uses mAddressAdapter in
            // handleCityData.
            new CityRestfulAsync().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag,"onCreateView");
        View v = inflater.inflate(R.layout.dialog_bank_addr, container, false);
        ListView  lv_bank_address = (ListView) v.findViewById(R.id.lv_bank_address);
        mAddressAdapter = new AddressAdapter(mContext);
        mAddressAdapter.setData(mAddressBeans);
        lv_bank_address.setAdapter(mAddressAdapter);
        lv_bank_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen city and the province from the arguments are reported together,
                // leaving the next step to the activity.
                city_data = mAddressBeans.get(position);
                mAddressCallBack.setResultData(province_data,city_data);

            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void handleCityData(String jsonStr) {
            // Skipped when the host activity has finished, so a late reply does not touch the UI.
            if (!CommonUtils.isActivityFinished(getActivity())){
                JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
                if (data == null){
                    ToastUtil.showToast(mContext,R.string.data_null);
                }
                else{
                    // A TreeMap orders the cities by their key strings, not by the order in the
                    // reply.
                    TreeMap<String, String> jsonDataMap = JSON.parseObject(data.toJSONString(), new TypeReference<TreeMap<String, String>>() {
                    });
                    for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
                        String value = entry.getValue();
                        // Each value must be a JSON array of the form [code, name], e.g.
                        // ["0101","X"] gives code "0101" and name "X".
                        JSONArray array = JSON.parseArray(value);
                        AddressBean mCityBean = new AddressBean();
                        mCityBean.setCode(array.getString(0));
                        mCityBean.setName(array.getString(1));
                        // Rows are appended without clearing, so every handled reply adds to the
                        // list.
                        mAddressBeans.add(mCityBean);
                    }
                    mAddressAdapter.setData(mAddressBeans);
                    mAddressAdapter.notifyDataSetChanged();
                }
            }
    }


    class CityRestfulAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext,"加载中...");
        }
        @Override
        protected String doInBackground(Void... params) {
            // Requests the city list for the chosen province's code; an empty result is skipped in
            // onPostExecute.
            return OkHttpUtilRed.getBanktCities("liquidation.PubPayCities.getCityList",province_data.getCode());
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading dialog is closed before the result is checked, so it closes on empty
            // replies too.
            DialogUtil.dismissDialog();
            LogUtil.d(tag,"CityRestfulAsync:"+result);

            if(!StringUtils.isEmpty(result)){
                handleCityData(result);
            }
        }
    }
}
