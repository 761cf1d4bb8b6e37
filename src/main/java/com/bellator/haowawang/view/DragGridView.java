/*
 * A full-height GridView whose cells can be reordered by dragging. dispatchTouchEvent watches
 * every gesture and schedules startDrag after the long-press timeout. Moving past the touch slop,
 * or lifting the finger, before then cancels it. Once mDragging is set, onTouchEvent takes over:
 * each move calls swapItem, which asks the DragBaseAdapter to reorder and to hide the item being
 * dragged. A semi-transparent snapshot of the cell is drawn over the grid in dispatchDraw.
 * stopDrag clears the hidden item, frees the snapshot and gives touch handling back to GridView
 * and its parent.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.bellator.haowawang.adapter.apply.DragBaseAdapter;

/**
 * 可拖动排序的GridView（高度展开，可放在ScrollView中）：长按格子后拖动，经过其它格子时与之交换位置，
 * 数据顺序由 DragBaseAdapter 同步调整
 */
public class DragGridView extends GridView {

    private final Handler mHandler = new Handler();
    private final int mTouchSlop;
    private final Paint mDragPaint = new Paint();

    private int mDownX;
    private int mDownY;
    private int mMoveX;
    private int mMoveY;
    private int mOffsetX;
    private int mOffsetY;
    /**
     * Adapter position of the cell being dragged. It is set on each ACTION_DOWN and updated by
     * swapItem as the finger crosses other cells.
     */
    private int mDragPosition = INVALID_POSITION;
    private View mStartDragItemView;
    private Bitmap mDragBitmap;
    /**
     * True between startDrag and stopDrag. It decides whether onTouchEvent handles moves itself or
     * passes them to GridView.
     */
    private boolean mDragging;

    /**
     * Posted with a delay on ACTION_DOWN, so a drag only begins if the finger stays pressed for
     * the long-press timeout.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The touch slop decides when a finger has moved too far for a long press. An alpha of 200
        // out of 255 lets the grid show through the floating snapshot.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragPaint.setAlpha(200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private DragBaseAdapter<?> dragAdapter() {
        ListAdapter adapter = getAdapter();
        // Any other adapter type gives null, which turns startDrag and swapItem into no-ops while
        // scrolling and clicking still work.
        return adapter instanceof DragBaseAdapter ? (DragBaseAdapter<?>) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getX();
                mDownY = (int) ev.getY();
                // pointToPosition gives an adapter position, but getChildAt needs a child index.
                // Subtracting the first visible position converts one into the other.
                mDragPosition = pointToPosition(mDownX, mDownY);
                if (mDragPosition != INVALID_POSITION) {
                    mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
                    mHandler.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16 px, moving 20 px sideways before the timeout
                // removes the pending runnable, so the gesture stays a normal touch. Once dragging
                // has started, movement no longer matters here.
                if (!mDragging && (Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
                    mHandler.removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture always drops a long press that has not
                // fired yet.
                mHandler.removeCallbacks(mLongPressRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a drag starts, every event goes through GridView's normal handling.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mMoveX = (int) ev.getX();
                mMoveY = (int) ev.getY();
                // The move coordinates are stored before the swap so dispatchDraw places the
                // snapshot at the new finger position on the redraw.
                swapItem(mMoveX, mMoveY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void startDrag() {
        DragBaseAdapter<?> adapter = dragAdapter();
        // Fails quietly if the pressed cell is gone, was never found, or has no size yet. A zero
        // size would also make Bitmap.createBitmap throw.
        if (adapter == null || mStartDragItemView == null || mDragPosition == INVALID_POSITION
                || mStartDragItemView.getWidth() <= 0 || mStartDragItemView.getHeight() <= 0) {
            return;
        }
        mDragging = true;
        // Stops an enclosing ScrollView from taking over the gesture while a cell is being
        // dragged; stopDrag undoes this.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 取消列表自身的按下/点击状态，拖动结束后不再触发点击
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
        super.onTouchEvent(cancel);
        cancel.recycle();

        // The snapshot is taken before the adapter hides the item, so it still shows the cell's
        // content.
        mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getWidth(), mStartDragItemView.getHeight(),
                Bitmap.Config.ARGB_8888);
        mStartDragItemView.draw(new Canvas(mDragBitmap));
        // The offset keeps the grab point under the finger. For example, a press at (130, 260) on
        // a cell whose top-left is (100, 200) gives an offset of (30, 60), so the snapshot's
        // corner is always drawn 30 px left and 60 px above the finger.
        mOffsetX = mDownX - mStartDragItemView.getLeft();
        mOffsetY = mDownY - mStartDragItemView.getTop();
        mMoveX = mDownX;
        mMoveY = mDownY;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The dragged cell's own slot is hidden while its snapshot floats above it.
        adapter.setHideItem(mDragPosition);
        invalidate();
    }

    private void swapItem(int x, int y) {
        DragBaseAdapter<?> adapter = dragAdapter();
        int position = pointToPosition(x, y);
        // Nothing happens when the finger is between cells, still over the dragged cell, or past
        // the adapter's last item.
        if (adapter == null || position == INVALID_POSITION || position == mDragPosition
                || position >= adapter.getCount()) {
            return;
        }
        // The adapter reorders from the old slot to the slot under the finger, and that slot is
        // hidden. mDragPosition is updated so the next move compares against the item's new slot.
        adapter.reorderItems(mDragPosition, position);
        adapter.setHideItem(position);
        mDragPosition = position;
    }

    private void stopDrag() {
        mDragging = false;
        mStartDragItemView = null;
        DragBaseAdapter<?> adapter = dragAdapter();
        if (adapter != null) {
            // Passes -1, which matches no adapter position, in place of a dragged position.
            adapter.setHideItem(-1);
        }
        if (mDragBitmap != null) {
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        // Lets the parent intercept touches again for later gestures.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the snapshot appears on top of every cell.
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, mDragPaint);
        }
    }
}
