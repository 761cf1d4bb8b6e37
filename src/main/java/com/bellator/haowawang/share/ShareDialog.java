/*
 * Shows a dialog that runs the full width of the screen, sits at the bottom and lists share
 * targets in a three-column grid. The constructor sets the window's layout and animation and
 * creates the list of items. onCreate builds the adapter over that same list and registers the
 * dialog as the adapter's click listener. Each tap is passed on to an optional outside listener
 * with the same view, position and id. Items can be set before or after onCreate. Before it, they
 * wait in the list until onCreate binds them; after it, the adapter is refreshed at once.
 */
package com.bellator.haowawang.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.AbstractRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShareDialog extends Dialog implements AbstractRecyclerAdapter.OnItemClickListener {

    private ShareAdapter mAdapter;
    private RecyclerView mShareContainer;
    private List<ShareItem> mShareItems;
    private OnItemClickListener mOnItemClickListener;

    public ShareDialog(Context context) {
        this(context, R.style.ShareDialogStyle);
    }

    /**
     * The window attributes are changed after setContentView, so the dialog spans the width, sizes
     * to its content and sits at the bottom. A touch outside the dialog cancels it.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.ShareDialogAnimStyle);
        // The list is created here rather than in onCreate, so setShareItems works even before the
        // dialog is first shown.
        mShareItems = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ShareAdapter();
        // The adapter is given the dialog's own list, and setShareItems later refills that list in
        // place.
        mAdapter.setItems(mShareItems);
        mAdapter.setOnItemClickListener(this);
        mShareContainer = (RecyclerView) findViewById(R.id.rv_share_container);
        mShareContainer.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mShareContainer.setAdapter(mAdapter);
    }

    public void setShareItems(Collection<ShareItem> shareItems) {
        // A null collection is ignored and keeps the current items, while an empty one clears
        // them. mAdapter stays null until onCreate runs, and until then only the list is updated.
        if (shareItems != null) {
            mShareItems.clear();
            mShareItems.addAll(shareItems);
            if (mAdapter != null) {
                mAdapter.setItems(mShareItems);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public List<ShareItem> getmShareItems() {
        return mShareItems;
    }

    public ShareItem getShareItem(int pos){
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return mShareItems.get(pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each call builds a new list of new items: HAO_WA_WANG, WEI_XIN and WEI_XIN_CIRCLE, in that
     * order, each with its own icon and label.
     */
    public static Collection<ShareItem> getDefaultItems() {
        ArrayList<ShareItem> items = new ArrayList<>();
        ShareItem shareItem = new ShareItem();
        shareItem.setType(ShareType.HAO_WA_WANG);
        shareItem.setIcon(R.drawable.msg_selected);
        shareItem.setLabel("好哇旺旺");
        items.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setType(ShareType.WEI_XIN);
        shareItem.setIcon(R.drawable.apply_hot_weixin);
        shareItem.setLabel("微信");
        items.add(shareItem);
        shareItem = new ShareItem();
        shareItem.setType(ShareType.WEI_XIN_CIRCLE);
        shareItem.setIcon(R.drawable.weixin);
        shareItem.setLabel("朋友圈");
        items.add(shareItem);
        return items;
    }

    @Override
    public void onItemClick(View target, int position, int id) {
        // With no outside listener set, taps are dropped.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(target, position, id);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View target, int position, int id);
    }
}
