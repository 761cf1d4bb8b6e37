/*
 * Shows a swipeable pager of the image URLs passed in extra_urls, one page per URL, opened at the
 * index in extra_position (0 when absent), with a back button that closes it.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.adapter.ImageDetailAdapter;
import com.bellator.haowawang.util.LogUtil;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ImageDetailActivity extends BaseActivity {

    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar;
    @InjectView(id = R.id.imageViewPager)
    ViewPager imageViewPager;

    @InjectView(id = R.id.title_text)
    TextView title_text;

    private List<String> urls;
    private String tag = ImageDetailActivity.class.getSimpleName();

    private int position;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_text.setText("图片详情");
        // The URL list goes straight to ImageDetailAdapter, which builds the pages from the
        // fragment manager.
        urls = getIntent().getStringArrayListExtra("extra_urls");
        position = getIntent().getIntExtra("extra_position", 0);
        ImageDetailAdapter adapter = new ImageDetailAdapter(getSupportFragmentManager(), urls);
        imageViewPager.setAdapter(adapter);
        iv_titlebar.setImageResource(R.drawable.dx2_back);
        iv_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(tag, "onClick");
                finish();
            }
        });
        // Called only after setAdapter, so the pager already has pages to move to when the start
        // index is applied.
        imageViewPager.setCurrentItem(position);
    }
}
