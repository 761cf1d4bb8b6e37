/*
 * Lists incoming and outgoing friend requests from FriendshipManagerPresenter and lets the user
 * accept or refuse incoming ones. The presenter reports through onGetFriendshipMessage, which
 * replaces the list and marks requests as read. Accept, from the row's status button, and refuse,
 * from a long press and confirm, both report through onAddFriend. The accepting flag records which
 * action was started so that callback can pick its toast. Every result, and every new-request
 * notification, triggers a fresh fetch of the whole list.
 */
package com.bellator.haowawang.imsdk.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.imsdk.ext.sns.TIMFriendStatus;
import com.tencent.imsdk.ext.sns.TIMFutureFriendType;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.presenter.FriendshipManagerPresenter;
import com.bellator.haowawang.imsdk.ui.NotifyDialog;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipManageView;
import com.bellator.haowawang.imsdk.viewfeatures.FriendshipMessageView;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * 新朋友：收到和发出的好友申请。收到的可点"同意"，长按可拒绝；点一行查看对方资料。
 */
public class FriendshipManageMessageActivity extends BaseActivity implements FriendshipMessageView, FriendshipManageView {

    private FriendshipManagerPresenter presenter;
    private List<TIMFriendFutureItem> list = new ArrayList<>();
    private FutureFriendAdapter adapter;
    private TextView empty;
    /** 正在处理的是同意（true）还是拒绝 */
    private boolean accepting;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_friendship_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = (ListView) findViewById(R.id.friendship_list);
        empty = (TextView) findViewById(R.id.friendship_empty);
        adapter = new FutureFriendAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row opens the requester's profile; accepting is done only
                // through the status button.
                FriendProfileActivity.toFriendProfileActivity(FriendshipManageMessageActivity.this, list.get(position).getIdentifier());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final TIMFriendFutureItem item = list.get(position);
                // Only incoming pending requests can be refused. For any other row the method
                // returns false, so the long press is not consumed.
                if (item.getType() != TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                    return false;
                }
                new NotifyDialog().show("拒绝" + getName(item) + "的好友申请？", getSupportFragmentManager(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before refusing because onAddFriend reports both
                                // accept and refuse and uses it to choose the toast.
                                accepting = false;
                                presenter.refuseFriendRequest(item.getIdentifier());
                            }
                        });
                return true;
            }
        });
        // This activity is passed as both view interfaces; the third argument is null.
        presenter = new FriendshipManagerPresenter(this, this, null);
        presenter.getFriendshipMessage();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    private String getName(TIMFriendFutureItem item) {
        TIMUserProfile profile = item.getProfile();
        // Display name: the profile nickname, or the identifier when there is no profile or the
        // nickname is empty.
        return profile == null || StringUtils.isEmpty(profile.getNickName()) ? item.getIdentifier() : profile.getNickName();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> items) {
        list.clear();
        // The list is fully replaced by the presenter's result, never merged.
        list.addAll(items);
        adapter.notifyDataSetChanged();
        empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Requests are marked as read only after they have been shown.
        presenter.readFriendshipMessage();
    }

    /**
     * 本界面读的是整个列表
     */
    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem msg, long unreadCount) {
        // Only the unread notification is used here: it triggers a refetch of the whole list.
        presenter.getFriendshipMessage();
    }

    @Override
    public void onAddFriend(TIMFriendStatus status) {
        // Any status other than success shows a generic failure. The list is refetched either way,
        // so handled requests update their rows.
        if (status == TIMFriendStatus.TIM_FRIEND_STATUS_SUCC) {
            ToastUtil.showToast(this, accepting ? "已添加为好友" : "已拒绝");
        } else {
            ToastUtil.showToast(this, "操作失败");
        }
        presenter.getFriendshipMessage();
    }

    @Override
    public void onDelFriend(TIMFriendStatus status, String user) {
    }

    @Override
    public void onChangeGroup(TIMFriendStatus status, String user) {
    }

    private class FutureFriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its views once and keeps them in a ViewHolder tag; recycled rows
            // reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(FriendshipManageMessageActivity.this).inflate(R.layout.item_friendship_message, parent, false);
                holder = new ViewHolder();
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.avatarTv = (TextView) convertView.findViewById(R.id.avatar_tv);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TIMFriendFutureItem item = list.get(position);
            String name = getName(item);
            holder.name.setText(name);
            holder.description.setText(item.getAddWording());
            AvatarShow.setUserIcon(holder.avatar, holder.avatarTv,
                    item.getProfile() == null ? null : item.getProfile().getFaceUrl(), StringUtils.cutStringFromEnd(name, 2));
            // Both branches reset the button, including clearing the listener, so a recycled row
            // never keeps the accept handler of a request it showed before.
            if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
                holder.status.setText("同意");
                holder.status.setEnabled(true);
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks this as an accept so onAddFriend shows the added-as-friend toast.
                        accepting = true;
                        presenter.acceptFriendRequest(item.getIdentifier());
                    }
                });
            } else {
                holder.status.setText("等待验证");
                holder.status.setEnabled(false);
                holder.status.setOnClickListener(null);
            }
            return convertView;
        }
    }

    private class ViewHolder {
        ImageView avatar;
        TextView avatarTv;
        TextView name;
        TextView description;
        TextView status;
    }
}
