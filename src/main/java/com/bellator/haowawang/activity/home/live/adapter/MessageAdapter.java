/*
 * Renders chat messages in a live room as one-line coloured HTML text, with the sender's name in
 * front of the message.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.ShowMessage;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;

public class MessageAdapter extends AbstractRecyclerAdapter<ShowMessage, MessageAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater(parent).inflate(R.layout.item_living_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShowMessage showMessage = getItem(position);
        // A sender with isAnchor equal to 1 gets a green name with "(主播)" added after it; any
        // other value gets an orange name. The message itself is white. The name and the message
        // are HTML-encoded before formatting, so any markup in them shows as plain text.
        // String.valueOf turns a null value into the text "null".
        holder.mMessageTV.setText(Html.fromHtml(String.format("<font color='%s'>%s: </font><font color='#FFFFFF'>%s</font>", showMessage.getIsAnchor() == 1 ? "#0EBF00" : "#F5A623", showMessage.getIsAnchor() == 1 ? TextUtils.htmlEncode(String.valueOf(showMessage.getNickName())) + "(主播)" : TextUtils.htmlEncode(String.valueOf(showMessage.getNickName())), TextUtils.htmlEncode(String.valueOf(showMessage.getMessage())))));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mMessageTV;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's root is itself the TextView.
            mMessageTV = (TextView) itemView;
        }
    }
}
