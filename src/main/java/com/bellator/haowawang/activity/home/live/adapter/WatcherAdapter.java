/*
 * Lists watchers of a live session, showing each one's avatar text, name, and organization name in
 * parentheses, plus their comment count. The comment icon and count are shown only while the type
 * is "viewed".
 */
package com.bellator.haowawang.activity.home.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.WatchStatistics;
import com.bellator.haowawang.view.weight.AvatarImageView;

public class WatcherAdapter extends BaseQuickAdapter<WatchStatistics, BaseViewHolder> {
    /**
     * The type is "viewed" by default. setType changes it for rows bound after the change. Rows
     * already on screen are not rebound.
     */
    private String mType = "viewed";

    public WatcherAdapter() {
        super(R.layout.item_live_watcher);
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchStatistics item) {
        AvatarImageView avatarAIV = helper.getView(R.id.aiv_avatar);
        avatarAIV.setText(item.getStaff().getName());
        helper.setText(R.id.tv_name, item.getStaff().getName());
        // Here setGone(true) means visible, so any type other than "viewed" hides both the comment
        // icon and the count.
        helper.setGone(R.id.iv_icon_comment, "viewed".equals(mType));
        helper.setGone(R.id.tv_comment_total, "viewed".equals(mType));

        helper.setText(R.id.tv_comment_total, item.getInvitation().getCommentCount());
        helper.setText(R.id.tv_role, String.format("(%s)", item.getOrganization().getName()));
    }
}
