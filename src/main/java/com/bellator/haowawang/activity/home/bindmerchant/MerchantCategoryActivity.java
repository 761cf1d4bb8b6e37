/*
 * Offers a two-pane picker for business categories. The left list shows main categories; the right
 * sticky-header grid shows every child category, flattened into one list and sorted with
 * PinyinComparatorUtil. Tapping a main category scrolls the grid to its first matching child, and
 * a change of sticky header highlights the matching main category. Tapping a child returns its id
 * and name with RESULT_OK and closes the screen. Categories are fetched on create and again on
 * retry; the reply arrives in categoryResponse through the "merchant_category_event" event, and an
 * empty reply swaps the content for the retry view.
 */
package com.bellator.haowawang.activity.home.bindmerchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantChildCategoryAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.adapter.MerchantMainCategoryAdapter;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.MainCategoryBean;
import com.bellator.haowawang.imsdk.util.PinyinComparatorUtil;
import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;
import com.bellator.haowawang.task.CommonTask;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.TokenMap;
import com.bellator.haowawang.view.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class MerchantCategoryActivity extends BaseActivity implements View.OnClickListener {

    // 网络重试
    private LinearLayout request_retry;
    private LinearLayout category_ll;
    private ListView main_category_lv;//主分类
    private StickyGridHeadersGridView child_category_gv;//子分类
    /**
     * This list and mShopCategoryDatas are handed to the adapters once and then refilled in place,
     * so the adapters always see the current data.
     */
    private ArrayList<MainCategoryBean> mainTypeList = new ArrayList();
    private PinyinComparatorUtil pinyinComparator;
    private MerchantMainCategoryAdapter mainAdapter;// 主类adapter
    private MerchantChildCategoryAdapter childAdapter;// 子类adapter

    private ArrayList<ChildCategoryBean.DataBean.ChildrenBean> mShopCategoryDatas = new ArrayList();//分类信息集合

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_merchant_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The adapters are set up before the fetch, so dealShopCategorys only needs to refill
        // their lists and refresh.
        initData();
        getOperateCategory();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 填充主类
        mainAdapter = new MerchantMainCategoryAdapter(mContext, mainTypeList);
        main_category_lv.setAdapter(mainAdapter);

        // 填充子类
        childAdapter = new MerchantChildCategoryAdapter(mContext, mShopCategoryDatas);
        child_category_gv.setAdapter(childAdapter);

        main_category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Exactly one main item ends up selected: the one tapped.
                for (int i = 0; i < mainTypeList.size(); i++) {
                    mainTypeList.get(i).setSelected(position == i);
                }
                mainAdapter.notifyDataSetChanged();

                // Scrolls to the first child in grid order whose pid matches. If none matches, the
                // grid does not move.
                for (int i = 0, j = mShopCategoryDatas.size(); i < j; i++) {
                    if (mShopCategoryDatas.get(i).getPid().equals(mainTypeList.get(position).getPid())) {
                        child_category_gv.setSelection(i);
                        break;
                    }
                }

            }
        });

        child_category_gv.setOnStickyHeaderChangedListener(new OnStickyHeaderChangedListener() {

            @Override
            public void onStickyHeaderChanged(View view, View header, int itemPosition, long headerId) {

                // Marks as selected the main item whose pid matches the child at the item position
                // reported with the new header.
                String pid = mShopCategoryDatas.get(itemPosition).getPid();
                for (int i = 0; i < mainTypeList.size(); i++) {
                    mainTypeList.get(i).setSelected(pid.equals(mainTypeList.get(i).getPid()));
                }
                mainAdapter.notifyDataSetChanged();
            }
        });
        //点击子分类
        child_category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions index mShopCategoryDatas directly, because the child adapter was
                // built on that same list.
                ChildCategoryBean.DataBean.ChildrenBean childrenBean = mShopCategoryDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("operate_category_id", childrenBean.getId());
                intent.putExtra("operate_category_name", childrenBean.getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化 View
     */
    private void initView() {
        //左边的标题
        main_category_lv = (ListView) findViewById(R.id.main_category_lv);
        //子分类
        child_category_gv = (StickyGridHeadersGridView) findViewById(R.id.child_category_gv);
        //请求重试
        request_retry = (LinearLayout) findViewById(R.id.request_retry);
        request_retry.setOnClickListener(this);
        //主布局
        category_ll = (LinearLayout) findViewById(R.id.category_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.request_retry:// 网络重试
                getOperateCategory();
                break;
            default:
                break;
        }
    }

    //获取经营分类
    private void getOperateCategory() {
        // The event name must match the @OnEvent name on categoryResponse; changing one without
        // the other means the reply is never handled.
        CommonTask.getMerchantCategory("merchant_category_event",
                "https://merchant-api.example/hxe_cashier/Merchant/getOperateCategory"
                , new TokenMap(mContext), mContext, true, null);
    }

    /**
     * 获取经营分类回调函数
     */
    @OnEvent(name = "merchant_category_event", onBefore = false, ui = true)
    public void categoryResponse(String result) {
        // A null or empty reply hides the content and shows the retry view, whose click fetches
        // again.
        if (!TextUtils.isEmpty(result)) {
            ChildCategoryBean mBaseBean = FastJsonUtil.model(result, ChildCategoryBean.class);
            dealShopCategorys(mBaseBean.getData());
        } else {
            category_ll.setVisibility(View.GONE);
            request_retry.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 分类的处理
     */
    private void dealShopCategorys(List<ChildCategoryBean.DataBean> data) {
        // Both lists are cleared first, so a retry or a repeated reply does not add duplicates.
        mainTypeList.clear();
        mShopCategoryDatas.clear();
        List<ChildCategoryBean.DataBean.ChildrenBean> children;
        ChildCategoryBean.DataBean bean;
        for (int i = 0, j = data.size(); i < j; i++) {
            bean = data.get(i);
            MainCategoryBean mainCategoryBean = new MainCategoryBean();
            // The first main category starts out selected, matching the top of the grid before any
            // scrolling.
            if (i == 0) {
                mainCategoryBean.setSelected(true);
            }
            mainCategoryBean.setMainName(bean.getName());
            mainCategoryBean.setPid(bean.getId());
            mainTypeList.add(mainCategoryBean);
            //子菜单
            children = bean.getChildren();
            for (ChildCategoryBean.DataBean.ChildrenBean childBean : children) {
                // Each child is stamped with its parent's id and name before it joins the flat
                // list.
                childBean.setParent_id(bean.getId());
                childBean.setParent_name(bean.getName());
                mShopCategoryDatas.add(childBean);
            }
        }
        pinyinComparator = new PinyinComparatorUtil();
        // 根据a-z进行排序源数据
        Collections.sort(mShopCategoryDatas, pinyinComparator);

        // Setting the adapter again makes the grid rebuild its items from the refilled, sorted
        // list.
        child_category_gv.setAdapter(childAdapter);
        mainAdapter.notifyDataSetChanged();

        // Reverses the failure state: the content is shown and the retry view hidden.
        category_ll.setVisibility(View.VISIBLE);
        request_retry.setVisibility(View.GONE);

    }
}
