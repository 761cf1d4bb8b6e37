/*
 * Binds each sub-menu entry of the supply response to one row of the shared apply-item layout
 * through the DragBaseAdapter hooks. The layout id is supplied, the row view ids are registered on
 * the holder, and each position then fills in the name and loads the icon.
 */
package com.bellator.haowawang.activity.home.supply.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.supply.data.SupplyBeanRep;
import com.bellator.haowawang.adapter.apply.DragBaseAdapter;
import com.bellator.haowawang.adapter.apply.ViewHolder;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.List;

public class SupplyChildAdapter extends DragBaseAdapter<SupplyBeanRep.DataBean.MenuBean.SubMenuBean> {

    public SupplyChildAdapter(Context context, List<SupplyBeanRep.DataBean.MenuBean.SubMenuBean> myApplyList) {
        super(context, myApplyList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_apply_item;
    }

    @Override
    protected void initView(ViewHolder holder) {
        // setViewValue reads back the ids registered here; apply_edit_img is registered but never
        // filled.
        holder.addView(R.id.apply_name);
        holder.addView(R.id.apply_img);
        holder.addView(R.id.apply_edit_img);
    }

    @Override
    protected void setViewValue(ViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.apply_name)).setText(StringUtils.ToSBC(getItem(position).getName()));
        // The item's icon path is appended to a fixed base address, so it is expected to be a
        // relative path.
        String iconUrl="https://api.supply.example/"+getItem(position).getIco();
        setUserIcon(iconUrl, (ImageView) holder.getView(R.id.apply_img));
    }

    private void setUserIcon(String path, ImageView avatar) {
        // The app logo is the placeholder image, and the last argument is passed as null.
        ImageLoaderUtil.disPlay(path, avatar, R.drawable.haowawang_logo, null);
    }
}
