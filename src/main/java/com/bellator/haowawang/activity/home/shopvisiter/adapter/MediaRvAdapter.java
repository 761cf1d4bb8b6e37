/*
 * Horizontal media strip for one report step, whose list always ends with an "add" tile while
 * captured images and videos go in at the front. The step set through setmTplStepBean decides
 * whether the add tile starts photo or video capture. It also supplies the id stored in
 * Config.tpl_id_clicked, the same value PingKongAdapter uses as the key in its map of these
 * adapters. Image tiles open ImageDetailActivity with the server URLs of all entries, and video
 * tiles open VideoDetailActivity with the local path.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.ImageDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.VideoDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.model.MediaData;
import com.bellator.haowawang.activity.home.shopvisiter.model.PkDetailBean;
import com.bellator.haowawang.adapter.BaseRecyclerViewAdapter;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.event.uploadImage.TakePhotoEvent;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

public class MediaRvAdapter extends BaseRecyclerViewAdapter<MediaRvAdapter.MediaHolder, MediaData> {

    private String tag = "MediaRvAdapter";

    /**
     * The step this strip belongs to; it must be set before the add tile is clicked, since the
     * click reads the resource type and id from it.
     */
    private PkDetailBean.DataBean.TplStepBean mTplStepBean;

    public MediaRvAdapter(Context context, RecyclerView mRecyclerView) {
        super(context, mRecyclerView);
        // The add entry is seeded here and handleAddMedia later inserts at index 0, which keeps
        // the entry in the last position that onBindViewHolder and getListUrls rely on.
        addFirst();
    }

    public PkDetailBean.DataBean.TplStepBean getmTplStepBean() {
        return mTplStepBean;
    }

    public void setmTplStepBean(PkDetailBean.DataBean.TplStepBean mTplStepBean) {
        this.mTplStepBean = mTplStepBean;
    }

    private void addFirst() {
        MediaData add = new MediaData();
        add.setType("add");
        addData(0, add);
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(mLayoutInflater.inflate(R.layout.recycle_item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MediaHolder mMediaHolder = (MediaHolder) holder;
        final MediaData data = list.get(position);
        // The last position is always drawn as the add tile, whatever its data type.
        if (position == getItemCount() - 1) {
            mMediaHolder.media.setScaleType(ImageView.ScaleType.CENTER);
            mMediaHolder.media.setImageResource(R.drawable.xiangji);
            mMediaHolder.media.setBackgroundResource(R.color.background_gray2);
            mMediaHolder.media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count includes the add tile. Eight media plus the tile gives 9 and is
                    // refused, while seven plus the tile gives 8 and allows one more capture, so
                    // this tile lets the strip reach at most 8 media.
                    if (getItemCount() > 8) {
                        ToastUtil.showToast(context, "图片最多上传8张");
                    } else {
                        // A resource type other than img or video launches nothing but still
                        // records the step id below.
                        if ("img".equals(mTplStepBean.getResource_type())) {
                            TakePhotoEvent.takePictureMethod(context);
                        } else if ("video".equals(mTplStepBean.getResource_type())) {
                            TakePhotoEvent.takeVideoMethod(context);
                        }
                        // Set after the capture call, so it holds the id of the step whose tile
                        // was tapped most recently.
                        Config.tpl_id_clicked = mTplStepBean.getId();
                    }

                }
            });
        } else if ("img".equals(data.getType())) {
            mMediaHolder.media.setScaleType(ImageView.ScaleType.FIT_XY);
            mMediaHolder.media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    ArrayList<String> urlStrings = getListUrls(getList());
                    // The position lines up with the URL list because the add tile is last and
                    // only that final URL is removed.
                    intent.putExtra("extra_position",position);
                    intent.putStringArrayListExtra("extra_urls",urlStrings);
                    context.startActivity(intent);
                }
            });
            ImageLoaderUtil.disPlayRounded("file://" + data.getUrl(), mMediaHolder.media, R.drawable.default_icon, DhUtil.dip2px(context,5), null);
        } else if ("video".equals(data.getType())) {
            mMediaHolder.media.setImageResource(R.drawable.bofang);
            mMediaHolder.media.setScaleType(ImageView.ScaleType.CENTER);
            //获取视频缩略图
            Bitmap bg = ThumbnailUtils.createVideoThumbnail(data.getUrl(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bg != null) {
                mMediaHolder.media.setBackgroundDrawable(ImageUtils.bitmapToDrawable(bg));
            } else {
                mMediaHolder.media.setBackgroundResource(R.color.no11_gray);
            }
            mMediaHolder.media.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("path",data.getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Collects each entry's server URL in list order, then drops the final one, which belongs to
     * the add tile. With two images and the tile, three URLs are read and two are returned. At
     * least one entry must be present, which the constructor's tile provides.
     */
    private ArrayList<String> getListUrls(List<MediaData> list){
        ArrayList<String> urls = new ArrayList<>();
        for (MediaData data: list
             ) {
            urls.add(data.getServer_url());
        }
        urls.remove(urls.size()-1);
        return urls;
    }

    /**
     * New media go in at the front, ahead of older ones, which keeps the add tile last; the strip
     * then scrolls to show the newest item.
     */
    public void handleAddMedia(MediaData data) {
        addData(0, data);
        mRecyclerView.scrollToPosition(0);
    }

    public class MediaHolder extends RecyclerView.ViewHolder {
        ImageView media;

        public MediaHolder(View itemView) {
            super(itemView);
            media = (ImageView) itemView.findViewById(R.id.iv_media);
        }
    }

}
