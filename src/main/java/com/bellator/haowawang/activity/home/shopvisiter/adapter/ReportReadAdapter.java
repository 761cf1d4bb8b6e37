/*
 * Binds each report in a report list as a card showing merchant, sender, template name, commit
 * time and address, plus read markers and a media preview. The preview is built from every step's
 * resource URLs, flattened by getMediaUrls. Its layout depends on the URL count: nothing, a single
 * framed image or video, or a horizontal strip handled by ReportReadMediaAdapter. The int given at
 * construction decides the read markers: only a value of 0 shows them.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.ImageDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.VideoDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.VideoThumbnail;
import com.bellator.haowawang.activity.home.shopvisiter.model.ReportListBean;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.ImageUtils;
import com.bellator.haowawang.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.DhUtil;

public class ReportReadAdapter extends BaseQuickAdapter<ReportListBean.DataBean.ListBean, BaseViewHolder> {
	private Context context;
	private int position;

	public ReportReadAdapter(Context mContext, int pos) {
		super(R.layout.item_image_one);
		context = mContext;
		position = pos;
	}

	@Override
	protected void convert(final BaseViewHolder helper, ReportListBean.DataBean.ListBean dataBean) {
		ReportListBean.DataBean.ListBean.ContentBean mContentBean = dataBean.getContent();
		// tpl_step must be non-null, since getMediaUrls iterates it directly.
		List<ReportListBean.DataBean.ListBean.ContentBean.TplStepBean> mTplStepBeans = mContentBean.getTpl_step();
		final List<String> mediaUrls = getMediaUrls(mTplStepBeans);
		helper.setText(R.id.tv_rp_img, dataBean.getPingying());
		helper.setText(R.id.tv_rp_title, dataBean.getMerchantName());
		helper.setText(R.id.tv_rp_user, dataBean.getFromName());
		helper.setText(R.id.tv_rp_name, dataBean.getTpl_name());
		// Commit time is in seconds; 1000L keeps the millisecond conversion in long arithmetic.
		helper.setText(R.id.tv_rp_time, TimeUtils.getTime(dataBean.getCommit_time() * 1000L));
		helper.setText(R.id.tv_rp_address, dataBean.getDetail_address());
		if (position == 0) {
			// An is_read of -1 shows tv_rp_readed and hides iv_rp_unread. Any other value shows
			// iv_rp_unread and hides tv_rp_readed.
			helper.setGone(R.id.iv_rp_unread, !(dataBean.getIs_read() == -1));
			helper.setGone(R.id.tv_rp_readed, dataBean.getIs_read() == -1);
		} else {
			helper.setGone(R.id.iv_rp_unread, false);
			helper.setGone(R.id.tv_rp_readed, false);

		}
		final ImageView iv_media_pic = helper.getView(R.id.iv_media_pic);
		RecyclerView rv_rp_mediapic = helper.getView(R.id.rv_rp_mediapic);
		// The strip's layout manager is set on every bind, even when the strip ends up hidden.
		rv_rp_mediapic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		final ImageView iv_video_bf = helper.getView(R.id.iv_video_bf);
		if (CollectionUtils.isEmpty(mediaUrls)) {
			helper.setGone(R.id.fl_media_one, false);
			helper.setGone(R.id.rv_rp_mediapic, false);
		} else if (mediaUrls.size() == 1) {
			helper.setGone(R.id.fl_media_one, true);
			helper.setGone(R.id.rv_rp_mediapic, false);
			final String url = mediaUrls.get(0);
			if (BooleanConfig.isUrlVideo(url)) {
				helper.setGone(R.id.iv_video_bf, true);
				// Cleared first so a recycled card shows neither the last image nor its click
				// action while the thumbnail loads.
				iv_media_pic.setOnClickListener(null);
				iv_media_pic.setImageDrawable(null);
				ImageUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MINI_KIND, new VideoThumbnail() {
					@Override
					public void getVideoThumbnail(Bitmap bitmap) {
						if (bitmap != null) {
							iv_media_pic.setImageBitmap(bitmap);
						} else {
							iv_media_pic.setBackgroundResource(R.drawable.default_icon);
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
				helper.setGone(R.id.iv_video_bf, false);
				ImageLoaderUtil.disPlayRounded(url, iv_media_pic, R.drawable.default_icon, DhUtil.dip2px(context, 5), null);
				iv_media_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageDetailActivity.class);
						// mediaUrls holds a single image here, so it is always the first one
						intent.putExtra("extra_position", 0);
						// getMediaUrls always returns an ArrayList, so this cast holds.
						intent.putStringArrayListExtra("extra_urls", (ArrayList<String>) mediaUrls);
						context.startActivity(intent);
					}
				});
			}

		} else {
			helper.setGone(R.id.rv_rp_mediapic, true);
			helper.setGone(R.id.fl_media_one, false);
			// Example: steps [a, b] and [c] give three URLs, shown in the horizontal strip with a
			// new adapter built on each bind.
			ReportReadMediaAdapter mReportReadMediaAdapter = new ReportReadMediaAdapter(context, mediaUrls);
			rv_rp_mediapic.setAdapter(mReportReadMediaAdapter);
		}
	}


	/**
	 * Concatenates each step's resource URLs in step order and skips lists that
	 * CollectionUtils.isEmpty rejects. The result is a new ArrayList, which is empty when no step
	 * has media.
	 */
	private List<String> getMediaUrls(List<ReportListBean.DataBean.ListBean.ContentBean.TplStepBean> mTplStepBeans) {
		List<String> urls = new ArrayList<>();
		for (ReportListBean.DataBean.ListBean.ContentBean.TplStepBean tpl : mTplStepBeans) {
			List<String> media_urls = tpl.getRecource_url();
			if (!CollectionUtils.isEmpty(media_urls)) {
				urls.addAll(media_urls);
			}
		}
		return urls;
	}
}
