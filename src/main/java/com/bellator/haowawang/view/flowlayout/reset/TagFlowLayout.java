/*
 * Renders one checkable wrapper per adapter item and keeps no selection state of its own. Each
 * rebuild takes the initial check state from the adapter's checkSelected. Each click flips the
 * wrapper and reports the position and inner tag view to the adapter's onSelected or unSelected.
 * Any adapter data change rebuilds all children.
 */
package com.bellator.haowawang.view.flowlayout.reset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bellator.haowawang.view.flowlayout.FlowLayout;

/**
 * 标签流式布局（选中状态保存在 TagAdapter 的数据里）：点击标签切换选中，并通知适配器
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        final TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagViewContainer = wrapTag(tagView);
            addView(tagViewContainer);
            // The state is read for each position on every rebuild, so after onChanged the
            // adapter's data decides what appears checked.
            tagViewContainer.setChecked(adapter.checkSelected(i));
            final int position = i;
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper is flipped before the adapter is told, so the adapter sees the
                    // new state. No count limit applies here.
                    if (tagViewContainer.isChecked()) {
                        tagViewContainer.setChecked(false);
                        adapter.unSelected(position, tagViewContainer.getTagView());
                    } else {
                        tagViewContainer.setChecked(true);
                        adapter.onSelected(position, tagViewContainer.getTagView());
                    }
                }
            });
        }
    }
}
