package com.bellator.haowawang.imsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.model.Conversation;
import com.bellator.haowawang.imsdk.model.NomalConversation;
import com.bellator.haowawang.imsdk.ui.CircleImageView;
import com.bellator.haowawang.imsdk.util.AvatarShow;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

/**
 * Conversation rows bound to the layout passed in, which must contain every id looked up below.
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    public final int TYPE_DONE = 1;
    public final int TYPE_UNDONE = 0;
    private int resourceId;
    private View view;
    private ViewHolder viewHolder;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.name);
            viewHolder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            viewHolder.time = (TextView) view.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) view.findViewById(R.id.unread_num);
            viewHolder.message_top = (ImageView) view.findViewById(R.id.message_top);
            viewHolder.avatar_tx = (TextView) view.findViewById(R.id.avatar_tx);
            viewHolder.message_point = (ImageView) view.findViewById(R.id.message_point);
            viewHolder.message_lingdang = (ImageView) view.findViewById(R.id.message_lingdang);
            view.setTag(viewHolder);
        }
        Conversation data = getItem(position);
        viewHolder.tvName.setText(data.getName());

        setUserIcon(data, viewHolder.avatar, viewHolder.avatar_tx);

        viewHolder.lastMessage.setText(data.getLastMessageSummary(getContext()));
        viewHolder.time.setText(TimeUtil.getTimeStr(data.getLastMessageTime()));
        long unRead = data.getUnreadNum();
        // INVISIBLE rather than GONE keeps these icons' space, so the row layout does not shift.
        viewHolder.message_top.setVisibility(data.isTop() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.message_lingdang.setVisibility(data.isMesssageOpt() ? View.VISIBLE : View.INVISIBLE);
        // A count of zero or below hides both the number and the dot. When isMesssageOpt is true,
        // a dot replaces the number.
        if (unRead <= 0) {
            viewHolder.unread.setVisibility(View.INVISIBLE);
            viewHolder.message_point.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.unread.setVisibility(data.isMesssageOpt() ? View.INVISIBLE : View.VISIBLE);
            viewHolder.message_point.setVisibility(data.isMesssageOpt() ? View.VISIBLE : View.INVISIBLE);
            String unReadStr = String.valueOf(unRead);
            // 1 to 9 show the digits on point1, and 10 and up use point2. Above 99 the digits are
            // replaced by the time_more string: 5 shows "5", 42 shows "42", and 150 shows
            // time_more.
            if (unRead < 10) {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point1));
            } else {
                viewHolder.unread.setBackground(getContext().getResources().getDrawable(R.drawable.point2));
                if (unRead > 99)
                    unReadStr = getContext().getResources().getString(R.string.time_more);
            }
            viewHolder.unread.setText(unReadStr);
        }
        return view;
    }

    public class ViewHolder {
        public TextView tvName;
        public CircleImageView avatar;
        public TextView lastMessage;
        public TextView unread;
        public TextView time;
        public ImageView message_top;
        public TextView avatar_tx;
        public ImageView message_point;
        public ImageView message_lingdang;

    }

    /**
     * Rows are recycled only among rows with the same isTop value. Every value returned by
     * getItemViewType must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        Conversation iteminfo = getItem(position);

        if (iteminfo.isTop()) {

            return TYPE_DONE;
        } else {

            return TYPE_UNDONE;
        }

    }

    /**
     * A NomalConversation uses its own avatar path with a text fallback cut from its name. Any
     * other conversation always shows the ic_news drawable in the image view.
     */
    private void setUserIcon(Conversation conversation, ImageView avatar, TextView avatar_tv) {
        if (conversation instanceof NomalConversation) {
            NomalConversation nomalConversation = (NomalConversation) conversation;
            String path = nomalConversation.getAvatar();
            AvatarShow.setUserIcon(avatar, avatar_tv, path, StringUtils.cutStringFromEnd(nomalConversation.getName(),2));
        } else {
            AvatarShow.showView(true,avatar, avatar_tv);
            ImageLoaderUtil.disPlay(null, avatar, R.drawable.ic_news, null);
        }
    }
}
