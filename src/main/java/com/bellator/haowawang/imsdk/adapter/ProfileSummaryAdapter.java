package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.ProfileSummary;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

/**
 * Profile rows with a description line that is shown or hidden for the whole list.
 */
public class ProfileSummaryAdapter extends ArrayAdapter<ProfileSummary> {

    private int resourceId;
    private View view;
    private ViewHolder viewHolder;
    private boolean mShowDes;
    public ProfileSummaryAdapter(Context context, int resource, List<ProfileSummary> objects,boolean isShowDes) {
        super(context, resource, objects);
        resourceId = resource;
        mShowDes = isShowDes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.avatar_tv = (TextView) view.findViewById(R.id.avatar_tv);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.des = (TextView) view.findViewById(R.id.description);
            // Description visibility is set only at inflate. This holds because mShowDes is fixed
            // in the constructor, so recycled rows never need it changed.
            viewHolder.des.setVisibility(mShowDes?View.VISIBLE:View.GONE);
            view.setTag(viewHolder);
        }

        ProfileSummary data = getItem(position);
        setUserIcon(data,viewHolder);
        viewHolder.name.setText(data.getName());
        // The text is set even when the line is hidden, so toggling visibility would show current
        // data.
        viewHolder.des.setText(data.getDescription());
        return view;
    }
    /**
     * An empty avatar URL falls back to a text avatar cut from the name. Unlike
     * ChooseFriendAdapter, there is no fallback to an identify value.
     */
    private void setUserIcon(ProfileSummary friendProfile,ViewHolder viewHolder){
        boolean hasUrl= !StringUtils.isEmpty(friendProfile.getAvatarUrl());
        showView(hasUrl,viewHolder.avatar, viewHolder.avatar_tv);
        if(hasUrl){
            ImageLoaderUtil.disPlay(friendProfile.getAvatarUrl(), viewHolder.avatar);
        }  else {
            String name = friendProfile.getName();
            viewHolder.avatar_tv.setText(StringUtils.cutStringFromEnd(name, 2));
        }
    }
    /**
     * Exactly one of the image and text avatar is visible, and both are set each time because rows
     * are recycled.
     */
    private void showView(boolean hasUrl,ImageView avatar, TextView avatar_tv){
        if(hasUrl){
            avatar.setVisibility(View.VISIBLE);
            avatar_tv.setVisibility(View.GONE);
        }else{
            avatar.setVisibility(View.GONE);
            avatar_tv.setVisibility(View.VISIBLE);
        }
    }
    public class ViewHolder {
        public CircleImageView avatar;
        public TextView avatar_tv;
        public TextView name;
        public TextView des;
    }
}
