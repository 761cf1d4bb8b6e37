/*
 * Lists viewers of a live notice, each row showing the staff member's name as avatar text and as
 * the name, with the organization's name as the role.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.bean.WatchStatistics;
import com.bellator.haowawang.view.weight.AvatarImageView;

public class ReadAdapter extends BaseQuickAdapter<WatchStatistics, BaseViewHolder> {

    public ReadAdapter() {
        super(R.layout.item_live_notice_read);
    }

    @Override
    protected void convert(BaseViewHolder helper, WatchStatistics watchStatistics) {
        // The name is also given to the avatar view as text, so the same name appears in both
        // places.
        AvatarImageView avatarAIV = helper.getView(R.id.aiv_avatar);
        avatarAIV.setText(watchStatistics.getStaff().getName());
        helper.setText(R.id.tv_name, watchStatistics.getStaff().getName());
        helper.setText(R.id.tv_role, watchStatistics.getOrganization().getName());
    }
}
