/*
 * Builds a horizontal settings row in code: a name label that takes all free width, a content
 * label, and an optional arrow. The constructor reads three custom attributes when the row is
 * inflated from XML, then creates the child views in order. After that only the content text can
 * change, through setContent.
 */
package com.bellator.haowawang.imsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellator.haowawang.R;

/**
 * 设置页的一行：左侧名称，右侧内容，可点击时带箭头。
 * 布局属性 lineName、lineContent、lineCanNav 给出初始内容。
 */
public class LineControllerView extends LinearLayout {
    private TextView contentView;

    public LineControllerView(Context context) {
        this(context, null);
    }

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String name = null;
        String content = null;
        boolean canNav = false;
        // Rows created in code, with null attrs, get no name, no content and no arrow.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
            name = a.getString(R.styleable.LineControllerView_lineName);
            content = a.getString(R.styleable.LineControllerView_lineContent);
            canNav = a.getBoolean(R.styleable.LineControllerView_lineCanNav, false);
            // The TypedArray is recycled once all three values are read and must not be used
            // afterwards.
            a.recycle();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converts 15dp to pixels with rounding; density 2.0 gives 30px, and density 1.5 gives
        // 22.5 + 0.5 = 23px.
        int pad = (int) (15 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(pad, pad, pad, pad);

        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.BLACK);
        // Width 0 with weight 1 lets the name take all leftover space, which pushes the content
        // and the arrow to the right edge.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setTextColor(Color.GRAY);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The arrow is added only here, so whether the row shows it cannot change later.
        if (canNav) {
            TextView arrow = new TextView(context);
            arrow.setText(" 〉");
            arrow.setTextColor(Color.GRAY);
            addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
