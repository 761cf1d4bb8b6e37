/*
 * Supplies one PaiduiFragment per queue in the list given to setListbeans, passing the page
 * position and that queue's bean to newInstance.
 */
package com.bellator.haowawang.activity.home.paihao;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellator.haowawang.data.queue.QueueBean;

import java.util.List;

public class PaiduiPagerAdapter extends FragmentPagerAdapter {
    private String tag="PaiduiPagerAdapter";
    private Context context;
    private List<QueueBean.DataBean.ListBean> listbeans;
    public PaiduiPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context=context;
    }

    public void setListbeans(List<QueueBean.DataBean.ListBean> listbeans) {
        this.listbeans = listbeans;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the adapter can be attached before setListbeans is
        // called.
        return listbeans==null?0:listbeans.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes listbeans directly, so it must stay within the current list size.
        return PaiduiFragment.newInstance(position,listbeans.get(position));
    }
}
