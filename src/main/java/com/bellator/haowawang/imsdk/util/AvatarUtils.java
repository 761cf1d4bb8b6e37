/*
 * Composes up to four avatars into one circular bitmap, where each entry is either a Bitmap to
 * draw or a String shown as white text on a coloured block. getAvatar stores the target size in
 * the static mWidth and mHeight fields, creates the canvas and clips it to a circle. It then picks
 * a layout from the list size and passes each entry, with a region code, to drawBitmap or
 * drawText. Both helpers take all their geometry from those static fields, so they only produce
 * correct tiles after getAvatar has set them for the current call. Neighbouring tiles are placed
 * so that a two-pixel strip along the vertical midline, and in quadrant layouts the horizontal one
 * too, stays uncovered.
 */
package com.bellator.haowawang.imsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;

import java.util.List;

public class AvatarUtils {

    /**
     * Region codes passed from getAvatar to both helpers: WHOLE fills the canvas, LEFT and RIGHT
     * are vertical halves, and the four corner codes are quadrants.
     */
    private static final int WHOLE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int LEFT_TOP = 3;
    private static final int LEFT_BOTTOM = 4;
    private static final int RIGHT_TOP = 5;
    private static final int RIGHT_BOTTOM = 6;

    private static final int marginWhiteWidth = 2; // 边框宽度为：2
    /**
     * Canvas size of the most recent getAvatar call; drawBitmap and drawText compute every region
     * from these rather than from parameters.
     */
    private static int mWidth;
    private static int mHeight;

    public static Bitmap getAvatar(List<Object> bitmapList, int width, int height) {
        mWidth = width;
        mHeight = height;
        int bitSize = bitmapList.size();
        // An ARGB_8888 bitmap starts fully transparent, so the area outside the circle, and any
        // region nothing draws into, stay transparent in the result.
        Bitmap drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawBitmap);

        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, including the
        // drawBitmap calls below that pass a null Paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Path mPath = new Path();
        // The circle is centred in the canvas with radius width / 2, so a 100 × 100 canvas gets
        // centre (50, 50) and radius 50; height plays no part in the radius.
        mPath.addCircle(width / 2, height / 2, width / 2, Path.Direction.CCW);
        canvas.clipPath(mPath);

        // Layout by entry count: 1 fills the whole circle, 2 splits it into left and right halves,
        // 3 puts the first entry in the left half and the others in the right quarters, and 4 uses
        // the quadrants. An empty list or one with more than four entries reaches default and
        // returns the blank clipped bitmap, and an entry that is neither Bitmap nor String leaves
        // its region empty.
        switch (bitSize) {
            case 1:
                if (bitmapList.get(0) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(0), WHOLE);
                    break;
                }

                if (bitmapList.get(0) instanceof String) {
                    // Each text background colour is fixed by the entry's position in the layout,
                    // not by the entry itself.
                    drawText(canvas, (String) bitmapList.get(0), "#4e7ad1", WHOLE);
                }
                break;
            case 2:
                if (bitmapList.get(0) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(0), LEFT);
                } else if (bitmapList.get(0) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(0), "#18C195", LEFT);
                }

                if (bitmapList.get(1) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(1), RIGHT);
                    // The early break only skips the String test, which a Bitmap entry could never
                    // pass anyway.
                    break;
                }

                if (bitmapList.get(1) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(1), "#C2C2C2", RIGHT);
                }

                break;

            case 3:
                if (bitmapList.get(0) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(0), LEFT);
                } else if (bitmapList.get(0) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(0), "#18C195", LEFT);
                }

                if (bitmapList.get(1) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(1), RIGHT_TOP);
                } else if (bitmapList.get(1) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(1), "#C2C2C2", RIGHT_TOP);
                }

                if (bitmapList.get(2) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(2), RIGHT_BOTTOM);
                    break;
                }

                if (bitmapList.get(2) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(2), "#F5A623", RIGHT_BOTTOM);
                }
                break;

            case 4:
                if (bitmapList.get(0) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(0), LEFT_TOP);
                } else if (bitmapList.get(0) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(0), "#F5A623", LEFT_TOP);
                }

                if (bitmapList.get(1) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(1), LEFT_BOTTOM);
                } else if (bitmapList.get(1) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(1), "#18C195", LEFT_BOTTOM);
                }

                if (bitmapList.get(2) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(2), RIGHT_TOP);
                } else if (bitmapList.get(2) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(2), "#C2C2C2", RIGHT_TOP);
                }

                if (bitmapList.get(3) instanceof Bitmap) {
                    drawBitmap(canvas, (Bitmap) bitmapList.get(3), RIGHT_BOTTOM);
                    break;
                }

                if (bitmapList.get(3) instanceof String) {
                    drawText(canvas, (String) bitmapList.get(3), "#F5A623", RIGHT_BOTTOM);
                }

                break;
            default:
                break;
        }
        return drawBitmap;
    }

    /**
     * Scales the source without filtering to the region's size and draws it at the region's
     * origin. The two halves instead scale to the full canvas and cut out a centre strip, so the
     * image is not squeezed horizontally into the half.
     */
    private static void drawBitmap(Canvas canvas, Bitmap bp, int location) {
        if (location == WHOLE) {
            // Scaled to exactly the canvas size, so a non-square source is stretched to fit.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, mWidth, mHeight, false);
            canvas.drawBitmap(newBitmap, 0, 0, null);

        } else if (location == LEFT) {
            int orginalWidth = mWidth;
            int originalHeight = mHeight;
            // Centre strip of the full-size scaled image: for width 100, cropX is 26 and cropWidth
            // is 49, so columns 26 to 74 are kept. The right half takes this same strip.
            int cropX = mWidth / 4 + 1;
            int cropY = 0;
            int cropWidth = mWidth / 2 - 1;
            int cropHeight = mHeight;
            int left = 0;
            int top = 0;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            Bitmap dstBitmap = Bitmap.createBitmap(newBitmap, cropX, cropY, cropWidth, cropHeight);
            // Drawn at x 0, the strip covers columns 0 to 48 of a 100-wide canvas.
            canvas.drawBitmap(dstBitmap, left, top, null);
        } else if (location == RIGHT) {
            int orginalWidth = mWidth;
            int originalHeight = mHeight;
            int cropX = mWidth / 4 + 1;
            int cropY = 0;
            int cropWidth = mWidth / 2 - 1;
            int cropHeight = mHeight;
            // Starts at width / 2 + 1 (51 for width 100), and the left half ends at 48, so columns
            // 49 and 50 stay uncovered between the halves.
            int left = mWidth / 2 + 1;
            int top = 0;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            Bitmap dstBitmap = Bitmap.createBitmap(newBitmap, cropX, cropY, cropWidth, cropHeight);
            canvas.drawBitmap(dstBitmap, left, top, null);

        } else if (location == LEFT_TOP) {
            // Each quadrant is (width / 2 - 1) × (height / 2 - 1), which is 49 × 49 for a 100 ×
            // 100 canvas, and the source is stretched to that size whatever its aspect.
            int orginalWidth = mWidth / 2 - 1;
            int originalHeight = mHeight / 2 - 1;
            int left = 0;
            int top = 0;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            canvas.drawBitmap(newBitmap, left, top, null);

        } else if (location == LEFT_BOTTOM) {
            int orginalWidth = mWidth / 2 - 1;
            int originalHeight = mHeight / 2 - 1;
            int left = 0;
            // The lower quadrants start at height / 2 + 1 (51), so rows 49 and 50 stay uncovered,
            // matching the column gap.
            int top = mHeight / 2 + 1;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            canvas.drawBitmap(newBitmap, left, top, null);

        } else if (location == RIGHT_TOP) {
            int orginalWidth = mWidth / 2 - 1;
            int originalHeight = mHeight / 2 - 1;
            int left = mWidth / 2 + 1;
            int top = 0;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            canvas.drawBitmap(newBitmap, left, top, null);

        } else if (location == RIGHT_BOTTOM) {
            int orginalWidth = mWidth / 2 - 1;
            int originalHeight = mHeight / 2 - 1;
            int left = mWidth / 2 + 1;
            int top = mHeight / 2 + 1;
            Bitmap newBitmap = Bitmap.createScaledBitmap(bp, orginalWidth, originalHeight, false);
            canvas.drawBitmap(newBitmap, left, top, null);

        }
    }

    /**
     * Fills the region drawBitmap would cover with a solid rectangle in bgColer, then draws the
     * text over it in white, centred on the region. The text is drawn as a single line with no
     * measuring or truncation, so a long string can run past its region until the circular clip
     * cuts it off.
     */
    private static void drawText(Canvas canvas, String text, String bgColer, int location) {
        float bgLeftX = 0;
        float bgLeftY = 0;
        float bgRightX = 0;
        float bgRightY = 0;

        // 50 is only a fallback for an unrecognised location; every known location overwrites it.
        float textSize = 50;
        float txtLeftX = 0;
        float txtLeftY = 0;

        Paint textBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textBgPaint.setColor(Color.parseColor(bgColer));
        if (location == WHOLE) {
            bgLeftX = 0;
            bgLeftY = 0;
            bgRightX = mWidth;
            bgRightY = mHeight;

            // Text size scales with canvas width: half of it for a single avatar (50 for width
            // 100) and a quarter in any split layout (25).
            textSize = mWidth / 2;
        } else if (location == LEFT) {
            bgLeftX = 0;
            bgLeftY = 0;
            // Rectangle edges use the same ±1 offsets around the midline as drawBitmap, so a text
            // tile leaves the same gap as an image tile; drawRect's right edge at 49 covers
            // columns 0 to 48.
            bgRightX = mWidth / 2 - 1;
            bgRightY = mHeight;

            textSize = mWidth / 4;
        } else if (location == RIGHT) {
            bgLeftX = mWidth / 2 + 1;
            bgLeftY = 0;
            bgRightX = mWidth;
            bgRightY = mHeight;

            textSize = mWidth / 4;

        } else if (location == LEFT_TOP) {
            bgLeftX = 0;
            bgLeftY = 0;
            bgRightX = mWidth / 2 - 1;
            bgRightY = mHeight / 2 - 1;

            textSize = mWidth / 4;

        } else if (location == LEFT_BOTTOM) {
            bgLeftX = 0;
            bgLeftY = mHeight / 2 + 1;
            bgRightX = mWidth / 2 - 1;
            bgRightY = mHeight;

            textSize = mWidth / 4;

        } else if (location == RIGHT_TOP) {
            bgLeftX = mWidth / 2 + 1;
            bgLeftY = 0;
            bgRightX = mWidth;
            bgRightY = mHeight / 2 - 1;

            textSize = mWidth / 4;

        } else if (location == RIGHT_BOTTOM) {
            bgLeftX = mWidth / 2 + 1;
            bgLeftY = mHeight / 2 + 1;
            bgRightX = mWidth;
            bgRightY = mHeight;

            textSize = mWidth / 4;
        }
        canvas.drawRect(bgLeftX, bgLeftY, bgRightX, bgRightY, textBgPaint);


        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        // With CENTER alignment, the x given to drawText is the horizontal centre of the text, so
        // the x values below are region midpoints.
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // 文字水平居中于所在区域，纵向按字体上下边框居中
        if (location == WHOLE) {
            txtLeftX = mWidth / 2;
            // top is negative and bottom is positive relative to the baseline, so the baseline c -
            // (top + bottom) / 2 centres the text box on c. For example, if top were -30, bottom 8
            // and c 50, the baseline would be 61 and the box would span 31 to 69, with its middle
            // at 50.
            txtLeftY = mHeight / 2 - top / 2 - bottom / 2;
        } else if (location == LEFT) {
            // Integer division runs before the ±1 offset: for width 100 the left column centre is
            // 24 and the right one is 100 / 4 * 3 + 1 = 76.
            txtLeftX = mWidth / 4 - 1;
            txtLeftY = mHeight / 2 - top / 2 - bottom / 2;
        } else if (location == RIGHT) {
            txtLeftX = mWidth / 4 * 3 + 1;
            txtLeftY = mHeight / 2 - top / 2 - bottom / 2;

        } else if (location == LEFT_TOP) {
            txtLeftX = mWidth / 4 - 1;
            // Quadrant rows are centred on height / 4 and height / 4 * 3, that is 25 and 75 for
            // height 100, with no pixel offset, unlike the columns.
            txtLeftY = mHeight / 4 - top / 2 - bottom / 2;

        } else if (location == LEFT_BOTTOM) {
            txtLeftX = mWidth / 4 - 1;
            txtLeftY = mHeight / 4 * 3 - top / 2 - bottom / 2;

        } else if (location == RIGHT_TOP) {
            txtLeftX = mWidth / 4 * 3 + 1;
            txtLeftY = mHeight / 4 - top / 2 - bottom / 2;

        } else if (location == RIGHT_BOTTOM) {
            txtLeftX = mWidth / 4 * 3 + 1;
            txtLeftY = mHeight / 4 * 3 - top / 2 - bottom / 2;
        }
        canvas.drawText(text, txtLeftX, txtLeftY, textPaint);

    }


}
