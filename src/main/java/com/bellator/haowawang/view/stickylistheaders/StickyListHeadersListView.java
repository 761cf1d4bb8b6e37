/*
 * Shows a ListView whose rows are grouped by header id, with the current group's header pinned at
 * the top. When the adapter is a StickyListHeadersAdapter, AdapterWrapper puts each row in a
 * WrapperView, and the first row of each group also gets its header view. After every layout pass
 * and scroll change, updateSticky takes the first visible adapter position, binds a separate
 * header view for it through getHeaderView, measures it, and works out how far the next group's
 * header pushes it up. dispatchDraw then draws the list and paints that header over it. The four
 * sticky fields are shared state, and clearSticky resets them when the adapter changes or the data
 * is invalidated.
 */
package com.bellator.haowawang.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;

/**
 * 带分组标题的ListView：适配器为 StickyListHeadersAdapter 时，每组第一个条目上方显示该组标题，
 * 列表顶部固定显示当前组的标题（下一组标题到达时把它顶上去）。位置与普通ListView一致。
 */
public class StickyListHeadersListView extends ListView {

    /**
     * Set only when setAdapter receives a StickyListHeadersAdapter; while it is null, updateSticky
     * returns at once and nothing sticky is drawn.
     */
    private StickyListHeadersAdapter mStickyAdapter;
    private boolean mAreHeadersSticky = true;
    private boolean mDrawingListUnderStickyHeader = true;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;

    /** 顶部固定标题的控件、所属数据位置、组id、纵向偏移（被下一组顶起时为负） */
    private View mStickyHeader;
    /**
     * A value of -1 means no row is bound; shouldDrawSticky then returns false, and the next
     * updateSticky binds the header content again.
     */
    private int mStickyPosition = -1;
    /**
     * Boxed so that null can mean no group seen yet, which makes the first updateSticky count as a
     * change and call the listener.
     */
    private Long mStickyHeaderId;
    private int mStickyOffset;

    /** 数据变化后重新绑定固定标题的内容 */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The header view is kept so it can be passed back as convertView, but its content is
            // bound again on the next updateSticky even if the group is the same.
            mStickyPosition = -1;
        }

        @Override
        public void onInvalidated() {
            // The header view is also dropped here, so the adapter is asked for a fresh one.
            clearSticky();
        }
    };

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Cleared first so a header bound from the old adapter is never drawn against positions of
        // the new one.
        clearSticky();
        if (mStickyAdapter != null) {
            // Stops the old adapter from resetting sticky state after it has been replaced.
            mStickyAdapter.unregisterDataSetObserver(mDataObserver);
        }
        if (adapter instanceof StickyListHeadersAdapter) {
            mStickyAdapter = (StickyListHeadersAdapter) adapter;
            mStickyAdapter.registerDataSetObserver(mDataObserver);
            // The ListView itself sees only the wrapper; AdapterWrapper forwards observer
            // registration, so the ListView's observer also ends up on the same delegate as
            // mDataObserver.
            super.setAdapter(new AdapterWrapper(mStickyAdapter));
        } else {
            mStickyAdapter = null;
            // A plain adapter behaves like an ordinary ListView, because mStickyAdapter stays
            // null.
            super.setAdapter(adapter);
        }
    }

    /**
     * Affects drawing only; updateSticky and the listener still run when this is false.
     */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        invalidate();
    }

    /**
     * false 时列表内容不画到固定标题下面（在标题下沿裁剪）
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        invalidate();
    }

    /**
     * The listener is called only when the group id of the first visible row changes, not on every
     * scroll.
     */
    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    private void clearSticky() {
        mStickyHeader = null;
        mStickyPosition = -1;
        mStickyHeaderId = null;
        mStickyOffset = 0;
    }

    @Override
    protected void layoutChildren() {
        // Must run first: updateSticky reads child tops that only this layout pass sets.
        super.layoutChildren();
        updateSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    /**
     * Only the first row of a group has mHeader set, so this tells whether a row starts a new
     * group.
     */
    private static boolean hasHeader(View child) {
        return child instanceof WrapperView && ((WrapperView) child).mHeader != null;
    }

    /**
     * 根据第一个可见条目计算顶部固定标题，组变化时回调监听
     */
    private void updateSticky() {
        StickyListHeadersAdapter adapter = mStickyAdapter;
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // Converts a ListView position to an adapter position by skipping views added with
        // addHeaderView; with 2 such views and first visible position 5, adapterPos is 3.
        int adapterPos = getFirstVisiblePosition() - getHeaderViewsCount();
        // Covers the case where the top row is a list header or footer view; the bound header and
        // its id are kept, but nothing is drawn.
        if (adapterPos < 0 || adapterPos >= adapter.getCount()) {
            mStickyPosition = -1;
            return;
        }
        long headerId = adapter.getHeaderId(adapterPos);
        // mStickyHeaderId is unboxed here, so the values are compared, not references.
        boolean changed = mStickyHeaderId == null || mStickyHeaderId != headerId;
        // Binds again when the group changes, when there is no view yet, or when a different row
        // of the same group is at the top; passing mStickyHeader lets the adapter reuse it.
        if (changed || mStickyHeader == null || mStickyPosition != adapterPos) {
            View header = adapter.getHeaderView(adapterPos, mStickyHeader, this);
            // Gives measureSticky a height to read; WRAP_CONTENT leads to an unspecified height
            // spec.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mStickyHeader = header;
            mStickyPosition = adapterPos;
            measureSticky();
        }
        // 下一组的标题进入固定标题区域时，把固定标题往上顶
        int headerHeight = mStickyHeader.getMeasuredHeight();
        mStickyOffset = 0;
        // Starts at 1 because row 0's own header is handled by shouldDrawSticky; only the first
        // later row that starts a group matters.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (hasHeader(child)) {
                int limit = getPaddingTop() + headerHeight;
                if (child.getTop() < limit) {
                    // Example: padding top 0, header height 40, next group row top at 25 gives
                    // offset -15, so the pinned header is drawn 15 px higher.
                    mStickyOffset = child.getTop() - limit;
                }
                // Stops at the first group start even if it is below the limit, leaving the offset
                // at 0.
                break;
            }
        }
        // The id is stored only after the offset is set, so the listener sees the new header fully
        // bound.
        if (changed) {
            mStickyHeaderId = headerId;
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mStickyHeader, adapterPos, headerId);
            }
        }
    }

    private void measureSticky() {
        // Before the first layout getWidth is 0, so the measured width is used as a fallback.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        }
        ViewGroup.LayoutParams lp = mStickyHeader.getLayoutParams();
        // A positive fixed height is kept exactly; otherwise the header takes its own content
        // height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to the header's place.
        mStickyHeader.layout(0, 0, mStickyHeader.getMeasuredWidth(), mStickyHeader.getMeasuredHeight());
    }

    /**
     * 是否需要在顶部画固定标题：第一个可见条目的组标题已部分滚出，或第一个可见条目不是组的第一个
     */
    private boolean shouldDrawSticky() {
        if (!mAreHeadersSticky || mStickyAdapter == null || mStickyHeader == null || mStickyPosition < 0
                || getChildCount() == 0) {
            return false;
        }
        View first = getChildAt(0);
        // If the top row carries its own header and that header is still fully below the padding,
        // the header is already visible, so it is not drawn a second time.
        return !hasHeader(first) || first.getTop() < getPaddingTop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean drawSticky = shouldDrawSticky();
        if (drawSticky && !mDrawingListUnderStickyHeader) {
            // The offset is included, so as the header is pushed up, more of the list shows;
            // Math.max keeps the clip from going above 0.
            int clipTop = getPaddingTop() + mStickyHeader.getMeasuredHeight() + mStickyOffset;
            canvas.save();
            canvas.clipRect(0, Math.max(clipTop, 0), getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
        if (drawSticky) {
            canvas.save();
            // Places the header inside the left and top padding and shifts it up by the negative
            // offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mStickyOffset);
            // Clipped to the header's own bounds so nothing drawn by its children falls outside
            // them.
            canvas.clipRect(0, 0, mStickyHeader.getWidth(), mStickyHeader.getHeight());
            mStickyHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 条目外壳：组的第一个条目上方带组标题
     */
    static class WrapperView extends LinearLayout {

        /**
         * mHeader is null for rows that do not start a group; hasHeader depends on this.
         */
        View mHeader;
        View mItem;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        /**
         * Each view is swapped only if it changed, so a recycled wrapper given the same views does
         * no add or remove work.
         */
        void update(View item, View header) {
            if (mItem != item) {
                if (mItem != null) {
                    removeView(mItem);
                }
                // A view can have only one parent, and adding one that already has a parent
                // throws, so it is removed from its old parent first.
                detachFromParent(item);
                mItem = item;
                addView(item);
            }
            if (mHeader != header) {
                if (mHeader != null) {
                    removeView(mHeader);
                }
                mHeader = header;
                if (header != null) {
                    detachFromParent(header);
                    // Index 0 keeps the header above the item in this vertical layout.
                    addView(header, 0);
                }
            }
        }

        private static void detachFromParent(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * 把 StickyListHeadersAdapter 的条目包进 WrapperView，数据、位置、类型都转交原适配器
     */
    static class AdapterWrapper extends BaseAdapter {

        private final StickyListHeadersAdapter mDelegate;

        AdapterWrapper(StickyListHeadersAdapter delegate) {
            mDelegate = delegate;
        }

        /**
         * The wrapper never notifies anyone itself, so observers are forwarded to the delegate,
         * whose change notices then reach the ListView directly.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDelegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDelegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mDelegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mDelegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mDelegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mDelegate.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mDelegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        /**
         * Types are forwarded unchanged, so every view the ListView recycles for this adapter is a
         * WrapperView.
         */
        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mDelegate.isEmpty();
        }

        private boolean isFirstOfSection(int position) {
            // Example: header ids [1, 1, 2] give true for positions 0 and 2 and false for 1.
            return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView
                    ? (WrapperView) convertView : new WrapperView(parent.getContext());
            // The wrapper's old item goes back to the delegate as convertView, with the wrapper as
            // parent, so inner rows are reused as well.
            View item = mDelegate.getView(position, wrapper.mItem, wrapper);
            View header = null;
            if (isFirstOfSection(position)) {
                // The old header is passed back for reuse; rows that do not start a group keep
                // header null, and update then removes any old header.
                header = mDelegate.getHeaderView(position, wrapper.mHeader, wrapper);
            }
            wrapper.update(item, header);
            return wrapper;
        }
    }
}
