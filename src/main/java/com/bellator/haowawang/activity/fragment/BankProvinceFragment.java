/*
 * Shows a list of bank provinces loaded from the server and hands the tapped province to the host
 * activity. onCreate casts the activity to AddressCallBack and, if the network is available,
 * starts ProvinceRestfulAsync. That task shows a loading dialog, fetches a JSON string in the
 * background and passes any non-empty result to handleProvinceData. handleProvinceData turns the
 * "data" object's code-to-name pairs into AddressBean items, appends them to mProvinceBeans and
 * refreshes mAddressAdapter. It relies on onCreateView having already created that adapter and
 * bound it to the same list.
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

public class BankProvinceFragment extends BaseFragment {

    private String tag = "BankAddressFragment";

    private AddressAdapter mAddressAdapter;
    /**
     * Entries are only ever appended here, and the adapter is handed this same list in
     * onCreateView.
     */
    private List<AddressBean> mProvinceBeans = new ArrayList<>();
    private AddressCallBack mAddressCallBack; //回调下一页面

    /**
     * The host activity must implement this, because onCreate casts getActivity() to it; a host
     * that does not implement it throws ClassCastException. This fragment only calls
     * addCityFragmentToStack.
     */
    public interface AddressCallBack{
        //添加城市
        void addCityFragmentToStack(AddressBean mSelectedProvince);

        //设置结果数据
        void setResultData(AddressBean mSelectedProvince, AddressBean mSelectedCity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(tag, "onCreate");
        mAddressCallBack = (AddressCallBack) getActivity();

        // When offline the user gets a toast and no request is sent, so the list stays empty until
        // the fragment is created again.
        if(!NetworkUtils.isNetworkAvailable()){
            ToastUtil.showToast(mContext, R.string.tip_nonet);
        }else{
            new ProvinceRestfulAsync().execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(tag, "onCreateView");
        View v = inflater.inflate(R.layout.dialog_bank_addr, container, false);
        ListView lv_bank_address = (ListView) v.findViewById(R.id.lv_bank_address);
        mAddressAdapter = new AddressAdapter(mContext);
        // Binding the shared list means items added later by handleProvinceData appear once
        // notifyDataSetChanged is called.
        mAddressAdapter.setData(mProvinceBeans);
        lv_bank_address.setAdapter(mAddressAdapter);
        lv_bank_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddressBean mproviceBean = (AddressBean) mAddressAdapter.getItem(position);

                // The tapped province goes straight to the activity, which decides what to show
                // next.
                mAddressCallBack.addCityFragmentToStack(mproviceBean);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(tag, "onDestroy");
    }

    //处理省
    public void handleProvinceData(String jsonStr) {
        // The response can arrive after the screen has closed, so the data is dropped instead of
        // touching a finished activity.
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }
        // The response is expected to be an object with a "data" object; if "data" is missing,
        // this gives null and a toast.
        JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
        if (data == null) {
            ToastUtil.showToast(mContext, R.string.data_null);
            return;
        }
        // Parsing into a TreeMap orders the provinces by their code strings compared as text. For
        // example, code "11" sorts before "2".
        TreeMap<String, String> jsonDataMap = JSON.parseObject(
                data.toJSONString(),
                new TypeReference<TreeMap<String, String>>() {
                }
        );

        for (Map.Entry<String, String> entry : jsonDataMap.entrySet()) {
            String         key            = entry.getKey();
            String         value          = entry.getValue();
            AddressBean mProvinceBean = new AddressBean();
            mProvinceBean.setCode(key);
            mProvinceBean.setName(value);
            mProvinceBeans.add(mProvinceBean);
        }
        mAddressAdapter.setData(mProvinceBeans);
        mAddressAdapter.notifyDataSetChanged();
    }


    //获取省份
    class ProvinceRestfulAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showDialog(mContext, "加载中...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; whatever string comes back, empty or not, goes to
            // onPostExecute.
            return OkHttpUtilRed.getBankProvinces("liquidation.PubPayNodes.getAllList");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the result is checked, so it also goes away when the
            // request returned nothing.
            DialogUtil.dismissDialog();
            LogUtil.d(tag, "ProvinceRestfulAsync:" + result);
            if (!StringUtils.isEmpty(result)) {
                handleProvinceData(result);
            }
        }
    }
}
