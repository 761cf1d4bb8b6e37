/*
 * Holds a fixed catalogue of app entries, each a display name plus a drawable resource, and hands
 * them out as lists. The constructor fills the three supply entries. getInstance lazily creates
 * one shared instance kept in a static field. getSupplyApply and getMyApply each build a fresh
 * ArrayList from the fields in a fixed order.
 */
package com.bellator.haowawang.activity.home.apply;

import com.bellator.haowawang.R;

import java.util.ArrayList;

public class ApplyBean {
    private MyApplyBean myApplyBean1;
    private MyApplyBean myApplyBean2;
    private MyApplyBean myApplyBean3;
    private MyApplyBean chongzhimanjian;
    private MyApplyBean huiyuanguanli;
    private MyApplyBean huodongzhanshi;
    private MyApplyBean jifengshangcheng;
    private MyApplyBean jieriyingxiao;
    private MyApplyBean fengxiaofanli;
    private MyApplyBean supplyApplyBean1;
    private MyApplyBean supplyApplyBean2;
    private MyApplyBean supplyApplyBean3;

    private MyApplyBean duanxinyingxiao;
    private MyApplyBean weixinxiaochengxu;
    private MyApplyBean fahongbao;
    private MyApplyBean daijinquan;
    private MyApplyBean chongzhihuodong;
    /**
     * Shared instance, created by the first getInstance call and then reused. The constructor
     * stays public, so other instances can also be made, and each fills its own supply entries.
     */
    public static ApplyBean mApplyBean;
    String[] items = new String[]{"总部管理员", "门店管理员", "单店", "财务", "服务员&收银员", "库管", "品牌商", "品牌门店", "好哇代理", "供货商"};

    public static ApplyBean getInstance() {
        if (mApplyBean == null) {
            mApplyBean = new ApplyBean();
        }
        return mApplyBean;
    }

    public ApplyBean() {
        initHotData();
    }

    /**
     * Builds the three supply entries; each pairs a display name with a drawable resource id
     * passed through setImgUrl.
     */
    private void initHotData() {
        supplyApplyBean1 = new MyApplyBean();
        supplyApplyBean1.setApplyName("采购订货");
        supplyApplyBean1.setImgUrl(R.drawable.apply_caigou);
        supplyApplyBean2 = new MyApplyBean();
        supplyApplyBean2.setApplyName("资金清算");
        supplyApplyBean2.setImgUrl(R.drawable.apply_zijin);
        supplyApplyBean3 = new MyApplyBean();
        supplyApplyBean3.setApplyName("直播培训");
        supplyApplyBean3.setImgUrl(R.drawable.apply_zhibo);
    }

    /**
     * Builds a new list on each call, holding the same three entry objects in the order
     * initHotData creates them, so a change to one entry shows in every returned list.
     */
    public ArrayList<MyApplyBean> getSupplyApply() {
        ArrayList<MyApplyBean> myApplyBeanList = new ArrayList<>();
        myApplyBeanList.add(supplyApplyBean1);
        myApplyBeanList.add(supplyApplyBean2);
        myApplyBeanList.add(supplyApplyBean3);
        return myApplyBeanList;
    }

    /**
     * Builds a new list of the six marketing fields in declaration order, holding whatever each
     * field references at call time.
     */
    public ArrayList<MyApplyBean> getMyApply() {
        ArrayList<MyApplyBean> myApplyBeanList = new ArrayList<>();
        myApplyBeanList.add(chongzhimanjian);
        myApplyBeanList.add(huiyuanguanli);
        myApplyBeanList.add(huodongzhanshi);
        myApplyBeanList.add(jifengshangcheng);
        myApplyBeanList.add(jieriyingxiao);
        myApplyBeanList.add(fengxiaofanli);
        return myApplyBeanList;
    }
}
