/*
 * Sets up a test screen with four tabs. Each tab is a ViewpagerFragment with a "position" argument
 * from 0 to 3. The fragments are added to a HomePagerAdapter with fixed titles, the adapter is set
 * on the ViewPager, and then the TabLayout is linked to that pager.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bellator.haowawang.R;

public class ViewPagerActivity extends FragmentActivity {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Needs both views found first, since setTabs uses them directly.
        setTabs();

    }

    private void setTabs() {

        HomePagerAdapter homePagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

        ViewpagerFragment one = new ViewpagerFragment();
        Bundle bdOne= new Bundle();
        // Each fragment receives its index through its arguments, so it can be recreated with the
        // same index.
        bdOne.putInt("position",0);
        one.setArguments(bdOne);

        ViewpagerFragment two = new ViewpagerFragment();
        Bundle bdTwo= new Bundle();
        bdTwo.putInt("position",1);
        two.setArguments(bdTwo);

        ViewpagerFragment three = new ViewpagerFragment();
        Bundle bdThree= new Bundle();
        bdThree.putInt("position",2);
        three.setArguments(bdThree);

        ViewpagerFragment four = new ViewpagerFragment();
        Bundle bdFour= new Bundle();
        bdFour.putInt("position",3);
        four.setArguments(bdFour);

        homePagerAdapter.addTab(one, "tab1");
        homePagerAdapter.addTab(two, "tab2");
        homePagerAdapter.addTab(three, "tab3");
        homePagerAdapter.addTab(four, "tab4");

        viewPager.setAdapter(homePagerAdapter);
        // Called after setAdapter, so the TabLayout builds its tabs from an adapter that is
        // already set.
        tabLayout.setupWithViewPager(viewPager);

    }
}
