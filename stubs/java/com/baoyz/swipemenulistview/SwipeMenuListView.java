/*
 * Stand-in for baoyz's SwipeMenuListView 1.3 (not served): a ListView whose rows slide left under
 * the finger to show buttons made by a SwipeMenuCreator. A press on a button reports (row position,
 * menu, button index) to OnMenuItemClickListener; unless it returns true the row slides shut.
 * Only one row is open at a time; touching elsewhere closes it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** Rows slide to the left, the buttons sit at the right edge. */
    public static final int DIRECTION_LEFT = 1;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_BLOCKED = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int swipeDirection = DIRECTION_LEFT;

    private final int touchSlop;
    private int touchState = TOUCH_NONE;
    private long downTime = -1;
    private boolean downResult;
    private float downX;
    private float downY;
    private int startOffset;
    private SwipeMenuLayout touchRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /** Only DIRECTION_LEFT is offered. */
    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    void onRowRebound(SwipeMenuLayout row) {
        if (row == openRow) {
            openRow = null;
        }
        if (row == touchRow) {
            touchRow = null;
            touchState = TOUCH_NONE;
        }
    }

    void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
        if (!keepOpen) {
            row.smoothClose();
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (track(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Follows a gesture; true while it belongs to a row swipe (or to closing an open row). */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (ev.getEventTime() == downTime) {
                    // the same DOWN, seen by onInterceptTouchEvent and then onTouchEvent
                    return downResult;
                }
                downTime = ev.getEventTime();
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                touchRow = rowAt((int) ev.getX(), (int) ev.getY());
                downResult = false;
                if (openRow != null) {
                    boolean onOpenMenu = touchRow == openRow && ev.getX() >= getWidth() - openRow.getOffset();
                    if (!onOpenMenu) {
                        openRow.smoothClose();
                        openRow = null;
                        touchState = TOUCH_BLOCKED;
                        downResult = true;
                    }
                }
                return downResult;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == TOUCH_BLOCKED) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == TOUCH_NONE) {
                    if (touchRow != null && touchRow.hasMenu() && swipeDirection == DIRECTION_LEFT
                            && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        touchState = TOUCH_SWIPE;
                        startOffset = touchRow.getOffset();
                        downX = ev.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    return false;
                }
                touchRow.setOffset(startOffset - (int) dx);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = touchState;
                touchState = TOUCH_NONE;
                if (state == TOUCH_SWIPE && touchRow != null) {
                    if (touchRow.getOffset() > touchRow.getMenuWidth() / 2) {
                        touchRow.smoothOpen();
                        openRow = touchRow;
                    } else {
                        touchRow.smoothClose();
                    }
                    return true;
                }
                return state == TOUCH_BLOCKED;
            }
            default:
                return touchState != TOUCH_NONE;
        }
    }

    private SwipeMenuLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
