/*
 * Bottom-anchored popup strip that lists fixed actions side by side in a horizontal RecyclerView.
 * The constructor builds the list, sets the adapter and applies the animation style. show then
 * places the strip at the bottom of the anchor's window. The items come from getItems, and the
 * menu exposes no way to react to a tap on them.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.adapter.MoreAdapter;
import com.bellator.haowawang.activity.home.live.bean.MoreItem;
import com.bellator.haowawang.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播界面更多选项弹出菜单
 */

public class MorePopupMenu extends PopupWindow {

    public MorePopupMenu(Context context) {
        // The popup spans the full width and is 50dp tall, converted to pixels for the current
        // screen density.
        super(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, 50));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RecyclerView contentView = (RecyclerView) layoutInflater.inflate(R.layout.window_living_more, null);

        contentView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Each item cell is a quarter of the screen width and fills the strip's height. On a
        // 1080px screen each cell is 270px wide, so the three items take 810px and leave the last
        // quarter empty.
        MoreAdapter adapter = new MoreAdapter(context.getResources().getDisplayMetrics().widthPixels / 4, ViewGroup.LayoutParams.MATCH_PARENT);
        adapter.addItems(getItems());
        contentView.setAdapter(adapter);

        setContentView(contentView);
        setAnimationStyle(R.style.LivingMoreAnimStyle);
        // A background is set along with outside-touchable, so touches outside the strip reach the
        // popup and can close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Gravity.BOTTOM with zero offsets places the strip flush with the bottom of the anchor's
        // window.
        this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds a new list on each call, in this order: camera, share, message, each pairing an icon
     * with its label.
     */
    private List<MoreItem> getItems() {
        List<MoreItem> items = new ArrayList<>();

        MoreItem item = new MoreItem(R.drawable.ic_living_camera_after, "照相");
        items.add(item);

        item = new MoreItem(R.drawable.btn_living_share, "分享");
        items.add(item);

        item = new MoreItem(R.drawable.btn_living_msg, "消息");
        items.add(item);

        return items;
    }
}
