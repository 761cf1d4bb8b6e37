/*
 * Builds one checkable wrapper per adapter item and tracks the checked positions in mSelectedView.
 * setAdapter and each adapter data change clear that set and rebuild all children, then re-check
 * only the adapter's pre-checked positions. Clicks go through doSelect, which applies the
 * mSelectedMax limit, and then reach the optional tag-click listener. The select listener receives
 * a copy of the set after each change.
 */
package com.bellator.haowawang.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：由 TagAdapter 提供标签，点击标签切换选中状态，可限制最多选中个数
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    /** 最多选中个数，-1 不限制 */
    private int mSelectedMax = -1;
    /**
     * Children are added in adapter order, so an entry here is both the adapter position and the
     * getChildAt index.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registers this layout so setSelectedList or notifyDataChanged on the adapter triggers
        // onChanged. A null adapter fails here.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        // Selections made by clicks are dropped here; only the adapter's pre-checked positions
        // come back in changeAdapter.
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Old children and their click listeners are discarded before the new ones are created.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagViewContainer = wrapTag(tagView);
            addView(tagViewContainer);
            // A pre-checked position at or beyond getCount has no child, so it is never matched
            // here.
            if (preChecked.contains(i)) {
                tagViewContainer.setChecked(true);
                mSelectedView.add(i);
            }
            final int position = i;
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before the click listener runs, so that listener sees
                    // the updated check state.
                    doSelect(tagViewContainer, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagViewContainer, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    /**
     * 最多选中个数（-1 不限）；已选个数超过新上限时清空已选
     */
    public void setMaxSelectCount(int count) {
        // Shrinking the limit below the current selection clears it entirely rather than trimming
        // it. With positions {1,4,6} checked and a new limit of 2, all three are unchecked. A zero
        // or negative count leaves the selection alone, and doSelect treats it as no limit.
        if (count > 0 && mSelectedView.size() > count) {
            for (Integer pos : mSelectedView) {
                ((TagView) getChildAt(pos)).setChecked(false);
            }
            mSelectedView.clear();
        }
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the layout's own set.
        return new HashSet<>(mSelectedView);
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            // Single choice: with a limit of 1 and one tag already checked, clicking another tag
            // moves the check instead of being refused.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                // 单选：取消之前的选中，选中当前
                Integer preIndex = mSelectedView.iterator().next();
                ((TagView) getChildAt(preIndex)).setChecked(false);
                mSelectedView.remove(preIndex);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                // The limit is reached, for example limit 3 with three tags checked. The click is
                // ignored and the select listener is not called.
                return;
            }
            child.setChecked(true);
            mSelectedView.add(position);
        } else {
            // Unchecking is never limited.
            child.setChecked(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // Sent only when the selection actually changed, as a fresh copy.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }
}
