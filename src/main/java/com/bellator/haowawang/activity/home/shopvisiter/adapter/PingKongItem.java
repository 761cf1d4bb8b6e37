/*
 * Row binder for a template step, used through the kale adapter-item interface. The row's media
 * area is a horizontal staggered grid with four spans. Each bind replaces the grid's adapter with
 * one obtained from AdapterUtil.getPingKongAdapter, passing null as the second argument.
 * handleData reads neither the step bean nor the position it is given, and setViews does nothing.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.util.AdapterUtil;

import kale.adapter.item.AdapterItem;

public class PingKongItem implements AdapterItem<PkDetailBean.DataBean.TplStepBean> {

    private Context mContext;
    private TextView tv_pk_img;
    private TextView tv_pk_content;
    private CheckBox bt_pk_more;
    private RecyclerView mRecyclerViewMedia;

    public PingKongItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recycle_item_pingkong;
    }

    @Override
    public void bindViews(View view) {
        tv_pk_img = (TextView) view.findViewById(R.id.tv_pk_img);
        bt_pk_more = (CheckBox) view.findViewById(R.id.ck_pk_more);
        tv_pk_content = (TextView) view.findViewById(R.id.tv_pk_content);
        mRecyclerViewMedia = (RecyclerView) view.findViewById(R.id.rv_pingkong_media);
        // The layout manager is set here rather than in handleData, so rebinding a row swaps only
        // its adapter.
        mRecyclerViewMedia.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.HORIZONTAL));
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(PkDetailBean.DataBean.TplStepBean tplStepBean, int position) {
        mRecyclerViewMedia.setAdapter(AdapterUtil.getPingKongAdapter(mContext, null));
    }

}
