/*
 * Makes an inline image span that is centred on the text line rather than sitting on the baseline.
 * getSize rewrites the font metrics around the image's middle so the line is tall enough, and draw
 * places the image halfway between the line's top and bottom.
 */
package com.bellator.haowawang.imsdk.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片（表情）
 */
public class ImageSpanAlignCenter extends ImageSpan {

    public ImageSpanAlignCenter(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            // top and bottom lie a quarter of the font height either side of the image's middle;
            // for example, a 40px image with a 32px font gives top = 20 - 8 = 12 and bottom = 28,
            // so ascent becomes -28 and descent 12.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width reported is the drawable's right bound, which equals its width when the bounds
        // start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translate from shifting the text drawn after this span.
        canvas.save();
        // Centres the image in the line box; for top = 0, bottom = 60 and a 40px drawable, transY
        // = 10.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
