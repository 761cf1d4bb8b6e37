/*
 * Builds and shows a popup menu anchored to a view, inside a PopupMenuLayout configured with
 * corner radius and triangle size. Builder collects styling and items; build() passes them to the
 * private constructor, which sets up the window and, through initMenu, creates one row per item
 * with a pressed-state background and click handler. A click dismisses the popup, then reports the
 * item's index and data to the listener. show(gravity) works out the popup size, centres it over
 * the anchor for TOP and BOTTOM, sets the triangle centre and opens it as a drop-down.
 */
package com.bellator.haowawang.view.pupupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu extends PopupWindow {

    /**
     * View id given to every item added without its own resId, so all such rows share this id.
     */
    public static final int DEFAULT_ID = 0x8f000000;


    private View mAnchor;
    private int mMenuWidth;
    private int mMenuHeight;
    private int mMenuForeground;
    private int mMenuBackground;
    private OnMenuItemClickListener mMenuItemClickListener;
    private List<PopupMenuItem> mMenuItems;

    private int mItemWidth;
    private int mItemHeight;
    private int mItemOrientation;
    private int mItemGravity;

    private int mDividerPadding;
    private Drawable mDividerDrawable;

    /**
     * Item padding in pixels: top, right, left and bottom. The constructor takes them in the order
     * PT, PR, PL, PB, while Builder.setPadding takes PL, PT, PR, PB, so keep the order straight
     * when passing them along.
     */
    private int mPT, mPR, mPL, mPB;
    private PopupMenuLayout mMenuContainer;
    private int mTriangleWidth;
    private int mTriangleHeight;
    private int mCornerRadius;

    /**
     * Only Builder calls this; every value is stored first because initMenu, called last, reads
     * the fields.
     */
    private PopupMenu(
            View anchor,
            Context context,
            int menuWidth,
            int menuHeight,
            int menuForeground,
            int menuBackground,
            OnMenuItemClickListener menuItemClickListener,
            List<PopupMenuItem> menuItems,
            int itemWidth,
            int itemHeight,
            int itemOrientation,
            int itemGravity,
            int dividerPadding,
            Drawable dividerDrawable,
            int PT,
            int PR,
            int PL,
            int PB,
            int triangleWidth,
            int triangleHeight,
            int cornerRadius) {
        super(context);
        mAnchor = anchor;
        mMenuWidth = menuWidth;
        mMenuHeight = menuHeight;
        mMenuForeground = menuForeground;
        mMenuBackground = menuBackground;
        mMenuItemClickListener = menuItemClickListener;
        mMenuItems = menuItems;

        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mItemOrientation = itemOrientation;
        mItemGravity = itemGravity;

        mDividerPadding = dividerPadding;
        mDividerDrawable = dividerDrawable;

        mPT = PT;
        mPR = PR;
        mPL = PL;
        mPB = PB;

        mTriangleWidth = triangleWidth;
        mTriangleHeight = triangleHeight;

        mCornerRadius = cornerRadius;

        // A non-null background lets outside touches dismiss the window on older platforms, and
        // it stays fully transparent.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches dismiss the window, and being focusable lets it take key input such as
        // back.
        setOutsideTouchable(true);
        setFocusable(true);
        // Width and height may be the WRAP_CONTENT or MATCH_PARENT constants rather than pixels;
        // show() turns them into real sizes.
        setWidth(mMenuWidth);
        setHeight(mMenuHeight);
        initMenu(context);
    }

    private void initMenu(Context context) {
        mMenuContainer = new PopupMenuLayout.Builder(context)
                .setBackgroundColor(mMenuBackground)
                .setCornerRadius(mCornerRadius)
                .setTriangleWidth(mTriangleWidth)
                .setTriangleHeight(mTriangleHeight)
                .build();

        mMenuContainer.setOrientation(mItemOrientation);
        // Dividers go only between rows, using the builder's drawable and padding.
        mMenuContainer.setDividerDrawable(mDividerDrawable);
        mMenuContainer.setDividerPadding(mDividerPadding);
        mMenuContainer.setShowDividers(PopupMenuLayout.SHOW_DIVIDER_MIDDLE);
        setContentView(mMenuContainer);

        // For each item in builder order, the row is added to the container before its background
        // and click handler are set; an empty list leaves an empty container.
        for (int i = 0; i < mMenuItems.size(); i++) {
            View item = createItemView(context, mMenuItems.get(i));
            mMenuContainer.addView(item);
            setItemDrawable(item, i, mMenuItems.size(), mMenuItems.get(i));
            dispatchItemClick(item, i, mMenuItems.get(i));
        }
    }

    /**
     * Gives a row a background that shows mMenuForeground while pressed and mMenuBackground
     * otherwise, rounding only the corners at the menu's ends. Radii come in pairs for top-left,
     * top-right, bottom-right and bottom-left. For three items and a radius of 8, row 0 gets
     * {8,8,8,8,0,0,0,0}, row 2 gets {0,0,0,0,8,8,8,8} and row 1 a flat radius of 1; a lone item
     * gets 8 on all four corners. The choice depends on the index only, not on orientation.
     */
    private void setItemDrawable(final View item, final int index, int size, PopupMenuItem menuItem) {
        PaintDrawable pressDrawable = new PaintDrawable(mMenuForeground);
        PaintDrawable defaultDrawable = new PaintDrawable(mMenuBackground);
        StateListDrawable drawable = new StateListDrawable();

        switch (size) {
            case 1:
                pressDrawable.setCornerRadius(mCornerRadius);
                defaultDrawable.setCornerRadius(mCornerRadius);
                break;
            default:
                if (index == 0) {
                    float radius[] = {mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0, 0, 0};
                    pressDrawable.setCornerRadii(radius);
                    defaultDrawable.setCornerRadii(radius);
                } else if (index == size - 1) {
                    float radius[] = {0, 0, 0, 0, mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius};
                    pressDrawable.setCornerRadii(radius);
                    defaultDrawable.setCornerRadii(radius);
                } else {
                    pressDrawable.setCornerRadius(1);
                    defaultDrawable.setCornerRadius(1);
                }
                break;
        }
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        drawable.addState(new int[]{}, defaultDrawable);

        ViewCompat.setBackground(item, drawable);
    }

    /**
     * Without a listener, rows get no click handler at all. The popup is dismissed before the
     * listener runs.
     */
    private void dispatchItemClick(View item, final int index, final PopupMenuItem menuItem) {
        if (mMenuItemClickListener != null) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu.this.dismiss();
                    mMenuItemClickListener.onMenuItemClick(index, menuItem);
                }
            });
        }
    }

    /**
     * Builds one row as a horizontal LinearLayout of itemWidth by itemHeight, with the item's id,
     * padding and gravity. An icon, when present, is a 20 dp square; the label is added only when
     * it is not blank after trimming, so a row can hold an icon, text, both or neither. The label
     * must not be null, since it is trimmed.
     */
    private View createItemView(Context context, PopupMenuItem menuItem) {
        LinearLayout item = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
        item.setLayoutParams(params);
        item.setId(menuItem.getId());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setPadding(mPL, mPT, mPR, mPB);
        item.setGravity(mItemGravity);

        if (menuItem.getIcon() != null) {
            ImageView imgIcon = new ImageView(context);
            imgIcon.setImageDrawable(menuItem.getIcon());
            LinearLayout.LayoutParams iconParams =
                    new LinearLayout.LayoutParams(getDip(context, 20), getDip(context, 20));
            imgIcon.setLayoutParams(iconParams);
            item.addView(imgIcon);
        }

        if (!menuItem.getLabel().trim().equals("")) {
            TextView txtLable = new TextView(context);
            txtLable.setText(menuItem.getLabel());
            txtLable.setTextColor(menuItem.getLabelColor());
            // TextView.setTextSize(float) reads the value as scaled pixels.
            txtLable.setTextSize(menuItem.getLabelSize());
            item.addView(txtLable);
        }

        return item;
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel: 20 dp at density 1.5 gives 30 +
     * 0.5, truncated to 30, and 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public static int getDip(Context c, float f) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return (int) ((f * dm.density) + 0.5f);
    }

    /**
     * Sizes the popup, sets the horizontal offset and triangle position for the given gravity,
     * then shows it as a drop-down from the anchor. The anchor must already be laid out, since its
     * width is read here.
     */
    public void show(int gravity) {
        int x = 0;
        int y = 0;
        int mPopupAutoFixTrianglePos = 0;

        // Screen size in pixels, used as the limit or the exact size when measuring.
        int screenWidth = mAnchor.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mAnchor.getResources().getDisplayMetrics().heightPixels;

        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);

        int mPopupWidth;
        int mPopupHeight;

        // If either side is WRAP_CONTENT, the container is measured. A WRAP_CONTENT side is
        // limited to the screen with AT_MOST, MATCH_PARENT becomes exactly the screen, and a pixel
        // size is taken exactly. With a wrapped width on a 1080 px screen and a fixed height of
        // 400, the measured width can't exceed 1080 while the height is exactly 400.
        if (getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT || getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int widthMS;
            int heightMS;

            if (getWidth() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthMS = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
            } else if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                widthMS = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
            } else {
                widthMS = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
            }

            if (getHeight() == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightMS = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST);
            } else if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightMS = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
            } else {
                heightMS = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);
            }
            mMenuContainer.measure(widthMS, heightMS);
            mPopupWidth = mMenuContainer.getMeasuredWidth();
            mPopupHeight = mMenuContainer.getMeasuredHeight();
        } else if (getWidth() == ViewGroup.LayoutParams.MATCH_PARENT && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            mPopupWidth = screenWidth;
            mPopupHeight = screenHeight;
        } else {
            // Otherwise each side is a pixel size, except that a single MATCH_PARENT side still
            // maps to the screen size.
            mPopupWidth = mMenuWidth == ViewGroup.LayoutParams.MATCH_PARENT ? screenWidth : mMenuWidth;
            mPopupHeight = mMenuHeight == ViewGroup.LayoutParams.MATCH_PARENT ? screenHeight : mMenuHeight;
        }

        // Only TOP and BOTTOM set an offset; with any other gravity, x and the triangle centre
        // both stay 0.
        switch (gravity) {
            case Gravity.BOTTOM:
            case Gravity.TOP:
                // For example, anchor 200px and popup 300px give x = -50 and triangle centre 150.
                // Anchor 300px and popup 200px give x = 50.
                x = Math.abs(mAnchor.getWidth() - mPopupWidth) / 2;
                mPopupAutoFixTrianglePos = mPopupWidth / 2;
                // The absolute difference is halved and then negated when the popup is wider, so
                // the popup's centre lines up with the anchor's centre either way.
                if (mAnchor.getWidth() < mPopupWidth) {
                    x = -x;
                }
                break;
        }

        // Set before showing, so the container already has the triangle position when it is
        // displayed.
        mMenuContainer.mTriangleCenterLocation = mPopupAutoFixTrianglePos;

        // The gravity overload of showAsDropDown exists from KitKat; older versions fall back to
        // the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            super.showAsDropDown(mAnchor, x, y, gravity);
        } else {
            super.showAsDropDown(mAnchor, x, y);
        }
    }

    /**
     * Receives the row's position in builder order and the item it was built from.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index, PopupMenuItem menuItem);
    }

    /**
     * Collects menu settings with defaults: label size 15 in white, transparent background and
     * pressed colours, 30 px side and 10 px top and bottom padding, a wrapped menu size,
     * full-width wrapped-height vertical rows and the layout's default divider. Corner radius,
     * triangle size and divider padding start at 0. Each setter returns the builder for chaining.
     */
    public static class Builder {
        private View anchor;
        private Context context;

        /**
         * Read when an item is added, so setDefaultLabelSize and setDefaultLabelColor affect only
         * items added after them.
         */
        private int defaultLabelSize;
        private int defaultLabelColor;

        private int menuBackground;
        private int menuForeground;

        private List<PopupMenuItem> menuItems;
        private OnMenuItemClickListener menuItemClickListener;

        private int menuWidth;
        private int menuHeight;

        private int itemWidth;
        private int itemHeight;

        private int orientation;
        private int itemGravity;

        private int dividerPadding;
        private Drawable dividerDrawable;

        private int PT, PR, PL, PB;

        private int triangleWidth;
        private int triangleHeight;

        private int cornerRadius;

        public Builder(@NonNull View anchor) {
            this.anchor = anchor;
            this.context = anchor.getContext();
            this.defaultLabelSize = 15;
            this.defaultLabelColor = Color.WHITE;
            this.menuBackground = Color.TRANSPARENT;
            this.menuForeground = Color.TRANSPARENT;
            this.menuItems = new ArrayList<>();
            this.PL = 30;
            this.PB = 10;
            this.PT = 10;
            this.PR = 30;
            this.menuHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            this.itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.itemGravity = Gravity.NO_GRAVITY;
            this.orientation = LinearLayout.VERTICAL;
            this.dividerDrawable = PopupMenuLayout.DEFAULT_DIVIDER;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setTriangleWidth(int triangleWidth) {
            this.triangleWidth = triangleWidth;
            return this;
        }

        public Builder setTriangleHeight(int triangleHeight) {
            this.triangleHeight = triangleHeight;
            return this;
        }

        public Builder setMenuWidth(int menuWidth) {
            this.menuWidth = menuWidth;
            return this;
        }

        public Builder setMenuHeight(int menuHeight) {
            this.menuHeight = menuHeight;
            return this;
        }

        public Builder setMenuSize(int menuWidth, int menuHeight) {
            this.menuWidth = menuWidth;
            this.menuHeight = menuHeight;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setItemSize(int itemWidth, int itemHeight) {
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
            return this;
        }

        public Builder setDividerDrawable(@NonNull Drawable dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
            return this;
        }

        /**
         * The value is used as a colour: the divider becomes a 1 by 1 px paint drawable, so
         * between rows it shows as a 1 px line.
         */
        public Builder setDividerDrawable(@ColorInt int dividerResId) {
            this.dividerDrawable = new PaintDrawable(dividerResId);
            ((PaintDrawable) this.dividerDrawable).setIntrinsicWidth(1);
            ((PaintDrawable) this.dividerDrawable).setIntrinsicHeight(1);
            return this;
        }

        public Builder setDividerPadding(int dividerPadding) {
            this.dividerPadding = dividerPadding;
            return this;
        }

        public Builder setDefaultLabelSize(int defaultLabelSize) {
            this.defaultLabelSize = defaultLabelSize;
            return this;
        }

        public Builder setDefaultLabelColor(int defaultLabelColor) {
            this.defaultLabelColor = defaultLabelColor;
            return this;
        }

        public Builder setPadding(int PL, int PT, int PR, int PB) {
            this.PL = PL;
            this.PT = PT;
            this.PR = PR;
            this.PB = PB;
            return this;
        }

        public Builder setItemGravity(int gravity) {
            this.itemGravity = gravity;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setMenuForeground(@ColorInt int menuForeground) {
            this.menuForeground = menuForeground;
            return this;
        }

        public Builder setMenuBackground(@ColorInt int menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        /**
         * Items added without a resId take DEFAULT_ID and no icon.
         */
        public Builder addItem(String label) {
            this.menuItems.add(new PopupMenuItem(PopupMenu.DEFAULT_ID, null, label, this.defaultLabelSize, this.defaultLabelColor));
            return this;
        }

        public Builder addItem(String label, @ColorInt int labelColor) {
            this.menuItems.add(new PopupMenuItem(PopupMenu.DEFAULT_ID, null, label, this.defaultLabelSize, labelColor));
            return this;
        }

        public Builder addItem(int resId, String label) {
            this.menuItems.add(new PopupMenuItem(resId, null, label, this.defaultLabelSize, this.defaultLabelColor));
            return this;
        }

        public Builder addItem(int resId, String label, @ColorInt int labelColor) {
            this.menuItems.add(new PopupMenuItem(resId, null, label, this.defaultLabelSize, labelColor));
            return this;
        }

        public Builder addItem(Drawable icon, String label) {
            this.menuItems.add(new PopupMenuItem(PopupMenu.DEFAULT_ID, icon, label, this.defaultLabelSize, this.defaultLabelColor));
            return this;
        }

        public Builder addItem(int resId, Drawable icon, String label) {
            this.menuItems.add(new PopupMenuItem(resId, icon, label, this.defaultLabelSize, this.defaultLabelColor));
            return this;
        }

        /**
         * The icon resource is loaded right away with the anchor's context.
         */
        public Builder addItem(int resId, @DrawableRes int iconId, String label) {
            Drawable icon = context.getResources().getDrawable(iconId);
            this.menuItems.add(new PopupMenuItem(resId, icon, label, this.defaultLabelSize, this.defaultLabelColor));
            return this;
        }

        public Builder setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            this.menuItemClickListener = menuItemClickListener;
            return this;
        }

        /**
         * Rows are created in the constructor, so items added to this builder after build() don't
         * show up in the menu it returned.
         */
        public PopupMenu build() {
            return new PopupMenu(
                    this.anchor,
                    this.context,
                    this.menuWidth,
                    this.menuHeight,
                    this.menuForeground,
                    this.menuBackground,
                    this.menuItemClickListener,
                    this.menuItems,
                    this.itemWidth,
                    this.itemHeight,
                    this.orientation,
                    this.itemGravity,
                    this.dividerPadding,
                    this.dividerDrawable,
                    this.PT,
                    this.PR,
                    this.PL,
                    this.PB,
                    this.triangleWidth,
                    this.triangleHeight,
                    this.cornerRadius);
        }
    }
}
