/*
 * Provides pages of slide images for a pager. Each page is a fresh zoomable PhotoView that fills
 * the container. Its image is stretched with FIT_XY, so it may not keep its proportions, and it is
 * loaded from the slide's path.
 */
package com.bellator.haowawang.activity.home.live.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellator.haowawang.activity.home.live.bean.PPTInfo;
import com.bellator.haowawang.adapter.AbstractPagerAdapter;
import com.bellator.haowawang.util.ImageLoaderUtil;

import uk.co.senab.photoview.PhotoView;

public class PPTAdapter extends AbstractPagerAdapter<PPTInfo>{
    @Override
    protected View onCreateView(int position, ViewGroup container) {
        return new PhotoView(container.getContext());
    }

    @Override
    protected void onBindView(int position, View itemView, ViewGroup container) {
        PhotoView photoView = (PhotoView) itemView;
        PPTInfo PPTinfo = getItem(position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(layoutParams);
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderUtil.disPlay(PPTinfo.getPath(), photoView);
    }
}
