/*
 * Shows the first-launch guide as full-screen images you can swipe, with a row of dots and a start
 * button on the last page. onCreate builds one dot per image, sets the pager adapter, and adds a
 * listener so that each page change calls selectDot. It then selects page 0 by hand, because the
 * listener is not called for the starting page. onClickStart, named by the button's injection
 * annotation, opens the home page or the login page depending on login state and then finishes.
 */
package com.bellator.haowawang.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.HomePageActivity;
import com.bellator.haowawang.activity.login.NewLoginActivity;
import com.bellator.haowawang.data.BooleanConfig;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 首次启动的引导页：左右滑动浏览几张引导图，最后一页点“立即体验”进入应用
 */
public class GuideActivity extends BaseActivity {

    /**
     * 引导图，按显示顺序
     */
    private static final int[] GUIDE_IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @InjectView(id = R.id.guide_viewpager)
    ViewPager guide_viewpager;
    @InjectView(id = R.id.guide_dots)
    LinearLayout guide_dots;
    /**
     * The click attribute names onClickStart as the tap handler for this button.
     */
    @InjectView(id = R.id.guide_start, click = "onClickStart")
    Button guide_start;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDots();
        guide_viewpager.setAdapter(new GuidePagerAdapter());
        guide_viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        selectDot(0);
    }

    private void initDots() {
        // Cleared first so that a repeated call does not add a second row of dots.
        guide_dots.removeAllViews();
        // One dot per image, so the dot index equals the page position that selectDot receives.
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.guide_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels: 10 on each side, so neighbouring dots sit 20 pixels
            // apart.
            params.leftMargin = 10;
            params.rightMargin = 10;
            guide_dots.addView(dot, params);
        }
    }

    /**
     * 当前页的圆点为选中状态；最后一页显示“立即体验”并隐藏圆点
     */
    private void selectDot(int position) {
        for (int i = 0; i < guide_dots.getChildCount(); i++) {
            guide_dots.getChildAt(i).setSelected(i == position);
        }
        // With three images the last position is 2. Page 2 shows the button and hides the dots,
        // and pages 0 and 1 do the reverse.
        boolean last = position == GUIDE_IMAGES.length - 1;
        guide_start.setVisibility(last ? View.VISIBLE : View.GONE);
        guide_dots.setVisibility(last ? View.GONE : View.VISIBLE);
    }

    /**
     * 与启动页的跳转相同：已登录进首页，未登录进登录页
     */
    public void onClickStart() {
        if (BooleanConfig.isUserLogin(this)) {
            startActivity(new Intent(this, HomePageActivity.class));
        } else {
            startActivity(new Intent(this, NewLoginActivity.class));
        }
        // Finishing keeps back on the next screen from returning to the guide.
        finish();
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own ImageView, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds a new ImageView for each position and adds it to the container; destroyItem
            // removes it again when the pager drops the page.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(GUIDE_IMAGES[position]);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
