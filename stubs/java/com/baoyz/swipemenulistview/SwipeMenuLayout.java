/*
 * Part of the SwipeMenuListView stand-in (not served): one list row, holding the adapter's row
 * view and, just beyond its right edge, the row's menu buttons. Sliding the row left (offset)
 * moves both by translation so the buttons come into view.
 */
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {

    private final SwipeMenuListView listView;
    private final LinearLayout menuView;
    private View contentView;
    private SwipeMenu menu;
    private int position;
    private int offset;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, SwipeMenuListView listView) {
        super(context);
        this.listView = listView;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(menuView);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    View getContentView() {
        return contentView;
    }

    int getPosition() {
        return position;
    }

    /**
     * Puts the adapter's row view and this row's menu in. A row bound again to the same position
     * with the same view keeps its open state (and true is returned); otherwise it starts closed.
     */
    boolean bind(View content, SwipeMenu rowMenu, int rowPosition) {
        boolean same = content == contentView && rowPosition == position;
        if (content != contentView) {
            if (contentView != null) {
                removeView(contentView);
            }
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentView = content;
            addView(content, 0);
        }
        menu = rowMenu;
        position = rowPosition;
        menuView.removeAllViews();
        for (int i = 0; i < rowMenu.getMenuItems().size(); i++) {
            menuView.addView(createButton(rowMenu.getMenuItems().get(i), i));
        }
        if (!same) {
            setOffset(0);
        }
        return same;
    }

    private View createButton(SwipeMenuItem item, final int index) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(item.getTitle());
        button.setTextColor(item.getTitleColor());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        if (item.getBackground() != null) {
            button.setBackground(item.getBackground());
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(
                item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        button.setClickable(true);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuButtonClick(SwipeMenuLayout.this, menu, index);
            }
        });
        return button;
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean hasMenu() {
        return menuView.getChildCount() > 0;
    }

    int getOffset() {
        return offset;
    }

    boolean isOpen() {
        return offset > 0;
    }

    void setOffset(int newOffset) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        applyOffset(newOffset);
    }

    private void applyOffset(int newOffset) {
        offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
        if (contentView != null) {
            contentView.setTranslationX(-offset);
        }
        menuView.setTranslationX(-offset);
    }

    void smoothOpen() {
        animateTo(getMenuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            int childHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, childHeight));
            height = contentView.getMeasuredHeight();
        }
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        applyOffset(offset);
    }
}
