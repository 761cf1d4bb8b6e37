/*
 * Lists group members with a display name, an avatar and a selection mark that can be turned on or
 * off after creation. Each row is built from the member's SDK profile, and the sticky letter
 * headers come from each member's first letter. The member list is held by reference, so the
 * caller edits it and notifies the adapter.
 */
package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.TIMUserProfileDetail;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 群成员列表，按首字母分组；多选时每行显示选中标记
 */
public class GroupMemberListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<TIMUserProfileDetail> mMembers;
    private boolean selectable;

    public GroupMemberListAdapter(Context context, List<TIMUserProfileDetail> members, boolean selectable) {
        mContext = context;
        mMembers = members;
        this.selectable = selectable;
    }

    /**
     * Notifies at once so rows already on screen redraw with the mark shown or hidden.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return mMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so ids follow list order rather than the member.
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
        TIMUserProfileDetail detail = mMembers.get(position);
        // Text and avatar are read only from the profile inside the detail; selection state comes
        // from the detail itself.
        TIMUserProfile profile = detail.getTimUserProfile();
        // 有备注时显示备注，其次昵称，最后账号
        String name = !StringUtils.isEmpty(profile.getRemark()) ? profile.getRemark()
                : (!StringUtils.isEmpty(profile.getNickName()) ? profile.getNickName() : profile.getIdentifier());
        // Example: an empty remark and nickname "Amy" shows "Amy"; if both are empty, the account
        // identifier is shown.
        holder.name.setText(name);
        holder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // Set on every bind, even when hidden, so recycled rows don't carry the last member's
        // state.
        holder.tag.setImageResource(detail.isSelected() ? R.drawable.selected : R.drawable.unselected);
        // The text avatar uses the same chosen name, cut from the end to two characters, so it
        // matches the label.
        AvatarShow.setUserIcon(holder.avatar, holder.avatarTv, profile.getFaceUrl(), StringUtils.cutStringFromEnd(name, 2));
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
        text.setText(mMembers.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Same first letter, same id; e.g. every member under "B" returns "B".hashCode().
        return mMembers.get(position).getFirstLetter().hashCode();
    }

    class ViewHolder {
        ImageView tag;
        TextView name;
        ImageView avatar;
        TextView avatarTv;
    }
}
