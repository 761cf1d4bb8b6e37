/*
 * Looks up one user by the typed account and lists the result; tapping a row opens that user's
 * profile page. The activity owns the list that the adapter displays. Each lookup clears and
 * refills that list in place and then calls notifyDataSetChanged. search checks the input and asks
 * the IM SDK for the profile; its callback either shows the rows through showResult or clears them
 * on error.
 */
package com.bellator.haowawang.imsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ProfileSummaryAdapter;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.ProfileSummary;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 按账号（手机号）查找用户，点击结果查看其资料
 */
public class SearchFriendActivity extends BaseActivity {

    private EditText input;
    private TextView empty;
    /**
     * Shared with the adapter and read by the click listener, so row positions in the view match
     * indexes here.
     */
    private List<ProfileSummary> list = new ArrayList<>();
    private ProfileSummaryAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = (EditText) findViewById(R.id.search_input);
        empty = (TextView) findViewById(R.id.search_empty);
        ListView listView = (ListView) findViewById(R.id.search_list);
        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, list, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendProfileActivity.toFriendProfileActivity(SearchFriendActivity.this, list.get(position).getIdentify());
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Trimmed, so input made only of spaces counts as empty and sends no request.
        String key = input.getText().toString().trim();
        if (key.length() == 0) {
            ToastUtil.showToast(this, "请输入要查找的账号");
            return;
        }
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(key), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                // A failed lookup removes earlier results and hides the no-result label, so only
                // the toast with the error code and message explains the outcome.
                list.clear();
                adapter.notifyDataSetChanged();
                empty.setVisibility(View.GONE);
                ToastUtil.showToast(SearchFriendActivity.this, "查找失败(" + i + ")：" + s);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                showResult(profiles);
            }
        });
    }

    /**
     * Wraps each returned profile in a FriendProfile and shows the no-result label only when
     * nothing was added; e.g. an empty profiles list leaves zero rows and makes the label visible,
     * while one profile gives one row and hides it.
     */
    private void showResult(List<TIMUserProfile> profiles) {
        list.clear();
        for (TIMUserProfile profile : profiles) {
            list.add(new FriendProfile(profile));
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
