/*
 * Shows friends as rows with a name, an avatar and an optional selection mark, and supplies the
 * letter headers the sticky list draws above them. Rows and headers both read the same list at a
 * given position, and header grouping comes from each friend's first letter. The list is held by
 * reference, so callers change it and then notify the adapter.
 */
package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 好友列表，按首字母分组显示吸顶的字母头
 */
public class FriendListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<FriendProfile> mFriends;
    /**
     * Fixed at construction; when false the selection mark is hidden on every row.
     */
    private boolean selectable;

    public FriendListAdapter(Context context, List<FriendProfile> friends, boolean selectable) {
        mContext = context;
        mFriends = friends;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_childmember, parent, false);
            holder = new ViewHolder();
            holder.tag = (ImageView) convertView.findViewById(R.id.chooseTag);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.avatarTv = (TextView) convertView.findViewById(R.id.blue_text_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendProfile friend = mFriends.get(position);
        holder.name.setText(friend.getName());
        // The mark image is set even when hidden, so a recycled row never keeps the previous
        // friend's selected state.
        holder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.tag.setImageResource(friend.isSelected() ? R.drawable.selected : R.drawable.unselected);
        // Gets the avatar URL plus the name cut from the end to two characters, for the image and
        // text avatar views.
        AvatarShow.setUserIcon(holder.avatar, holder.avatarTv, friend.getAvatarUrl(), StringUtils.cutStringFromEnd(friend.getName(), 2));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_header_item, parent, false);
            text = (TextView) convertView.findViewById(R.id.tv_header_title);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        // Headers are bound by item position, so a header shows the first letter of the row it
        // belongs to.
        text.setText(mFriends.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Equal letters give equal ids, so friends with the same letter share one header id; e.g.
        // two friends under "A" both return "A".hashCode().
        return mFriends.get(position).getFirstLetter().hashCode();
    }

    class ViewHolder {
        ImageView tag;
        TextView name;
        ImageView avatar;
        TextView avatarTv;
    }
}
