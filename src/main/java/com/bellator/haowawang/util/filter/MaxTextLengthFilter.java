/*
 * Caps edited text at max - 1 characters by trimming or rejecting insertions. It shows a
 * top-of-screen toast when input overflows or when a deletion leaves fewer than min characters;
 * the minimum is only warned about, never enforced.
 */
package com.bellator.haowawang.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

public class MaxTextLengthFilter implements InputFilter {

    /** 最大可输入宽度（最大长度） */
    private int mMaxLength;

    /** 最小可输入宽度（最小长度） */
    private int mMinLength;

    private Toast toastMax = null;
    private Toast toastMin = null;

    /**
     * 设置可输入的最大字长
     *
     * @param max 最大字长（实际可输入 max - 1 个字符）
     */
    public MaxTextLengthFilter(Context context, int max, int min) {
        this.mMinLength = min;
        this.mMaxLength = max - 1;
        this.toastMax = Toast.makeText(context, "最大输入" + mMaxLength + "个字符", Toast.LENGTH_SHORT);
        this.toastMin = Toast.makeText(context, "最小输入" + mMinLength + "个字符", Toast.LENGTH_SHORT);
        toastMin.setGravity(Gravity.TOP, 0, 235);
        toastMax.setGravity(Gravity.TOP, 0, 235);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        /** 剩余可输入的长度 */
        int keep = mMaxLength - (dest.length() - (dend - dstart));

        int afterLenth = dest.length() - (dend - dstart);
        if (keep < end - start) {
            /** 如果新输入的大于最大字长--弹框提示 */
            toastMax.show();
        }

        // afterLenth counts dest without the replaced range, before any new text; dend > dstart
        // limits the warning to edits that remove characters.
        if (mMinLength > 0 && afterLenth < mMinLength && afterLenth > 0 && dend > dstart) {
            /** 如果删除后小于最小字长--弹框提示 */
            toastMin.show();
        }
        // Example with max 11 (limit 10): with 8 chars in dest and no replaced range, typing 5
        // gives keep 2, so the toast shows and only the first 2 chars go in; null keeps the source
        // as typed, and "" drops it.
        return keep <= 0 ? ""
                : (keep >= end - start ? null : source.subSequence(start, start + keep));
    }
}
