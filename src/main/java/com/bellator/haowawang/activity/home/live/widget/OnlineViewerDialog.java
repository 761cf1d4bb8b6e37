/*
 * Dialog that lists the user IDs of an instant-messaging group's members in a vertical
 * RecyclerView. The window takes a fixed share of the screen. setGroupId clears the list at once,
 * then asks the Tencent IM group manager for the members. The callback refills the shared adapter
 * only when the request succeeds.
 */
package com.bellator.haowawang.activity.home.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.live.adapter.ViewerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看者
 */

public class OnlineViewerDialog extends Dialog implements View.OnClickListener {

    private ViewerAdapter mAdapter;

    private RecyclerView mViewersRV;

    public OnlineViewerDialog(Context context) {
        super(context, R.style.NoTitleAndNoBgDialogStyle);

        setContentView(R.layout.dialog_living_online_viewer);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is sized to 80% of the screen width and 70% of its height: on a 1080x1920
        // screen that is 864 by 1344 pixels.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.80);
        layoutParams.height = (int) (displayMetrics.heightPixels * 0.70);
        // The changed attributes are written back so the new size takes effect.
        getWindow().setAttributes(layoutParams);

        findViewById(R.id.iv_close).setOnClickListener(this);

        mAdapter = new ViewerAdapter();
        mViewersRV = (RecyclerView) findViewById(R.id.rv_viewers);
        mViewersRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewersRV.setAdapter(mAdapter);
    }

    public void setGroupId(String groupId) {
        // Clearing first means an earlier group's members never mix with the new ones. If the
        // request fails, the list stays empty.
        mAdapter.removeItems();

        // The callback updates the adapter, so it must run on the UI thread before it touches the
        // views.
        TIMValueCallBack<List<TIMGroupMemberInfo>> callBack = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // Only each member's user ID is kept; every other member field is dropped.
                List<String> items = new ArrayList<>();
                for (TIMGroupMemberInfo info : timGroupMemberInfos) {
                    items.add(info.getUser());
                }

                // Adds to the adapter that was cleared above. If setGroupId is called twice
                // quickly, both results can end up in the list.
                mAdapter.addItems(items);
                mAdapter.notifyDataSetChanged();
            }
        };

        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, callBack);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
