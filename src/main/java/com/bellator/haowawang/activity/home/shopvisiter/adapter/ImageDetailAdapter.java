/*
 * Shows a swipeable run of images, one page per URL in the caller's list, each page fitting its
 * image to the screen. The adapter keeps a reference to that list, so getCount and getItem read it
 * as it is at call time. Each page is a fragment that stores its URL in its arguments under
 * "extra_url", and onCreateView reads the URL back from there.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.util.ImageLoaderUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片详情的翻页适配器，每页一张可缩放的图片
 */
public class ImageDetailAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, not copied; a null list gives zero pages.
     */
    private List<String> mUrls;

    public ImageDetailAdapter(FragmentManager fm, List<String> urls) {
        super(fm);
        this.mUrls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        // Goes through newInstance so the URL travels in the arguments bundle rather than a
        // constructor, because the framework rebuilds fragments with their no-argument
        // constructor.
        return ImageFragment.newInstance(mUrls.get(position));
    }

    @Override
    public int getCount() {
        return mUrls == null ? 0 : mUrls.size();
    }

    /**
     * 单页：图片地址放在参数里，页面重建时也能取回
     */
    public static class ImageFragment extends Fragment {

        public static ImageFragment newInstance(String url) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString("extra_url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            PhotoView photoView = new PhotoView(getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The key must match the one written in newInstance; default_icon is handed to the
            // loader along with the URL and the target view.
            ImageLoaderUtil.disPlay(getArguments().getString("extra_url"), photoView, R.drawable.default_icon, null);
            return photoView;
        }
    }
}
