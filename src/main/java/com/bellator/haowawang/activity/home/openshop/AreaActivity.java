/*
 * Lets the user pick an area from a list fetched from the server and returns the choice to the
 * caller as an activity result. onCreate sets up the title bar, then initData shows the loading
 * panel and requests the country codes. The reply is posted to handler and goes to
 * dealCountryCodeOk or dealCountryCodeError, and both hide the panel first. On success each JSON
 * key becomes an id and each value a display name, kept in two lists with matching indexes.
 * Tapping a row returns both values and closes the screen.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaActivity extends BaseActivity {
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.lv_address)
    ListView lv_address;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    private String tag = AreaActivity.class.getSimpleName();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        showViewVisible(liner_loading, true);
        // Both callbacks re-post their work to handler, so the list and toast updates run on the
        // handler's thread rather than in the callback itself.
        OkHttpUtilUsage.getCountryCode(this, new RetrofitListener<String>() {
            @Override
            public void onSuccess(final String data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Response response = new Response(data);
                        // A reply that parses but reports failure is handled like a network error,
                        // and its msg is shown as a toast.
                        if (response.success) {
                            try {
                                dealCountryCodeOk(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dealCountryCodeError(response.msg);
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealCountryCodeError(description);
                    }
                });


            }
        });
    }

    private void dealCountryCodeOk(Response response) throws JSONException {
        showViewVisible(liner_loading, false);
        JSONObject data = response.jSONFromData();
        // Keys and values are read in the order data.keys() yields them, so areas_id.get(i) is
        // always the id of areas.get(i). For example, a reply of {"7":"Name"} gives areas_id ["7"]
        // and areas ["Name"].
        final Iterator it = data.keys();
        final List<String> areas = new ArrayList<>();
        final List<String> areas_id = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next().toString();
            String value = data.getString(key);
            areas_id.add(key);
            areas.add(value);
        }
        lv_address.setAdapter(new ArrayAdapter<String>(mContext, R.layout.bank_address_item, R.id.tv_address_name, areas) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Rows reuse the shared bank_address_item layout. Its iv_arraw image is hidden on
                // every bind, including recycled rows, since a tap here ends the screen rather
                // than opening a further level.
                View v = super.getView(position, convertView, parent);
                ImageView iv_arraw = v.findViewById(R.id.iv_arraw);
                iv_arraw.setVisibility(View.GONE);
                return v;
            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // OpenShopInfoActivity reads the extras extra_erar (name) and extra_erar_id (id)
                // for request code 44, so renaming them breaks that screen.
                Intent mIntent = new Intent();
                mIntent.putExtra("extra_erar", areas.get(position));
                mIntent.putExtra("extra_erar_id", areas_id.get(position));
                setResult(RESULT_OK, mIntent);
                finish();
            }
        });
    }

    private void dealCountryCodeError(String description) {
        showViewVisible(liner_loading, false);
        ToastUtil.showToast(mContext, description);
    }

    private void initView() {
        title_text.setText("选择地区");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
