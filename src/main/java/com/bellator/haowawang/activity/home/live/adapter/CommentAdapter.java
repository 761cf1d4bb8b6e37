/*
 * Binds each live-stream comment to a row of item_live_comment, showing the commenter's name twice
 * (as avatar text and as the name), their organization's name as the role, the comment text, and
 * its creation time.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.LiveComment;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.util.TimeUtils;
import com.bellator.haowawang.view.weight.AvatarImageView;

public class CommentAdapter extends BaseQuickAdapter<LiveComment, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_live_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveComment liveComment) {
        AvatarImageView avatarAIV = helper.getView(R.id.aiv_avatar);
        avatarAIV.setText(liveComment.getStaff().getName());
        helper.setText(R.id.tv_name, liveComment.getStaff().getName());
        helper.setText(R.id.tv_role, liveComment.getOrganization().getName());
        // The raw created value is first turned into a long timestamp by
        // TimeUtils.convertLongTimestamps, and then formatted for display by
        // TimeUtil.getTheYearTimeOrOtherTime.
        helper.setText(R.id.tv_time, TimeUtil.getTheYearTimeOrOtherTime(TimeUtils.convertLongTimestamps(liveComment.getComment().getCreated())));
        helper.setText(R.id.tv_content, liveComment.getComment().getContent());
    }
}
