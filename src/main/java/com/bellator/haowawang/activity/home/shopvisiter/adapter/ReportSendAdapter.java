/*
 * Pager adapter for two fixed tabs: getItem builds a ReportReadNestFragment for position 0 or 1,
 * and getTabView inflates a custom tab label holding the matching title.
 */
package com.bellator.haowawang.activity.home.shopvisiter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.ReportReadNestFragment;

//v4包下的
public class ReportSendAdapter extends FragmentPagerAdapter {
    /**
     * Must equal tabTitles.length, because getTabView indexes that array with the positions the
     * pager reports.
     */
    private final int PAGE_COUNT = 2;
    private String[] tabTitles = new String[]{"我收到的", "我发出的"};
    private Context context;

    public ReportSendAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment yet for the
     * position.
     */
    @Override
    public Fragment getItem(int position) {
        //得到每个position对应的fragment
        return ReportReadNestFragment.newInstance(position);
    }

    /**
     * The empty body skips the base class's detach, so a page's fragment stays attached after it
     * leaves the pager's range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /**
     * Any position outside 0..1 throws ArrayIndexOutOfBoundsException from tabTitles.
     */
    public View getTabView(int position) {
        View v;
        v = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView tv_tab_title = (TextView) v.findViewById(R.id.tv_tab_title);
        tv_tab_title.setText(tabTitles[position]);
        return v;
    }
}
