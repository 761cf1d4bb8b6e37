/*
 * Pages a fixed list of ImageViews as an endless carousel. It reports Integer.MAX_VALUE pages and
 * maps each page to an image by modulo. Because fewer images than pages means several pages share
 * one view, instantiateItem moves an image out of its old parent before adding it. destroyItem
 * leaves an image in place while another retained page still maps to it.
 */
package com.bellator.haowawang.adapter.apply;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播图：页数取极大值实现无限循环，第 position 页显示第 position % 图片数 张图
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<ImageView> mImageList;

    public MyPagerAdapter(List<ImageView> imageList) {
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // An empty or null list gives zero pages, which also keeps position % size below from
        // dividing by zero.
        return mImageList == null || mImageList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 images, page 7 shows image 7 % 3 = 1, and page 4 shows the same view.
        ImageView imageView = mImageList.get(position % mImageList.size());
        // 图片少时同一张图会被相邻的页复用，先从原来的位置移出
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // 同一张图还被当前保留的其它页使用时不移除
        if (container instanceof ViewPager && !mImageList.isEmpty()) {
            // Checks the pages the pager keeps, current ± offscreen limit, and skips the removal
            // if another kept page maps to this same ImageView; removing it would blank that page.
            ViewPager pager = (ViewPager) container;
            int current = pager.getCurrentItem();
            int limit = pager.getOffscreenPageLimit();
            // Math.max keeps the scan from starting below page 0 near the start.
            for (int p = Math.max(0, current - limit); p <= current + limit; p++) {
                if (p != position && mImageList.get(p % mImageList.size()) == view) {
                    return;
                }
            }
        }
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged discard and recreate every page.
        return POSITION_NONE;
    }
}
