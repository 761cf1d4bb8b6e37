package com.bellator.haowawang.util;

import android.view.View;

/**
 * 计算PopupWindow相对锚点的显示位置
 */
public class PopupWindowUtil {

    private PopupWindowUtil() {
    }

    /**
     * 计算弹窗左上角在屏幕上的坐标：靠屏幕右边；锚点下方放得下时显示在下方，否则显示在上方
     *
     * @param anchorView  锚点view
     * @param contentView 弹窗内容view
     * @return {x, y}
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int[] windowPos = new int[2];
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
        final int screenWidth = anchorView.getResources().getDisplayMetrics().widthPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        windowPos[0] = screenWidth - windowWidth;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
