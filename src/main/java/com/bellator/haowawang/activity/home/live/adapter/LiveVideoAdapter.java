/*
 * Inflates item_livevideo_image for each LiveVideoBean; convert writes no data into the row, so
 * each row shows the layout as inflated.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.model.LiveVideoBean;

public class LiveVideoAdapter extends BaseQuickAdapter<LiveVideoBean, BaseViewHolder> {

    public LiveVideoAdapter() {
        super(R.layout.item_livevideo_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveVideoBean liveVideoBean) {
    }
}
