/*
 * Shows viewers of a live room, where each item is only a user id, and fills in the avatar, name
 * and role from an asynchronous profile lookup.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMUserProfile;
import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;
import com.bellator.haowawang.imsdk.util.UserUtil;
import com.bellator.haowawang.view.weight.AvatarImageView;

public class ViewerAdapter extends AbstractRecyclerAdapter<String, ViewerAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getInflater(parent).inflate(R.layout.item_living_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The fields are cleared first, so a recycled row does not show the previous viewer while
        // the lookup is still running.
        holder.name.setText("");
        holder.role.setText("");
        holder.avatar.setText("");

        final String id = getItem(position);
        // Each view is tagged with the id it is bound to. The callback passes the same id to the
        // UserUtil RelateToTag setters, along with the looked-up values.
        holder.name.setTag(id);
        holder.role.setTag(id);
        holder.avatar.setTag(id);
        UserUtil.getUserInfoById(id, new UserUtil.UserInfoCallback() {
            @Override
            public void onSuccess(TIMUserProfile base, String headUrl, String nickName, String role, String merchant) {
                UserUtil.setAvatarRelateToTag(holder.avatar, headUrl, nickName, id);
                UserUtil.setNameRelateToTag(holder.name, nickName, id);
                UserUtil.setRoleRelateToTag(holder.role, "(%s)", role, id);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView role;
        AvatarImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) obtainView(itemView, R.id.tv_viewer_name);
            role = (TextView) obtainView(itemView, R.id.tv_role);
            avatar = (AvatarImageView) obtainView(itemView, R.id.aiv_viewer_avatar);
        }
    }
}
