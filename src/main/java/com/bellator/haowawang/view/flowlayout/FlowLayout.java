/*
 * A ViewGroup that places children left to right and starts a new row when the next child would
 * pass the right padding edge. onMeasure and onLayout use the same wrapping rule and both include
 * margins, so the height measured for the rows matches where children are actually placed. The
 * layout-params overrides guarantee every child has MarginLayoutParams for those casts. TagView
 * and wrapTag wrap a tag view in a checkable frame whose checked state the tag copies.
 */
package com.bellator.haowawang.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, and every child sits on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Each child is measured against the full parent specs with nothing counted as used,
            // so a single child may take up to the whole width.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check puts a child wider than the row alone on its own row,
            // instead of leaving an empty row. For example, with a limit of 300, widths of 120,
            // 120 and 100 give rows of 240 and 100.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The widest row plus padding. The last row, still open when the loop ends, is added here.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width is kept as given, even if the rows are narrower. Otherwise the widest
        // row is fitted to the spec.
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, which is the same limit onMeasure used when the width
        // was exact.
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // left > getPaddingLeft() mirrors lineWidth > 0 in onMeasure, so both passes break
            // rows at the same children.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            // The child is placed inside its margin box at its measured size, and the next child
            // starts after the whole box.
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Inflated children get MarginLayoutParams read from their XML attributes, so layout_margin
     * values take effect.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added, so the casts in onMeasure and
        // onLayout hold.
        return p instanceof MarginLayoutParams;
    }

    /**
     * 标签外壳：可选中，把选中状态传给里面的标签控件（标签控件复制父控件状态），便于用 selector 显示选中样式
     */
    protected static class TagView extends FrameLayout implements Checkable {

        /**
         * The single state added to the drawable state while the view is checked.
         */
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean mChecked;

        public TagView(Context context) {
            super(context);
        }

        /**
         * After wrapTag this is the wrapped tag view.
         */
        public View getTagView() {
            return getChildAt(0);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved so the checked state fits into the array from super
            // without growing it.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // The drawable state is rebuilt only when the value changes. The copied state then
            // reaches the inner tag on that refresh.
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }

    /**
     * 把标签控件包进 TagView；标签的外边距移到 TagView 上
     */
    protected TagView wrapTag(View tagView) {
        TagView tagViewContainer = new TagView(getContext());
        // The tag takes its pressed and checked states from the TagView, so its selectors react
        // when the wrapper is checked.
        tagView.setDuplicateParentStateEnabled(true);
        LayoutParams tagParams = tagView.getLayoutParams();
        MarginLayoutParams containerParams;
        if (tagParams instanceof MarginLayoutParams) {
            containerParams = new MarginLayoutParams((MarginLayoutParams) tagParams);
        } else if (tagParams != null) {
            containerParams = new MarginLayoutParams(tagParams);
        } else {
            containerParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Fixed pixel sizes are kept for the inner view. MATCH_PARENT and WRAP_CONTENT, both
        // negative, become WRAP_CONTENT.
        int w = tagParams != null && tagParams.width >= 0 ? tagParams.width : LayoutParams.WRAP_CONTENT;
        int h = tagParams != null && tagParams.height >= 0 ? tagParams.height : LayoutParams.WRAP_CONTENT;
        tagViewContainer.addView(tagView, new FrameLayout.LayoutParams(w, h));
        // The copied margins stay on the container, but its size is always WRAP_CONTENT, so it
        // fits whatever size the inner tag has.
        containerParams.width = LayoutParams.WRAP_CONTENT;
        containerParams.height = LayoutParams.WRAP_CONTENT;
        tagViewContainer.setLayoutParams(containerParams);
        return tagViewContainer;
    }
}
