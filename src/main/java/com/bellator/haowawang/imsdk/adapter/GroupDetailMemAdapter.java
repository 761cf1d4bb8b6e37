package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Member grid showing up to four entries, followed by an add cell and a minus cell.
 */
public class GroupDetailMemAdapter extends BaseAdapter {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_MINUS = 2;

    private Context mContext;
    private ArrayList<String> mData;

    public GroupDetailMemAdapter(Context context, ArrayList<String> faceUrls) {
        mContext = context;
        mData = faceUrls;
    }

    /**
     * For example, 2 entries give 4 cells (members at 0 and 1, add at 2, minus at 3), and 10
     * entries give 6 cells with only the first four shown.
     */
    @Override
    public int getCount() {
        // 只显示4个成员，加一个添加按钮，加一个减少按钮
        return mData.size() > 4 ? 6 : mData.size() + 2;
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
            // The name label is hidden once at inflate and never shown by this adapter, so
            // recycled cells stay hidden too.
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_img);
            viewHolder.friend_img_tv = (TextView) convertView.findViewById(R.id.friend_img_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Types are counted back from the end, so the last two cells are always add and minus,
        // even with no entries (add at 0, minus at 1).
        if (getItemViewType(position) == TYPE_NORMAL) {
            String url = mData.get(position);
            setUserIcon(url,viewHolder);
        } else if (getItemViewType(position) == TYPE_ADD) {
            // Each branch resets both the image and the visibility, because a recycled cell may
            // have been showing a text avatar.
            viewHolder.imageView.setImageResource(R.drawable.group_mem_jia);
            showView(true,viewHolder.imageView, viewHolder.friend_img_tv);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.group_mem_jian);
            showView(true,viewHolder.imageView, viewHolder.friend_img_tv);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        if (position == getCount() - 2)
            type = TYPE_ADD;
        else if (position == getCount() - 1)
            type = TYPE_MINUS;
        return type;
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView friend_img_tv;
    }
    /**
     * Entries starting with "http" load as images; any other string, including an empty one, is
     * shown as text.
     */
    private void setUserIcon(String url, ViewHolder viewHolder) {
        boolean hasUrl = url.startsWith("http");
        showView(hasUrl, viewHolder.imageView, viewHolder.friend_img_tv);
        if (hasUrl) {
            ImageLoaderUtil.disPlay(url, viewHolder.imageView);
        } else {
            viewHolder.friend_img_tv.setText(url);
        }
    }
    private void showView(boolean hasUrl, ImageView avatar, TextView avatar_tv) {
        if (hasUrl) {
            avatar.setVisibility(View.VISIBLE);
            avatar_tv.setVisibility(View.GONE);
        } else {
            avatar.setVisibility(View.GONE);
            avatar_tv.setVisibility(View.VISIBLE);
        }
    }
}
