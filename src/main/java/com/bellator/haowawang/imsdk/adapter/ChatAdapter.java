/*
 * Binds chat messages to list rows, reusing each row's views through a ViewHolder stored as the
 * view tag. getView looks the views up only once per inflated row. What each row shows is left to
 * the Message itself through setHasTime and showMessage. The holder is public so Message code can
 * fill in left or right bubbles, avatars, sending state and system text.
 */
package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.Message;
import com.bellator.haowawang.imsdk.ui.CircleImageView;

import java.util.List;

/**
 * 聊天消息列表。每行有左（收到）右（发出）两栏，由消息自己决定显示哪栏和气泡内容。
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Layout id of a row, kept so getView can inflate new rows itself.
     */
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries its holder as the tag, so no findViewById calls are
        // repeated while scrolling.
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated without a parent, so root layout params from the XML are not applied to the
            // row.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.left_message);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.right_message);
            viewHolder.leftPanel = (LinearLayout) view.findViewById(R.id.left_panel);
            viewHolder.rightPanel = (LinearLayout) view.findViewById(R.id.right_panel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.send_error);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.system_message);
            viewHolder.leftAvatar = (CircleImageView) view.findViewById(R.id.left_avatar);
            viewHolder.leftAvatarTv = (TextView) view.findViewById(R.id.left_avatar_tv);
            viewHolder.rightAvatar = (CircleImageView) view.findViewById(R.id.right_avatar);
            viewHolder.rightAvatarTv = (TextView) view.findViewById(R.id.right_avatar_tv);
            view.setTag(viewHolder);
        }
        Message data = getItem(position);
        if (data != null) {
            // 与上一条消息相隔较久时显示时间
            data.setHasTime(position == 0 ? null : getItem(position - 1).getMessage());
            // The adapter sets no holder field itself; all view state for the row comes from this
            // call.
            data.showMessage(viewHolder, getContext());
        }
        return view;
    }

    /**
     * One instance per inflated row, created once and then reached through the row's tag.
     */
    public static class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public LinearLayout leftPanel;
        public LinearLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public CircleImageView leftAvatar;
        public TextView leftAvatarTv;
        public CircleImageView rightAvatar;
        public TextView rightAvatarTv;
    }
}
