/*
 * Binds one cell per ApplyListBean apply entry through the DragBaseAdapter hooks: the open-server
 * name passed through StringUtils.ToSBC, its cover image loaded with the app logo resource, and an
 * edit badge. The status flag fixes the badge picture for the adapter's life (minus when true,
 * plus when false), while the badge's visibility follows mEditAble.
 */
package com.bellator.haowawang.adapter.apply;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.apply.ApplyListBean;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;

public class ApplyDragAdapter extends DragBaseAdapter<ApplyListBean.DataBean.ApplyBean> {

    /**
     * False by default, so badges stay hidden until setEditAble(true) is called.
     */
    private boolean mEditAble;
    private boolean mStatus;

    public ApplyDragAdapter(Context context, ArrayList<ApplyListBean.DataBean.ApplyBean> myApplyList, boolean status) {
        super(context, myApplyList);
        this.mStatus = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_apply_item;
    }

    @Override
    protected void initView(ViewHolder holder) {
        holder.addView(R.id.apply_name);
        holder.addView(R.id.apply_img);
        holder.addView(R.id.apply_edit_img);
    }

    @Override
    protected void setViewValue(ViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.apply_name)).setText(StringUtils.ToSBC(getItem(position).getOpenServer().getName_text()));
        setUserIcon(getItem(position).getOpenServer().getCover(), (ImageView) holder.getView(R.id.apply_img));
        ImageView view = (ImageView) holder.getView(R.id.apply_edit_img);
        view.setImageResource(mStatus ? R.drawable.apply_minus : R.drawable.apply_plus);
        view.setVisibility(mEditAble ? View.VISIBLE : View.GONE);
    }

    private void setUserIcon(String path, final ImageView avatar) {
        ImageLoaderUtil.disPlay(path, avatar, R.drawable.haowawang_logo, null);
    }

    public void setEditAble(boolean editAble) {
        this.mEditAble = editAble;
        // Rebinds every visible cell so all badges show or hide together.
        notifyDataSetChanged();
    }
}
