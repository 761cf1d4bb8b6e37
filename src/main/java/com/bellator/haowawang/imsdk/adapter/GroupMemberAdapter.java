package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;

/**
 * Member grid showing up to four members and an add cell, plus a minus cell only when isOwner was
 * true at construction.
 */
public class GroupMemberAdapter extends BaseAdapter {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MINUS = 2;

    private Context mContext;
    private ArrayList<TIMUserProfile> mData;
    private boolean isGroupOwner;
    public GroupMemberAdapter(Context context, ArrayList<TIMUserProfile> members, boolean isOwner) {
        mContext = context;
        mData = members;
        isGroupOwner = isOwner;
    }

    /**
     * For example, a non-owner with 3 members gets 4 cells (add at 3), and an owner gets 5 (add at
     * 3, minus at 4). With 7 members these become 5 and 6.
     */
    @Override
    public int getCount() {
        // 只显示4个成员，加一个添加按钮；群主再加一个减少按钮
        int s=0;
        if(!isGroupOwner){
            s= mData.size() > 4 ? 5 : mData.size() + 1;
        }else{
            s= mData.size() > 4 ? 6 : mData.size() + 2;
        }
        return s;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.friend_name);
            // The name label is hidden once at inflate; members are shown by avatar only.
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_img);
            viewHolder.friend_img_tv = (TextView) convertView.findViewById(R.id.friend_img_tv);
            viewHolder.img_fl = (FrameLayout) convertView.findViewById(R.id.img_fl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == TYPE_NORMAL) {
            TIMUserProfile friendProfile = mData.get(position);
            AvatarShow.setUserIcon(viewHolder.imageView, viewHolder.friend_img_tv, friendProfile.getFaceUrl(), StringUtils.cutStringFromEnd(friendProfile.getNickName(),2));
        } else if (getItemViewType(position) == TYPE_ADD) {
            // Button cells force the image view visible, since the recycled cell may have been
            // showing a member's text avatar.
            AvatarShow.showView(true,viewHolder.imageView, viewHolder.friend_img_tv);
            ImageLoaderUtil.disPlay(null, viewHolder.imageView, R.drawable.group_mem_jia, null);
        } else if(getItemViewType(position) == TYPE_MINUS){
            AvatarShow.showView(true,viewHolder.imageView, viewHolder.friend_img_tv);
            ImageLoaderUtil.disPlay(null, viewHolder.imageView, R.drawable.group_mem_jian, null);
        }
        return convertView;
    }

    /**
     * This must agree with getCount. Buttons are counted from the end, so members always fill
     * positions 0 to min(size, 4) - 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if(isGroupOwner){
            if (position == getCount() - 2)
                type = TYPE_ADD;
            else if (position == getCount() - 1)
                type = TYPE_MINUS;
        }else{
            if (position == getCount() - 1)
                type = TYPE_ADD;
        }
        return type;
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView friend_img_tv;
        FrameLayout img_fl;
    }

}
