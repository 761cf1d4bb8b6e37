/*
 * Shows one report step's media URLs, one per row, and classifies each as an image, a video or
 * neither. Images load rounded and open a full-screen viewer on the whole list. Videos show a play
 * badge over a thumbnail built asynchronously, and the badge opens a player. Any other URL only
 * shows a format-error toast when tapped.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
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
import com.bellator.haowawang.util.ToastUtil;

import java.util.ArrayList;

import net.duohuo.dhroid.util.DhUtil;

public class ReportMediaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
	private Context context;

	public ReportMediaAdapter(Context mContext) {
		super(R.layout.adapter_report_media);
		context = mContext;
	}

	@Override
	protected void convert(final BaseViewHolder helper, final String url) {
		final ImageView iv_media_pic = helper.getView(R.id.iv_media_pic);
		final ImageView iv_video_bf = helper.getView(R.id.iv_video_bf);
		if (BooleanConfig.isUrlImageFile(url)) {
			helper.setGone(R.id.iv_video_bf, false);
			ImageLoaderUtil.disPlayRounded(url, iv_media_pic, R.drawable.default_icon, DhUtil.dip2px(context, 5), null);
			iv_media_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageDetailActivity.class);
					intent.putExtra("extra_position", helper.getLayoutPosition());
					// The cast requires the adapter's backing list to be an ArrayList. The viewer
					// gets every URL and starts at the tapped row's position read at click time.
					intent.putStringArrayListExtra("extra_urls", (ArrayList<String>) getData());
					context.startActivity(intent);
				}
			});
		} else if (BooleanConfig.isUrlVideo(url)) {
			helper.setGone(R.id.iv_video_bf, true);
			// The image's listener and drawable are cleared first, so a recycled row shows neither
			// the previous image nor its click action while the thumbnail is built.
			iv_media_pic.setOnClickListener(null);
			iv_media_pic.setImageDrawable(null);
			ImageUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND, new VideoThumbnail() {
				@Override
				public void getVideoThumbnail(Bitmap bitmap) {
					if (bitmap != null) {
						iv_media_pic.setImageBitmap(bitmap);
					} else {
						// A failed thumbnail sets a gray background behind the now-empty image.
						iv_media_pic.setBackgroundResource(R.color.no11_gray);
					}
				}
			});
			iv_video_bf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoDetailActivity.class);
					intent.putExtra("path", url);
					context.startActivity(intent);
				}
			});
		} else {
			// Neither check matched, so no play badge is shown.
			helper.setGone(R.id.iv_video_bf, false);
			iv_media_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast(context, "资源格式不正确");
				}
			});
		}
	}
}
