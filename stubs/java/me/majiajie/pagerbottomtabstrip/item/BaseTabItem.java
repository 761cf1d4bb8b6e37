/*
 * Stand-in for PagerBottomTabStrip's BaseTabItem (not served): one tab of the bottom bar; the
 * bar checks one tab at a time and can show a message count on a tab.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /** 0 or less hides the count. */
    public abstract void setMessageNumber(int number);
}
