/*
 * Loads the shop operating categories and shows each top-level category as a tab page of its
 * children. After the protocol box is ticked and at least one child is selected, it moves on to
 * OpenShopInfoActivity. initData fetches the categories; on success dealShopCategorys builds the
 * pager and tabs, and on failure a retry button runs initData again. The public selection methods
 * work on mShopCategoryDatas, the same list the pages are built from, through each child's choosed
 * flag. setOnlyOneChoosed records the picked child and clears the picks on every other page. The
 * title-bar action opens MerchantBindActivity, and the protocol link opens WebViewTextActivity.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.WebViewTextActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.util.CollectionUtils;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtilUsage;
import com.bellator.haowawang.util.okhttp3.RetrofitListener;

import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 申请开店
 */
public class ApplyOpenShopActivity extends BaseActivity {
    @InjectView(id = R.id.title_text)
    TextView title_text;
    @InjectView(id = R.id.iv_titlebar_left)
    ImageView iv_titlebar_left;
    @InjectView(id = R.id.tv_titlebar_right)
    TextView tv_titlebar_right;
    @InjectView(id = R.id.tv_loading)
    TextView tv_loading;
    @InjectView(id = R.id.bt_retry)
    Button bt_retry;
    @InjectView(id = R.id.liner_data_empty)
    LinearLayout liner_data_empty;
    @InjectView(id = R.id.liner_loading)
    LinearLayout liner_loading;
    @InjectView(id = R.id.bt_next)
    Button bt_next;
    /**
     * 协议
     */
    @InjectView(id = R.id.tv_protocol)
    TextView tv_protocol;
    @InjectView(id = R.id.mViewPagerCategory)
    ViewPager mViewPagerCategory;
    @InjectView(id = R.id.mTabCategory)
    TabLayout mTabCategory;
    @InjectView(id = R.id.ck_agree_protocol)
    CheckBox ck_agree_protocol;
    private String tag = "ApplyOpenShopActivity";
    /**
     * This stays null until the first successful load, so clearSelected, getSelectedChildrenBean
     * and setSelectedChildrenBean may only be called after dealShopCategorys has run.
     */
    private List<ChildCategoryBean.DataBean> mShopCategoryDatas;
    /**
     * Only setOnlyOneChoosed sets this. nextStep sends its industry value to the next screen.
     */
    private ChildCategoryBean.DataBean.ChildrenBean selectedChild;

    /**
     * override this method for setContentView();
     *
     * @return content layout id
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_apply_openshop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        showViewVisible(liner_loading, true);
        OkHttpUtilUsage.getOperateCategory(ApplyOpenShopActivity.this, new RetrofitListener<ChildCategoryBean>() {
            @Override
            public void onSuccess(final ChildCategoryBean data) {
                // Both callbacks are posted through handler so the view changes below run there
                // rather than in the network callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When isResult() is false, the server's message is shown and the retry
                        // button appears, just as for a transport error.
                        if (data.isResult()) {
                            dealShopCategorys(data.getData());
                        } else {
                            dealShopCategoryError(data.getMsg());
                        }
                    }
                });
            }

            @Override
            public void onError(final String description) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dealShopCategoryError(description);
                    }
                });
            }
        });
    }

    private void dealShopCategoryError(String error) {
        showViewVisible(liner_loading, false);
        showViewVisible(bt_retry, true);
        // The listener is set again on each failure. A retry runs initData, which shows the
        // loading overlay, while the button stays visible until a success hides it.
        bt_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        ToastUtil.showToast(ApplyOpenShopActivity.this, error);
    }

    private void dealShopCategorys(List<ChildCategoryBean.DataBean> data) {
        showViewVisible(bt_retry, false);
        showViewVisible(liner_loading, false);
        mShopCategoryDatas = data;
        ApplyOpenShopAdapter mApplyOpenShopAdapter = new ApplyOpenShopAdapter(getSupportFragmentManager(), data);
        // Setting the limit to the page count keeps every page's fragment alive. For example, with
        // 4 categories the limit is 4, so nextStep and setOnlyOneChoosed can reach the selections
        // on all pages.
        mViewPagerCategory.setOffscreenPageLimit(data.size());
        mViewPagerCategory.setAdapter(mApplyOpenShopAdapter);
        // The tab labels come from ApplyOpenShopAdapter.getPageTitle, which uses each category's
        // name.
        mTabCategory.setupWithViewPager(mViewPagerCategory);
    }

    private void initView() {
        title_text.setText("申请开店");
        iv_titlebar_left.setImageResource(R.drawable.dx2_back);
        iv_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_titlebar_right.setText("加入已有");
        tv_titlebar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //加入已有
                startActivity(new Intent(mContext, MerchantBindActivity.class));
            }
        });
        bt_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        // setFlags replaces all of the paint's flags, so anti-aliasing has to be switched back on
        // after underlining.
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol.getPaint().setAntiAlias(true);
        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WebViewTextActivity.class));
            }
        });
    }

    private void nextStep() {
        if (!ck_agree_protocol.isChecked()) {
            ToastUtil.showToast(mContext, R.string.protocol_unread);
        } else {//是否选择了店铺
            int countAll = 0;
            // The adapter check makes a tap before the data has loaded count 0, which leads to the
            // selected_shop_kind toast.
            for (int i = 0; mViewPagerCategory.getAdapter() != null && i < mViewPagerCategory.getAdapter().getCount(); i++) {
                // instantiateItem returns the fragment the manager already holds for that page and
                // creates one through getItem only when none exists.
                OpenShopFragment mOpenShopFragment = (OpenShopFragment) mViewPagerCategory.getAdapter().instantiateItem(mViewPagerCategory, i);
                if (mOpenShopFragment != null) {
                    countAll += mOpenShopFragment.getSelectedCount();
                }
            }
            LogUtil.e(tag, "countAll:" + countAll);
            if (countAll <= 0) {
                ToastUtil.showToast(mContext, R.string.selected_shop_kind);
            } else {
                //跳转到填写公司信息页
                startActivity(new Intent(mContext, OpenShopInfoActivity.class).putExtra("operate_category_id", selectedChild.getIndustry()));
            }
        }
    }

    /**
     * 设置店铺 只能选择一种类型的店铺
     */
    public void setOnlyOneChoosed(ChildCategoryBean.DataBean.ChildrenBean selectedChild) {
        this.selectedChild = selectedChild;
        // The adapter must already be set, meaning the categories have loaded. The current page is
        // skipped so the pick just made there survives.
        for (int i = 0; i < mViewPagerCategory.getAdapter().getCount(); i++) {
            if (i != mViewPagerCategory.getCurrentItem()) {
                OpenShopFragment mOpenShopFragment = (OpenShopFragment) mViewPagerCategory.getAdapter().instantiateItem(mViewPagerCategory, i);
                if (mOpenShopFragment != null) {
                    mOpenShopFragment.clearChoosed();
                }
            }
        }
    }

    /**
     * 清空选择
     */
    public void clearSelected() {
        // Only the choosed flags change; nothing in this method redraws the pages.
        for (ChildCategoryBean.DataBean bean : mShopCategoryDatas) {
            List<ChildCategoryBean.DataBean.ChildrenBean> mChildrenBean = bean.getChildren();
            for (ChildCategoryBean.DataBean.ChildrenBean children : mChildrenBean) {
                children.setChoosed(false);
            }
        }
    }

    /**
     * Scans the categories in order and returns the first child whose flag is set. If none is set,
     * it falls back to the first child of the first category, which therefore must have at least
     * one child. For example, with nothing chosen and categories [X{a,b}, Y{c}], it returns a.
     */
    public ChildCategoryBean.DataBean.ChildrenBean getSelectedChildrenBean() {
        ChildCategoryBean.DataBean.ChildrenBean mChildrenBean;
        for (ChildCategoryBean.DataBean bean : mShopCategoryDatas) {
            List<ChildCategoryBean.DataBean.ChildrenBean> mChildrens = bean.getChildren();
            for (ChildCategoryBean.DataBean.ChildrenBean childrenBean : mChildrens) {
                if (childrenBean.isChoosed()) {
                    return childrenBean;
                }
            }
        }

        if (CollectionUtils.isEmpty(mShopCategoryDatas)) {
            mChildrenBean = null;
        } else {
            mChildrenBean = mShopCategoryDatas.get(0).getChildren().get(0);
        }
        return mChildrenBean;
    }

    /**
     * Flips the flag on every child whose id equals child_id, across all categories, so calling it
     * twice with the same id restores the old state. child_id must not be null.
     */
    public void setSelectedChildrenBean(String child_id) {
        for (ChildCategoryBean.DataBean bean : mShopCategoryDatas) {
            List<ChildCategoryBean.DataBean.ChildrenBean> mChildrens = bean.getChildren();
            for (ChildCategoryBean.DataBean.ChildrenBean childrenBean : mChildrens) {
                if (child_id.equals(childrenBean.getId())) {
                    childrenBean.setChoosed(!childrenBean.isChoosed());
                }
            }
        }
    }
}
