/*
 * Shows phone contacts with a name, a number and an optional selection mark, grouped under sticky
 * first-letter headers. Unlike the friend and member lists it uses its own row layout with a
 * number field. It passes no image URL to the avatar helper, only the name.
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
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * 手机联系人列表（姓名和号码），按首字母分组；可选时每行显示选中标记
 */
public class MobileMembersAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<MobileFriendInfo> mMembers;
    /**
     * Set once in the constructor and with no setter here, so the mark stays shown or hidden for
     * the adapter's whole life.
     */
    private boolean selectable;

    public MobileMembersAdapter(Context context, List<MobileFriendInfo> members, boolean selectable) {
        mContext = context;
        mMembers = members;
        this.selectable = selectable;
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
        // Returns the position as the id, so an id names a place in the list, not a contact.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mobile_member, parent, false);
            holder = new ViewHolder();
            holder.tag = (ImageView) convertView.findViewById(R.id.chooseTag);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.avatarTv = (TextView) convertView.findViewById(R.id.blue_text_avatar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MobileFriendInfo info = mMembers.get(position);
        // Name and number are set on each bind, so a recycled row shows only this contact's data.
        holder.name.setText(info.getMobile_name());
        holder.mobile.setText(info.getPhone());
        holder.tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The image is chosen on every bind, even if the mark is hidden, which keeps recycled rows
        // from showing an old selected state.
        holder.tag.setImageResource(info.isSelected() ? R.drawable.selected : R.drawable.unselected);
        // The URL is null, and the text is the contact name cut from the end to two characters.
        AvatarShow.setUserIcon(holder.avatar, holder.avatarTv, null, StringUtils.cutStringFromEnd(info.getMobile_name(), 2));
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
        // The header shows the letter of the contact at this position; rows with the same letter
        // get the same header id through getHeaderId.
        text.setText(mMembers.get(position).getFirstLetter());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        return mMembers.get(position).getFirstLetter().hashCode();
    }

    class ViewHolder {
        ImageView tag;
        TextView name;
        TextView mobile;
        ImageView avatar;
        TextView avatarTv;
    }
}
