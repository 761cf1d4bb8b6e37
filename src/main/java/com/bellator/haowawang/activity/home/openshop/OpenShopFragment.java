/*
 * Shows one page of child shop categories as tappable tags and reports a tapped category to its
 * host, ApplyOpenShopActivity. newInstance packs the list and the page position into the
 * arguments, and onCreate keeps a reference to the host. onCreateView reads the list back, binds
 * it to a TagFlowLayout limited to one selection, and forwards each tag click to the host's
 * setOnlyOneChoosed. The host can then call clearChoosed or getSelectedCount on the page. The
 * lifecycle overrides only log the stored position.
 */
package com.bellator.haowawang.activity.home.openshop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.BaseFragment;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.view.flowlayout.FlowLayout;
import com.bellator.haowawang.view.flowlayout.TagAdapter;
import com.bellator.haowawang.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class OpenShopFragment extends BaseFragment {
    private ApplyOpenShopActivity activity;
    private TagFlowLayout mTagFlowLayout;
    private TagAdapter<ChildCategoryBean.DataBean.ChildrenBean> mChildTagAdapter;
    private String tag = OpenShopFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the fragment is attached to an ApplyOpenShopActivity. The tag
        // click handler relies on this reference.
        activity = (ApplyOpenShopActivity) getActivity();
        LogUtil.e(tag, "onCreate:" + getArguments().getInt("extra_position"));
    }

    public static OpenShopFragment newInstance(List<ChildCategoryBean.DataBean.ChildrenBean> childrens, int pos) {
        OpenShopFragment mOpenShopFragment = new OpenShopFragment();
        Bundle args = new Bundle();
        // The list must be a Serializable implementation such as ArrayList, otherwise this cast
        // throws ClassCastException. onCreateView casts the same object back to a List.
        args.putSerializable("extra_shopcategory_list", (Serializable) childrens);
        args.putInt("extra_position", pos);
        mOpenShopFragment.setArguments(args);
        return mOpenShopFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<ChildCategoryBean.DataBean.ChildrenBean> childrens = (List<ChildCategoryBean.DataBean.ChildrenBean>) getArguments().getSerializable("extra_shopcategory_list");
        LogUtil.e(tag, "onCreateView:" + getArguments().getInt("extra_position"));
        View view = inflater.inflate(R.layout.fragment_openshop, container, false);
        mTagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tag_openshop);
        // Each tag is a freshly inflated TextView from tag_open_shop that shows the child's name.
        mChildTagAdapter = new TagAdapter<ChildCategoryBean.DataBean.ChildrenBean>(childrens) {
            @Override
            public View getView(FlowLayout parent, int position, ChildCategoryBean.DataBean.ChildrenBean mChildrenBean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_open_shop,
                        mTagFlowLayout, false);
                tv.setText(mChildrenBean.getName());
                return tv;
            }
        };
        mTagFlowLayout.setAdapter(mChildTagAdapter);
        mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position,
                                      FlowLayout parent) {
                // The clicked child is looked up by position in the same list that was given to
                // the adapter, so the positions line up.
                activity.setOnlyOneChoosed(childrens.get(position));
                return false;
            }
        });
        mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

            }
        });
        // At most one tag on this page can be selected at a time.
        mTagFlowLayout.setMaxSelectCount(1);
        return view;
    }

    /**
     * The null check covers calls made before onCreateView has built the adapter, in which case
     * nothing happens. Otherwise setSelectedList is called with no positions.
     */
    public void clearChoosed() {
        if (mChildTagAdapter != null) {
            LogUtil.e(tag, "clearChoosed:" + getArguments().getInt("extra_position"));
            mChildTagAdapter.setSelectedList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.e(tag, "onDestroyView:" + getArguments().getInt("extra_position"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(tag, "onDestroy:" + getArguments().getInt("extra_position"));
    }

    /**
     * Unlike clearChoosed, this has no guard. It needs onCreateView to have run, because
     * mTagFlowLayout is set only there.
     */
    public int getSelectedCount() {
        return mTagFlowLayout.getSelectedList().size();
    }
}
