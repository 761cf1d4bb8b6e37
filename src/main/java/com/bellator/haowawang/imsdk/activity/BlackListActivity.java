/*
 * Shows the user's blacklist and lets them unblock one person after a confirm dialog.
 * loadBlackList works in two steps: it fetches the blocked ids through FriendshipManagerPresenter,
 * then resolves them to profiles through TIMFriendshipManager. showList rebuilds the shared list
 * that the adapter renders and toggles the empty label. A successful unblock triggers a full
 * reload from the server instead of removing the row locally, so the screen always reflects the
 * server's list.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ProfileSummaryAdapter;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.ProfileSummary;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.NotifyDialog;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 黑名单：点一项可将其移出黑名单
 */
public class BlackListActivity extends BaseActivity {

    /**
     * Backing list owned by the adapter: it is cleared and refilled in place and then announced
     * with notifyDataSetChanged, so it must never be replaced by a new list instance.
     */
    private List<ProfileSummary> list = new ArrayList<>();
    private ProfileSummaryAdapter adapter;
    private TextView empty;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.black_list);
        empty = (TextView) findViewById(R.id.black_empty);
        adapter = new ProfileSummaryAdapter(this, R.layout.item_profile_summary, list, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is captured as final so the dialog's confirm callback unblocks the
                // person tapped, even if the list reloads while the dialog is open.
                final ProfileSummary item = list.get(position);
                new NotifyDialog().show("将" + item.getName() + "移出黑名单？", getSupportFragmentManager(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeFromBlackList(item.getIdentify());
                            }
                        });
            }
        });
        loadBlackList();
    }

    private void loadBlackList() {
        FriendshipManagerPresenter.getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int i, String s) {
                showError(i, s);
            }

            @Override
            public void onSuccess(List<String> ids) {
                // An empty id list skips the profile lookup and goes straight to showList, which
                // shows the empty label.
                if (ids.isEmpty()) {
                    showList(Collections.<TIMUserProfile>emptyList());
                    return;
                }
                // Either step can fail, and both failures go to showError; only a successful
                // profile lookup reaches showList.
                TIMFriendshipManager.getInstance().getUsersProfile(ids, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {
                        showError(i, s);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        showList(profiles);
                    }
                });
            }
        });
    }

    private void showError(int code, String desc) {
        // A failed load clears the rows and hides the empty label, so an error is not shown as an
        // empty blacklist; the toast carries the error code and description.
        list.clear();
        adapter.notifyDataSetChanged();
        empty.setVisibility(View.GONE);
        ToastUtil.showToast(this, "获取失败(" + code + ")：" + desc);
    }

    private void showList(List<TIMUserProfile> profiles) {
        list.clear();
        for (TIMUserProfile profile : profiles) {
            // Each profile is wrapped in FriendProfile so the adapter gets ProfileSummary items,
            // in the same order the SDK returned them.
            list.add(new FriendProfile(profile));
        }
        adapter.notifyDataSetChanged();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void removeFromBlackList(String identify) {
        // Exactly one id is unblocked per request, wrapped in a one-element list.
        FriendshipManagerPresenter.delBlackList(Collections.singletonList(identify), new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showToast(BlackListActivity.this, getString(R.string.add_friend_del_black_err));
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                ToastUtil.showToast(BlackListActivity.this, getString(R.string.add_friend_del_black_succ));
                // Reload instead of editing the list locally; on error the list is left as it was
                // and only the failure toast appears.
                loadBlackList();
            }
        });
    }
}
