/*
 * Builds one pager page per top-level category, each page an OpenShopFragment made from that
 * category's children and its position. The tab titles are the category names.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;

import java.util.List;

public class ApplyOpenShopAdapter extends FragmentPagerAdapter {
    private List<ChildCategoryBean.DataBean> mShopCategoryDatas;

    public ApplyOpenShopAdapter(FragmentManager fm, List<ChildCategoryBean.DataBean> mShopCategoryDatas) {
        super(fm);
        this.mShopCategoryDatas = mShopCategoryDatas;
    }

    @Override
    public Fragment getItem(int position) {
        return OpenShopFragment.newInstance(mShopCategoryDatas.get(position).getChildren(),position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the ViewPager and tabs show nothing.
        return mShopCategoryDatas == null ? 0 : mShopCategoryDatas.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mShopCategoryDatas.get(position).getName();
    }

}
