/*
 * Lists the groups of one type, named by the Intent's "type", and opens a chat when a row is
 * tapped. It observes the shared GroupInfo cache, and every notification from it rebuilds the
 * whole list through refreshList. The observer is added in onCreate and removed in onDestroy.
 */
package com.bellator.haowawang.imsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ProfileSummaryAdapter;
import com.bellator.haowawang.imsdk.model.GroupInfo;
import com.bellator.haowawang.imsdk.model.ProfileSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 我的群组：列出某一类型（Intent 中的 "type"）的群，点击进入群聊
 */
public class GroupListActivity extends BaseActivity implements Observer {

    private String type;
    private List<ProfileSummary> list = new ArrayList<>();
    private ProfileSummaryAdapter adapter;
    private TextView empty;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type string goes unchanged to getGroupListByType; this activity does no checks on
        // it.
        type = getIntent().getStringExtra("type");
        ListView listView = (ListView) findViewById(R.id.group_list);
        empty = (TextView) findViewById(R.id.group_empty);
        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, list, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each ProfileSummary handles its own click, which is what opens the chat.
                list.get(position).onClick(GroupListActivity.this);
            }
        });
        // The observer is registered before the first refresh, so any change to GroupInfo
        // afterwards rebuilds the list.
        GroupInfo.getInstance().addObserver(this);
        refreshList();
    }

    private void refreshList() {
        list.clear();
        // The cache's list for this type replaces the rows completely, and the empty label follows
        // the result.
        list.addAll(GroupInfo.getInstance().getGroupListByType(type));
        adapter.notifyDataSetChanged();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshList();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from GroupInfo so the destroyed activity gets no more updates and is not
        // kept alive by the observer list.
        GroupInfo.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
