/*
 * Landing screen for the recommendation reward. On KitKat and later it makes the status and
 * navigation bars translucent, and it fades the title bar from transparent toward black as the
 * content scrolls. Its click handlers open NewSubmitRdActivity with a "Tag" extra of "Record" or
 * "Recommend", or open the rule screen. Event injection and the scroll listener are set up in
 * onResume, and injection is removed in onPause.
 */
package com.bellator.haowawang.activity.home.market;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.view.CommonScrollView;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class NewRdRewardActivity extends BaseActivity implements CommonScrollView.ScrollViewListener {
    @InjectView(id = R.id.scoll_view)
    CommonScrollView scoll_view;
    @InjectView(id = R.id.title_rl)
    RelativeLayout title_rl;
    @InjectView(id = R.id.rule)
    TextView rule;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_recommend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent window flags exist only from API 19 on, so older versions keep opaque
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventInjectUtil.inject(this);
        // Runs on every resume, so the scroll listener and underline paint flags are set again
        // each time the screen returns.
        initView();
    }

    private void initView() {
        scoll_view.setScrollViewListener(this);
        // setFlags replaces the paint's flag set with just the underline flag; setAntiAlias below
        // then adds anti-aliasing back.
        rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        rule.getPaint().setAntiAlias(true);
    }

    public void back(View view) {
        finish();
    }

    public void getRecord(View view) {
        Intent intent = new Intent(this, NewSubmitRdActivity.class);
        intent.putExtra("Tag", "Record");
        startActivity(intent);
    }

    public void clickToRecommend(View view) {
        Intent intent = new Intent(this, NewSubmitRdActivity.class);
        intent.putExtra("Tag", "Recommend");
        startActivity(intent);
    }

    public void recommendRule(View view) {
        Intent intent = new Intent(this, NewRdRule.class);
        startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        EventInjectUtil.unInject(this);
    }

    @Override
    public void onScrollChanged(CommonScrollView scrollView, int x, int y, int oldx, int oldy) {
        // For a scroll offset y between 1 and 299, the alpha is 255 times y/500. For example,
        // y=100 gives 51 and y=299 gives about 152. At 300 or more no branch runs, so the last
        // colour set stays.
        if (y <= 0) {   //设置标题的背景颜色
            title_rl.setBackgroundColor(Color.argb(0, 0, 0, 0));
        } else if (y > 0 && y < 300) { //滑动距离小于300的时候，改变顶部状态栏的透明度
            float scale = (float) y / 500;
            float alpha = (255 * scale);
            title_rl.setBackgroundColor(Color.argb((int) alpha, 0, 0, 0));
        }
    }
}
