/*
 * Row binder for a media list used with a kale CommonRcvAdapter, sharing the list and adapter
 * passed to its constructor, so list edits made here appear in the adapter once it is notified.
 * setViews seeds the list with one "add" entry. handleData gives the last position a camera icon
 * whose click inserts a video and an image entry at the front and refreshes the adapter. Every
 * other position shows a star icon and only logs its position when tapped.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.MediaData;
import com.bellator.haowawang.util.LogUtil;

import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

public class MediaItem implements AdapterItem<MediaData> {

    private Context mContext;
    private ImageView iv_media;
    /**
     * The same list object the adapter draws from; inserting here changes what the adapter shows.
     */
    private List<MediaData> mediaList;
    /**
     * Notified after the camera click has changed the shared list.
     */
    private CommonRcvAdapter<MediaData> adapter;
    private String tag = "MediaItem";

    public MediaItem(Context mContext, List<MediaData> list, CommonRcvAdapter<MediaData> adapter) {
        this.mContext = mContext;
        this.mediaList = list;
        this.adapter = adapter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.recycle_item_media;
    }

    @Override
    public void bindViews(View view) {
        iv_media = (ImageView) view.findViewById(R.id.iv_media);
    }

    /**
     * Inserts an "add" entry at the front of the list passed to the constructor, once per list, so
     * the caller's list grows too.
     */
    @Override
    public void setViews() {
        // Scanning for an existing "add" entry stops repeated calls from inserting it more than
        // once.
        for (MediaData data : mediaList) {
            if ("add".equals(data.getType())) {
                return;
            }
        }
        // first add media
        MediaData add = new MediaData();
        add.setName("添加");
        add.setType("add");

        addMediaToList(0, add);
    }

    @Override
    public void handleData(MediaData mediaData, final int postion) {
        // Size minus one marks the last row; with three entries, only position 2 gets the camera
        // icon and the insert handler.
        if (postion == mediaList.size() - 1) {
            iv_media.setImageResource(R.drawable.xiangji);
            iv_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaData add_img = new MediaData();
                    add_img.setName("添加img");
                    add_img.setType("img");

                    MediaData add_video = new MediaData();
                    add_video.setName("添加video");
                    add_video.setType("video");

                    // Both go in at index 0, so the video entry ends up ahead of the image entry.
                    addMediaToList(0, add_img);
                    addMediaToList(0, add_video);
                    // The inserts send no item-level notifications, so this full refresh is what
                    // makes the two new rows appear.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            iv_media.setImageResource(R.drawable.xingxing);
            iv_media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(tag, "position:" + postion);
                }
            });
        }
    }

    /**
     * Inserts at the given index of the shared list without notifying the adapter; callers notify
     * when the view must refresh, as the camera click does.
     */
    public void addMediaToList(int position, MediaData mMediaData) {
        mediaList.add(position, mMediaData);
    }
}
