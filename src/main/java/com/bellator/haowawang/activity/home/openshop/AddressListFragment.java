/*
 * Shows one level of the address list and reports taps to the owning AddressActivity. onCreate
 * reads the "id" and "category" arguments and starts the request for that level. Each request
 * shows the activity's loading overlay, and its callbacks are posted through mHandler before any
 * parsing or view work happens. dealListOk turns the returned JSON object into parallel key and
 * value lists, binds the values to the list view, and passes the tapped key and value to the
 * activity. A province tap stores the pick and pushes a city list, and a city tap finishes the
 * activity with the result. Errors hide the overlay and show the message as a toast.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListFragment extends BaseFragment {
    private String tag = "AddressListFragment";
    private LinearLayout liner_loading;
    /**
     * The cast in onCreate means this fragment only works when hosted by AddressActivity; any
     * other host throws ClassCastException.
     */
    private AddressActivity activity;
    private String id;
    private String category;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(tag, "onCreateView:");
        activity = (AddressActivity) getActivity();
        // The arguments must be set before the fragment is added, as both creators in
        // AddressActivity do; without them getArguments() returns null here.
        id = getArguments().getString("id");
        category = getArguments().getString("category");
        // Loading starts before the view exists. Results are posted back later; dealListOk drops
        // a result that arrives while getView() is null.
        initData();
    }

    private void initData() {
        // A category that matches none of the three strings starts no request, and the list stays
        // empty.
        if ("province".equals(category)) {
            initProviceData();
        } else if ("city".equals(category)) {
            initCityData(id);
        } else if ("dist".equals(category)) {
            initDistData(id);
        }
    }

    private void initDistData(String c_id) {
        // The overlay belongs to the activity and is shared by every stacked list. The reference
        // is kept so the result handlers can hide it.
        liner_loading = activity.getLiner_loading();
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getDistData(mContext, c_id, new RetrofitListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The network result is handed to mHandler, so the Response parsing and every view
                // change run there rather than in the listener's callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Response parses the raw body. When it reports failure, the server's msg
                        // goes to the toast instead.
                        Response response = new Response(data);
                        if (response.success) {
                            try {
                                dealListOk(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dealListError(response.msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealListError(description);
                    }
                });
            }
        });
    }

    private void initCityData(String p_id) {
        liner_loading = activity.getLiner_loading();
        showViewVisible(liner_loading, true);
        // This is the same flow as initDistData, but the request is keyed by the chosen province
        // id.
        OkHttpUtilUsage.getCityData(mContext, p_id, new RetrofitListener<String>() {
            @Override
            public void onSuccess(String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Response response = new Response(data);
                        if (response.success) {
                            try {
                                dealListOk(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dealListError(response.msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealListError(description);
                    }
                });
            }
        });
    }

    private void initProviceData() {
        liner_loading = activity.getLiner_loading();
        showViewVisible(liner_loading, true);
        // The top level takes no parent id. Otherwise the callbacks match the other two loaders.
        OkHttpUtilUsage.getProvinceData(mContext, new RetrofitListener<String>() {
            @Override
            public void onSuccess(String data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Response response = new Response(data);
                        if (response.success) {
                            try {
                                dealListOk(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dealListError(response.msg);
                        }
                    }
                });
            }

            @Override
            public void onError(String description) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealListError(description);
                    }
                });
            }
        });
    }

    /**
     * msg is either the server's msg from a failed Response or the transport error description.
     */
    private void dealListError(String msg) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * Each key/value pair of the data object becomes one row. For example, {"k1":"A","k2":"B"}
     * gives list_ids [k1,k2] and list [A,B], and a tap on position 1 sends ("k2","B"). Both lists
     * are filled in the same pass, so index i in each always refers to the same pair.
     */
    private void dealListOk(Response response) throws JSONException {
        showViewVisible(liner_loading, false);
        JSONObject data = response.jSONFromData();
        Iterator<String> it = data.keys();
        final List<String> list = new ArrayList<>();
        final List<String> list_ids = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next().toString();
            String value = data.getString(key);
            list_ids.add(key);
            list.add(value);
            LogUtil.d(tag, "key:" + key + "|value:" + value);
        }

        AddressListAdapter adapter = new AddressListAdapter(mContext);
        // The view check runs after parsing, so a response that arrives after onDestroyView is
        // parsed and then dropped.
        View root = getView();
        if (root == null) {
            return;
        }
        final ListView lv_address = (ListView) root.findViewById(R.id.lv_bank_address);
        // The listener captures the two final lists built above, so positions map to the ids and
        // names of this response.
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if ("province".equals(category)) {
                    // setPid must run first so the province is already stored when the pushed city
                    // list later triggers setCid.
                    activity.setPid(list_ids.get(position), list.get(position));
                    activity.addCityFragmentToStack(list_ids.get(position), "city");
                } else if ("city".equals(category)) {
                    // setCid finishes the activity, so no further list is pushed after a city tap.
                    activity.setCid(list_ids.get(position), list.get(position));
                } else if ("dist".equals(category)) {
                }
            }
        });
        adapter.setList(list);
        LogUtil.e(tag, "adapter:" + adapter.getCount());
        lv_address.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.e(tag, "onCreateView:");
        // This layout supplies the lv_bank_address list that dealListOk looks up once data
        // arrives.
        return inflater.inflate(R.layout.dialog_bank_addr, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.e(tag, "onDestroyView:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(tag, "onDestroy:");
    }

}
