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
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

/**
 * Friend list adapter that can show a per-row choose mark when built as selectable.
 */
public class ChooseFriendAdapter extends BaseAdapter  {

    private Context mContext;
    private List<FriendProfile> mMembers;
    private boolean selectable;
    public ChooseFriendAdapter(Context context,
                               List<FriendProfile> members,
                               boolean selectable
                               ) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildrenHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ChildrenHolder ();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_childmember, null);
            itemHolder .tag = (ImageView) convertView.findViewById(R.id.chooseTag);
            itemHolder .name = (TextView) convertView.findViewById(R.id.name);
            itemHolder .avatar = (ImageView) convertView.findViewById(R.id.avatar);
            itemHolder .blue_text_avatar = (TextView) convertView.findViewById(R.id.blue_text_avatar);
            convertView.setTag(itemHolder);
        } else {
            itemHolder  = (ChildrenHolder) convertView.getTag();
        }

        FriendProfile data = mMembers.get(position);

        itemHolder .name.setText(data.getName());
        // selectable is fixed at construction, and when false the mark is hidden entirely.
        itemHolder .tag.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The icon only mirrors FriendProfile.isSelected; this adapter never changes it, so the
        // caller toggles the flag and refreshes.
        itemHolder.tag.setImageResource(data.isSelected() ? R.drawable.selected : R.drawable.unselected);

        setUserIcon(data,itemHolder);
        return convertView;
    }
    /**
     * A non-empty avatar URL is loaded as an image. Otherwise a text avatar is built from the
     * name, or from the identify value when the name is empty.
     */
    private void setUserIcon(FriendProfile friendProfile, ChildrenHolder childrenHolder){
        boolean hasUrl= !StringUtils.isEmpty(friendProfile.getAvatarUrl());
        showView(hasUrl,childrenHolder.avatar, childrenHolder.blue_text_avatar);
        if(hasUrl){
            ImageLoaderUtil.disPlay(friendProfile.getAvatarUrl(), childrenHolder.avatar);
        }  else {
            String name = friendProfile.getName();
            if (StringUtils.isEmpty(name)) {
                name = friendProfile.getIdentify();
            }
            childrenHolder.blue_text_avatar.setText(StringUtils.cutStringFromEnd(name, 2));
        }
    }
    /**
     * Exactly one of the two avatar views is visible. Both are set each time because recycled rows
     * may come from the other case.
     */
    private void showView(boolean hasUrl, ImageView avatar, TextView avatar_tv){
        if(hasUrl){
            avatar.setVisibility(View.VISIBLE);
            avatar_tv.setVisibility(View.GONE);
        }else{
            avatar.setVisibility(View.GONE);
            avatar_tv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * This only swaps the list reference; the caller must call notifyDataSetChanged before the
     * list redraws.
     */
    public void setData(List<FriendProfile> friends) {
        mMembers = friends;
    }

    class ChildrenHolder {
        public ImageView tag;
        public TextView name;
        public ImageView avatar;
        public TextView blue_text_avatar;
    }
}
