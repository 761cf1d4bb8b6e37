/*
 * Wraps a section-aware adapter in GridAdapterWrapper, which flattens the sections into grid
 * cells. Each section starts with a full-width header row, and its last row is padded with
 * invisible fillers. After each layout and scroll, updateSticky binds the header of the first
 * visible section into a detached view and works out how far the next section's header pushes it
 * up; dispatchDraw then paints it over the children. Click and header-change callbacks translate
 * flat grid positions back to the original adapter. Data changes flow through the wrappers'
 * observers, which rebuild the cell tables and mark the sticky header for rebinding.
 */
package com.bellator.haowawang.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bellator.haowawang.listener.OnStickyHeaderChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组标题的GridView：适配器为 StickyGridHeadersSimpleAdapter（按位置给组id）或
 * StickyGridHeadersBaseAdapter（按组给个数）时，每组前插入占满一行的组标题，组尾不足一行用空格子补齐；
 * 顶部固定显示当前组的标题。点击回调里的 position 是原适配器的位置；固定标题变化回调的
 * headerId 为组序号，itemPosition 为第一个可见条目在原适配器中的位置。
 */
public class StickyGridHeadersGridView extends GridView {

    private StickyGridHeadersBaseAdapter mBaseAdapter;
    /**
     * Null when a plain adapter was set; every header-related path checks this first.
     */
    private GridAdapterWrapper mWrapper;
    private boolean mAreHeadersSticky = true;
    private OnStickyHeaderChangedListener mOnStickyHeaderChangedListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * A detached view that is never added as a child; it is only measured, laid out and drawn by
     * hand.
     */
    private View mStickyHeader;
    /**
     * -1 means no header has been bound yet, which also stops dispatchDraw from painting.
     */
    private int mStickySection = -1;
    /**
     * Zero or negative: the number of pixels the sticky header is shifted up by the approaching
     * next header.
     */
    private int mStickyOffset;
    /**
     * Set by the wrapper's data observer, so the next updateSticky rebinds the header even when
     * the section is unchanged.
     */
    private boolean mStickyDirty;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mWrapper != null) {
            // Unregisters the old wrapper's observers, so the previous adapter no longer rebuilds
            // or notifies this grid.
            mWrapper.detach();
            mWrapper = null;
        }
        mBaseAdapter = null;
        mStickyHeader = null;
        mStickySection = -1;
        mStickyOffset = 0;
        // The simple interface is tested first, so an adapter that implements both is grouped by
        // header id.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mBaseAdapter = new SimpleAdapterWrapper((StickyGridHeadersSimpleAdapter) adapter);
        } else if (adapter instanceof StickyGridHeadersBaseAdapter) {
            mBaseAdapter = (StickyGridHeadersBaseAdapter) adapter;
        }
        if (mBaseAdapter == null) {
            // Plain adapters get ordinary grid behaviour with no headers. Clicks keep their
            // positions because mWrapper stays null.
            super.setAdapter(adapter);
            return;
        }
        int columns = getNumColumns();
        // Before the first measure the column count may not be positive, so 1 is used until
        // onMeasure supplies the real value.
        mWrapper = new GridAdapterWrapper(mBaseAdapter, columns > 0 ? columns : 1);
        super.setAdapter(mWrapper);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        invalidate();
    }

    public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
        mOnStickyHeaderChangedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mWrapper == null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                } else if (mWrapper.typeAt(position) == GridAdapterWrapper.TYPE_ITEM) {
                    // Header and filler clicks are swallowed, and an item's flat position is
                    // mapped back. With 3 columns and a first section of 2 items, flat position 4
                    // is item 1.
                    mOnItemClickListener.onItemClick(parent, view, mWrapper.itemPositionAt(position), id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        // GridView settles its column count while measuring. If that count differs from the
        // wrapper's, the cell table is rebuilt so headers again start rows, and the grid is
        // measured a second time against the new table.
        if (mWrapper != null && columns > 0 && columns != mWrapper.mNumColumns) {
            mWrapper.setNumColumns(columns);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 组标题格子占满整行时使用的宽度 */
    int headerWidth() {
        // Before the first layout getWidth is 0, so the measured width stands in. The result is
        // clamped at 0 when the padding is wider than the view.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        return Math.max(0, width - getPaddingLeft() - getPaddingRight());
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Runs after the children are positioned, so getChildAt and the child tops reflect the
        // current frame.
        updateSticky();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    private void updateSticky() {
        GridAdapterWrapper wrapper = mWrapper;
        // Nothing is pinned when there is no wrapper, no child or no cell.
        if (wrapper == null || getChildCount() == 0 || wrapper.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (first < 0 || first >= wrapper.getCount()) {
            return;
        }
        // The section that owns the first visible cell decides which header is pinned. A header or
        // filler cell belongs to its section just as an item does.
        int section = wrapper.sectionAt(first);
        boolean changed = section != mStickySection;
        if (changed || mStickyHeader == null || mStickyDirty) {
            // The previous sticky view goes in as convertView for the adapter to reuse. Rebinding
            // also happens after a data change, through mStickyDirty.
            View header = mBaseAdapter.getHeaderView(section, mStickyHeader, this);
            // The measuring below reads these params, so a view without any gets match-parent
            // width and wrap-content height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            mStickyHeader = header;
            mStickyDirty = false;
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A positive fixed height is kept exactly, while match-parent or wrap-content heights
            // are measured unconstrained. The width is always the grid's inner width.
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(MeasureSpec.makeMeasureSpec(headerWidth(), MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; dispatchDraw moves it into place by translating the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        // 下一组的标题行进入固定标题区域时，把固定标题往上顶
        int limit = getPaddingTop() + mStickyHeader.getMeasuredHeight();
        // Example: with top padding 0 and a 40-pixel header, if the next section's header row has
        // its top at 25, the offset becomes 25 − 40 = −15. The pinned header then ends exactly
        // where the next one begins. Otherwise the offset stays 0.
        mStickyOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i is taken to show flat position first + i. The scan stops at the first header
            // of a later section, whether or not it overlaps.
            int position = first + i;
            if (position < wrapper.getCount() && wrapper.typeAt(position) == GridAdapterWrapper.TYPE_HEADER
                    && wrapper.sectionAt(position) > section) {
                View child = getChildAt(i);
                if (child.getTop() < limit) {
                    mStickyOffset = child.getTop() - limit;
                }
                break;
            }
        }
        // The listener fires only when the section changes, not on rebinds caused by data changes.
        // itemPosition is the first item at or after the first visible cell.
        if (changed) {
            mStickySection = section;
            if (mOnStickyHeaderChangedListener != null) {
                mOnStickyHeaderChangedListener.onStickyHeaderChanged(this, mStickyHeader,
                        wrapper.firstItemPositionFrom(first), section);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the pinned header covers them.
        super.dispatchDraw(canvas);
        if (!mAreHeadersSticky || mWrapper == null || mStickyHeader == null || mStickySection < 0
                || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // 第一行就是完整显示的组标题行时，不需要再画固定标题
        if (first < mWrapper.getCount() && mWrapper.typeAt(first) == GridAdapterWrapper.TYPE_HEADER
                && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        canvas.save();
        // The left and top padding place it where headerWidth assumes the content starts, and a
        // negative mStickyOffset slides it up.
        canvas.translate(getPaddingLeft(), getPaddingTop() + mStickyOffset);
        // Clipping to the header's own bounds stops any overdraw from spilling onto the rows
        // below.
        canvas.clipRect(0, 0, mStickyHeader.getWidth(), mStickyHeader.getHeight());
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * 组标题格子：按整行宽度测量，让GridView把它摆成一整行
     */
    class HeaderCell extends FrameLayout {

        /**
         * The header view currently hosted, passed back to the adapter as convertView when the
         * cell is reused.
         */
        View mHeader;

        HeaderCell(Context context) {
            super(context);
        }

        void setHeader(View header) {
            // Getting the same view again means the adapter rebound it in place, so nothing is
            // re-added.
            if (mHeader != header) {
                removeAllViews();
                // A view may have only one parent, so a header still attached elsewhere, such as
                // in another reused cell, is detached first.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                mHeader = header;
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                // A positive fixed height is carried over; otherwise the header wraps its content.
                int height = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures at the grid's full inner width instead of the column width, so the header
            // spans its row across the header-filler cells. Before the grid has a width, the
            // offered width is used. The height is left unconstrained.
            int width = headerWidth();
            if (width <= 0) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * 按列数把组标题行、条目和补齐的空格子排成GridView的位置
     */
    class GridAdapterWrapper extends BaseAdapter {

        /**
         * Cell kinds: an adapter item, the header cell at a row start, the blank cells that
         * complete the header row, and the blanks that pad a section's last row.
         */
        static final int TYPE_ITEM = 0;
        static final int TYPE_HEADER = 1;
        static final int TYPE_HEADER_FILLER = 2;
        static final int TYPE_FILLER = 3;

        private final StickyGridHeadersBaseAdapter mDelegate;
        /**
         * Package-visible so onMeasure can compare it with the grid's column count.
         */
        int mNumColumns;
        /**
         * Parallel arrays indexed by flat grid position: cell kind, section index, and original
         * item position (-1 for non-items).
         */
        private int[] mTypes = new int[0];
        private int[] mSections = new int[0];
        private int[] mItemPositions = new int[0];
        /**
         * Views of each row's first cell, keyed by flat position. FillerView uses them to copy the
         * row's height.
         */
        private final SparseArray<View> mRowStartViews = new SparseArray<>();

        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The table is rebuilt before notifying so the grid reads the new one.
                // mStickyDirty belongs to the enclosing grid.
                rebuild();
                mStickyDirty = true;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                mStickyDirty = true;
                notifyDataSetInvalidated();
            }
        };

        GridAdapterWrapper(StickyGridHeadersBaseAdapter delegate, int numColumns) {
            mDelegate = delegate;
            mNumColumns = numColumns;
            // Stays registered for the wrapper's whole life; detach must run when the wrapper is
            // replaced, as setAdapter does.
            mDelegate.registerDataSetObserver(mObserver);
            rebuild();
        }

        void detach() {
            mDelegate.unregisterDataSetObserver(mObserver);
            // Also releases the simple adapter wrapper's own observer on the user's adapter.
            if (mDelegate instanceof SimpleAdapterWrapper) {
                ((SimpleAdapterWrapper) mDelegate).detach();
            }
        }

        void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
            rebuild();
            notifyDataSetChanged();
        }

        private void rebuild() {
            // Positions shift on a rebuild, so cached row-start views are stale.
            mRowStartViews.clear();
            int columns = Math.max(1, mNumColumns);
            List<int[]> cells = new ArrayList<>();
            int itemPosition = 0;
            int headers = mDelegate.getNumHeaders();
            for (int section = 0; section < headers; section++) {
                // The header cell plus columns − 1 header fillers fill one whole row, so every
                // section starts on a row boundary.
                cells.add(new int[]{TYPE_HEADER, section, -1});
                for (int c = 1; c < columns; c++) {
                    cells.add(new int[]{TYPE_HEADER_FILLER, section, -1});
                }
                int count = mDelegate.getCountForHeader(section);
                for (int i = 0; i < count; i++) {
                    // Item positions run on across sections, matching the original adapter's
                    // indexing.
                    cells.add(new int[]{TYPE_ITEM, section, itemPosition++});
                }
                // Example with 3 columns and counts of 2 and 4: section 0 is H, HF, HF, I0, I1, F,
                // and section 1 adds H, HF, HF, I2–I5, F, F, giving 15 cells. An empty section
                // gets only its header row.
                int rest = count % columns == 0 ? 0 : columns - count % columns;
                for (int i = 0; i < rest; i++) {
                    cells.add(new int[]{TYPE_FILLER, section, -1});
                }
            }
            int size = cells.size();
            mTypes = new int[size];
            mSections = new int[size];
            mItemPositions = new int[size];
            for (int i = 0; i < size; i++) {
                int[] cell = cells.get(i);
                mTypes[i] = cell[0];
                mSections[i] = cell[1];
                mItemPositions[i] = cell[2];
            }
        }

        int typeAt(int position) {
            return mTypes[position];
        }

        int sectionAt(int position) {
            return mSections[position];
        }

        int itemPositionAt(int position) {
            return mItemPositions[position];
        }

        /** 从 position 起第一个条目在原适配器中的位置；后面没有条目时取最后一个条目 */
        int firstItemPositionFrom(int position) {
            // Searches forward first. If only headers or fillers follow, it searches backwards,
            // and with no items at all the result is 0. The min keeps the backward start inside
            // the array; an empty table makes it −1, so that loop is skipped.
            for (int i = position; i < mTypes.length; i++) {
                if (mTypes[i] == TYPE_ITEM) {
                    return mItemPositions[i];
                }
            }
            for (int i = Math.min(position, mTypes.length - 1); i >= 0; i--) {
                if (mTypes[i] == TYPE_ITEM) {
                    return mItemPositions[i];
                }
            }
            return 0;
        }

        @Override
        public int getCount() {
            return mTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return mTypes[position] == TYPE_ITEM ? mDelegate.getItem(mItemPositions[position]) : null;
        }

        @Override
        public long getItemId(int position) {
            return mTypes[position] == TYPE_ITEM ? mDelegate.getItemId(mItemPositions[position]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Headers and fillers are disabled, so not every cell is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only item cells can be selected or clicked, and only if the original adapter allows
            // it.
            return mTypes[position] == TYPE_ITEM && mDelegate.isEnabled(mItemPositions[position]);
        }

        @Override
        public int getViewTypeCount() {
            // The three added kinds take the type numbers just after the delegate's, which leaves
            // its own types unchanged. Header fillers and row fillers are distinct types, though
            // both use FillerView.
            return mDelegate.getViewTypeCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            int base = mDelegate.getViewTypeCount();
            switch (mTypes[position]) {
                case TYPE_HEADER:
                    return base;
                case TYPE_HEADER_FILLER:
                    return base + 1;
                case TYPE_FILLER:
                    return base + 2;
                default:
                    return mDelegate.getItemViewType(mItemPositions[position]);
            }
        }

        /** 行首格子的控件（组标题格子或该行第一个条目），空格子按它的高度测量 */
        View rowStartView(int position) {
            int columns = Math.max(1, mNumColumns);
            // Rounds down to the row's first flat position; with 3 columns, position 5 maps to 3.
            return mRowStartViews.get(position - position % columns);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            switch (mTypes[position]) {
                case TYPE_HEADER: {
                    // A reused cell's hosted header goes back to the delegate as convertView.
                    HeaderCell cell = convertView instanceof HeaderCell
                            ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
                    View header = mDelegate.getHeaderView(mSections[position], cell.mHeader, cell);
                    cell.setHeader(header);
                    view = cell;
                    break;
                }
                case TYPE_HEADER_FILLER:
                case TYPE_FILLER: {
                    FillerView filler = convertView instanceof FillerView
                            ? (FillerView) convertView : new FillerView(parent.getContext());
                    // Recorded so the filler can look up its row's first cell when it is measured.
                    filler.mPosition = position;
                    view = filler;
                    break;
                }
                default:
                    view = mDelegate.getView(mItemPositions[position], convertView, parent);
                    break;
            }
            // A row start is always a header or an item cell, since fillers only follow one in the
            // same row.
            if (position % Math.max(1, mNumColumns) == 0) {
                mRowStartViews.put(position, view);
            }
            return view;
        }
    }

    /**
     * 补位的空格子：不可见，高度与所在行的行首格子相同，使GridView的行高正确
     */
    class FillerView extends View {

        int mPosition;

        FillerView(Context context) {
            super(context);
            // Invisible rather than gone, so it still occupies its grid cell.
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            View reference = mWrapper == null ? null : mWrapper.rowStartView(mPosition);
            // The height is zero when the row start has not yet come through getView. The width is
            // whatever the grid offers.
            if (reference != null && reference != this) {
                height = reference.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * 把按位置给组id的适配器转成按组给个数的适配器：相邻且组id相同的条目为一组
     */
    static class SimpleAdapterWrapper extends BaseAdapter implements StickyGridHeadersBaseAdapter {

        private final StickyGridHeadersSimpleAdapter mDelegate;
        private int[] mSectionStarts = new int[0];
        private int[] mSectionCounts = new int[0];

        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Regroups, then forwards the notification so the GridAdapterWrapper observing
                // this wrapper rebuilds in turn.
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        SimpleAdapterWrapper(StickyGridHeadersSimpleAdapter delegate) {
            mDelegate = delegate;
            mDelegate.registerDataSetObserver(mObserver);
            rebuild();
        }

        void detach() {
            mDelegate.unregisterDataSetObserver(mObserver);
        }

        private void rebuild() {
            List<Integer> starts = new ArrayList<>();
            List<Integer> counts = new ArrayList<>();
            int count = mDelegate.getCount();
            long lastId = 0;
            for (int i = 0; i < count; i++) {
                long id = mDelegate.getHeaderId(i);
                // Only adjacent equal ids merge: ids 5, 5, 7, 5 give starts 0, 2, 3 and counts 2,
                // 1, 1. The initial lastId never matters, because position 0 always opens a
                // section.
                if (i == 0 || id != lastId) {
                    starts.add(i);
                    counts.add(1);
                } else {
                    counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
                }
                lastId = id;
            }
            mSectionStarts = new int[starts.size()];
            mSectionCounts = new int[counts.size()];
            for (int i = 0; i < starts.size(); i++) {
                mSectionStarts[i] = starts.get(i);
                mSectionCounts[i] = counts.get(i);
            }
        }

        @Override
        public int getNumHeaders() {
            return mSectionStarts.length;
        }

        @Override
        public int getCountForHeader(int header) {
            return mSectionCounts[header];
        }

        @Override
        public View getHeaderView(int header, View convertView, ViewGroup parent) {
            // The delegate is asked for the header view with the section's first item position,
            // not the section index.
            return mDelegate.getHeaderView(mSectionStarts[header], convertView, parent);
        }

        @Override
        public int getCount() {
            // Items pass straight through; only the header methods are remapped.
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
        public boolean isEnabled(int position) {
            return mDelegate.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mDelegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mDelegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return mDelegate.getView(position, convertView, parent);
        }
    }
}
