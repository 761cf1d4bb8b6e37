/*
 * Draws a small rounded text label over another view. The constructor styles the text with
 * density-scaled padding, size and corner radius and starts it hidden. Given a target, it replaces
 * the target in its parent with a FrameLayout at the same index and layout params, then puts the
 * target and the badge inside it. setBadgePosition recomputes the badge's FrameLayout params, and
 * show and hide only toggle visibility.
 */
package com.bellator.haowawang.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件上的小红点文字。构造时把目标控件包进一个FrameLayout，角标叠在其上，默认隐藏
 */
public class BadgeView extends TextView {

    /**
     * Values read by setBadgePosition; badgeParams treats any other number as top right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * The leading CC is the alpha byte, so the red is partly transparent.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    /**
     * Kept as a field so setBadgeBackgroundColor recolors the same drawable that was set as the
     * background.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBadgePosition = POSITION_TOP_RIGHT;
    /**
     * 5dp in pixels, applied only on the edges the badge is aligned to; on a density-2 screen this
     * is 10 px.
     */
    private final int mMargin;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mMargin = (int) (5 * density);
        int paddingH = (int) (5 * density);
        int paddingV = (int) (1 * density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // The minimum width equals twice the 9dp corner radius, so a single digit still shows as a
        // round pill.
        setMinWidth((int) (18 * density));
        mBackground.setCornerRadius(9 * density);
        mBackground.setColor(DEFAULT_BADGE_COLOR);
        setBackgroundDrawable(mBackground);
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        // The params are read before removal, so the container takes over the target's size and
        // slot. With no parent, the container is built but never attached.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            group.removeView(target);
            // Re-inserting at the same index keeps sibling order, which matters in parents such as
            // LinearLayout.
            group.addView(container, index, lp);
        }
        // The container now carries the target's original size, so the target keeps wrap_content
        // only where it had it and otherwise fills the container. For example, a fixed 48dp width
        // moves to the container and the target becomes match_parent inside it.
        int w = lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        int h = lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(target, new FrameLayout.LayoutParams(w, h));
        // Added after the target, so it is drawn on top of it.
        container.addView(this, badgeParams());
    }

    private FrameLayout.LayoutParams badgeParams() {
        // Each case sets margins only on the edges it aligns to; center uses none.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.LEFT | Gravity.TOP;
                params.setMargins(mMargin, mMargin, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.setMargins(mMargin, 0, 0, mMargin);
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                params.setMargins(0, 0, mMargin, mMargin);
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                params.setMargins(0, mMargin, mMargin, 0);
                break;
        }
        return params;
    }

    /**
     * 角标位置：1 左上，2 右上，3 左下，4 右下，5 居中
     */
    public void setBadgePosition(int layoutPosition) {
        mBadgePosition = layoutPosition;
        // Params are replaced only when the badge sits in a FrameLayout, where gravity in
        // FrameLayout.LayoutParams applies; otherwise only the stored position changes.
        if (getParent() instanceof FrameLayout) {
            setLayoutParams(badgeParams());
        }
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        mBackground.setColor(badgeColor);
        invalidate();
    }

    public void show() {
        // Only visibility changes; the badge shows its last set text, and with empty text it is
        // still a minimum-width pill.
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
