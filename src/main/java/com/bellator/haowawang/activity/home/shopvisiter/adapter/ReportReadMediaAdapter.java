/*
 * Fills the horizontal media strip of a report card from a URL list given at construction. A URL
 * is treated as a video if the video check matches and as an image otherwise. Videos get an async
 * thumbnail and a play badge that opens the player. Images load rounded and open the image viewer.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.ImageDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.VideoDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.VideoThumbnail;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

public class ReportReadMediaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
	private Context context;

	public ReportReadMediaAdapter(Context mContext, @Nullable List<String> data) {
		super(R.layout.media_item, data);
		context = mContext;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final String url) {
		final ImageView iv_media_pic = helper.getView(R.id.iv_media);
		if (BooleanConfig.isUrlVideo(url)) {
			helper.setGone(R.id.iv_video_bf, true);
			// Clearing the image's listener and drawable keeps a recycled cell from showing or
			// opening the previous image; only the badge opens the video.
			iv_media_pic.setOnClickListener(null);
			iv_media_pic.setImageDrawable(null);
			ImageUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND, new VideoThumbnail() {
				@Override
				public void getVideoThumbnail(Bitmap bitmap) {
					if (bitmap != null) {
						iv_media_pic.setImageBitmap(bitmap);
					} else {
						// A missing thumbnail leaves default_icon as the background of the cleared
						// image.
						iv_media_pic.setBackgroundResource(R.drawable.default_icon);
					}
				}
			});
			helper.setOnClickListener(R.id.iv_video_bf, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoDetailActivity.class);
					intent.putExtra("path", url);
					context.startActivity(intent);
				}
			});
		} else {
			ImageLoaderUtil.disPlayRounded(url, iv_media_pic, R.drawable.default_icon, DhUtil.dip2px(context, 5), null);
			helper.setGone(R.id.iv_video_bf, false);
			helper.setOnClickListener(R.id.iv_media, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageDetailActivity.class);
					// The viewer receives every URL in the strip, videos included, so the position
					// indexes that mixed list. The cast needs the list given at construction to be
					// an ArrayList.
					intent.putExtra("extra_position", helper.getLayoutPosition());
					intent.putStringArrayListExtra("extra_urls", (ArrayList<String>) getData());
					context.startActivity(intent);
				}
			});
		}
	}
}
