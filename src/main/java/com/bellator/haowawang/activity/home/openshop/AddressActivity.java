/*
 * Lets the user pick an address one level at a time and hands the picks back to the calling screen
 * as an activity result. AddressListFragment instances are stacked in fl_area, and they call back
 * into this activity. A tap in the first list goes through setPid, which stores the first-level id
 * and name, and then through addCityFragmentToStack, which pushes the next list. setCid or setDid
 * then packs the stored and new values into a RESULT_OK intent and finishes. The first-level pick
 * is kept across recreation through the saved-state bundle.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.LogUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class AddressActivity extends BaseActivity {
    private String tag = "AddressActivity";
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;

    /**
     * These fields hold the first-level pick from setPid until setCid or setDid copies them into
     * the result intent.
     */
    private String p_id;
    private String c_id;
    private String p_name;
    private String c_name;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a fresh launch, so the first-level fields then start out null.
        if (savedInstanceState != null) {
            p_id = savedInstanceState.getString("p_id");
            p_name = savedInstanceState.getString("p_name");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is saved so that a setCid after recreation still reports the first-level pick the
        // user made before.
        outState.putString("p_id", p_id);
        outState.putString("p_name", p_name);
    }

    private void initView() {
        title_text.setText("选择地址");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the stacked list fragments itself, and
        // adding another here would put a second first-level list on top of them.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_area) != null) {
            return;
        }
        Fragment newFragment = new AddressListFragment();
        Bundle bd = new Bundle();
        // An empty id with category "province" makes AddressListFragment request the top-level
        // list, which needs no parent id.
        bd.putString("id", "");
        bd.putString("category", "province");
        newFragment.setArguments(bd);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_area, newFragment);
        ft.commit();

    }

    /**
     * AddressListFragment shows and hides this shared loading overlay around its requests.
     */
    public LinearLayout getLiner_loading() {
        return liner_loading;
    }

    public void addCityFragmentToStack(
            String id, String category) {
        Fragment fragment = new AddressListFragment();
        Bundle bd = new Bundle();
        bd.putString("id", id);
        bd.putString("category", category);
        fragment.setArguments(bd);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added rather than replaced, so the previous list stays underneath. The
        // back-stack entry lets Back pop this list and show the previous one instead of closing
        // the activity.
        ft.add(R.id.fl_area, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void setPid(String p_id, String p_name) {
        this.p_id = p_id;
        this.p_name = p_name;
    }

    public void setCid(String c_id, String c_name) {
        // The caller reads the extra_p_* and extra_c_* keys. The province values come from the
        // last setPid call.
        Intent intent = new Intent();
        intent.putExtra("extra_p_name", p_name);
        intent.putExtra("extra_c_name", c_name);
        intent.putExtra("extra_p_id", p_id);
        intent.putExtra("extra_c_id", c_id);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void setDid(String d_id, String d_name) {
        // Builds the same result as setCid plus district extras, reading c_id and c_name from the
        // fields rather than from parameters.
        LogUtil.e(tag, "p_id:" + p_id);
        LogUtil.e(tag, "c_id:" + c_id);
        LogUtil.e(tag, "d_id:" + d_id);
        LogUtil.e(tag, "p_name:" + p_name);
        LogUtil.e(tag, "c_name:" + c_name);
        LogUtil.e(tag, "d_name:" + d_name);
        Intent intent = new Intent();
        intent.putExtra("extra_p_name", p_name);
        intent.putExtra("extra_c_name", c_name);
        intent.putExtra("extra_d_name", d_name);
        intent.putExtra("extra_p_id", p_id);
        intent.putExtra("extra_c_id", c_id);
        intent.putExtra("extra_d_id", d_id);
        setResult(RESULT_OK, intent);
        finish();
    }

}
