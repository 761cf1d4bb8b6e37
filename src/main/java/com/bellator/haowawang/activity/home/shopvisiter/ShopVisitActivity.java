/*
 * Hosts the store-visit screens: a ViewPager of write, read and statistics fragments, plus a
 * settings fragment for head admins only, each tied to a bottom navigation tab. setupWithViewPager
 * links tab index to page index, so tabs must be added in the same order as fragments. The
 * settings tab is added in the same branch as its fragment, which keeps the two aligned. The
 * intent extra "type" picks the first selected tab and defaults to 0. Fragments call back through
 * setTitleText, setTitleTextVisible and showBottomMessage.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.data.BooleanConfig;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ShopVisitActivity extends BaseActivity {
    private String tag = "ShopVisitActivity";

    private RecordWriteFragment mRecordWriteFragment;
    private RecordReadFragment mRecordReadFragment;
    private StatisticsFragment mStatisticsFragment;
    private ShopSettingFragment mShopSettingFragment;

    @InjectView(id = R.id.viewPagerShopVisit)
    ViewPager mViewPager;
    @InjectView(id = R.id.navigationViewShop)
    PageNavigationView mPageNavigationView;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.activity_title)
    RelativeLayout rv_title_layout;
    @InjectView(id = R.id.title_text)
    TextView title_text;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shopvisit;
    }

    private NavigationController navigationController;

    /**
     * Page order: index 0 write, 1 read, 2 statistics, 3 settings for admins only. Tab indexes
     * follow the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        title_text.setText("巡店");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //使用build模式
        PageNavigationView.CustomBuilder navigationCustomBuilder = mPageNavigationView.custom();
        navigationCustomBuilder.addItem(newItem(R.drawable.record_write_normal, R.drawable.record_write_selected, "写报告"));
        navigationCustomBuilder.addItem(newItem(R.drawable.record_look_normal, R.drawable.record_look_selected, "看报告"));
        navigationCustomBuilder.addItem(newItem(R.drawable.statistics_normal, R.drawable.statistics_selected, "统计"));
        mRecordWriteFragment = new RecordWriteFragment();
        mRecordReadFragment = new RecordReadFragment();
        mStatisticsFragment = new StatisticsFragment();
        fragments.add(mRecordWriteFragment);
        fragments.add(mRecordReadFragment);
        fragments.add(mStatisticsFragment);
        // For users who are not head admins, only three tabs and pages exist, and
        // mShopSettingFragment stays null.
        if (BooleanConfig.isHeadAdmin(mContext)) {
            mShopSettingFragment = new ShopSettingFragment();
            fragments.add(mShopSettingFragment);
            navigationCustomBuilder.addItem(newItem(R.drawable.setting_normal, R.drawable.setting_selected, "设置"));
        }
        navigationController = navigationCustomBuilder.build();
        mViewPager.setAdapter(new ShopVisitVpAdapter(getSupportFragmentManager(), fragments));
        navigationController.setupWithViewPager(mViewPager);
        // The value is used as a tab index; for example, 1 opens on "看报告".
        int type = getIntent().getIntExtra("type", 0);
        navigationController.setSelect(type);
    }

    /**
     * 设置最框底部小标
     *
     * @param index   位置
     * @param message_num 数字
     */
    public void showBottomMessage(int index, int message_num) {
        // The index uses the tab order above, so index 1 puts the count on the "看报告" tab.
        navigationController.setMessageNumber(index, message_num);
    }

    /**
     * 底部Item
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        // Opaque black for unselected text; the selected text uses the no57_blue color resource.
        normalItemView.setTextDefaultColor(0xff000000);
        normalItemView.setTextCheckedColor(mContext.getResources().getColor(R.color.no57_blue));
        return normalItemView;
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        title_text.setText(title);
    }

    /**
     * The body is empty, so calls to this have no effect.
     */
    public void setTitleTextVisible(boolean visible) {
    }
}
