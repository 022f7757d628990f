/*
 * Captures the current Activity's window at one eighth of its size, blurs it and sets the result
 * on an ImageView. setBlurDrawable draws the decor view into a small ARGB bitmap through a scaled
 * Canvas. blur copies that bitmap's pixels out, runs pass along rows and then along columns, and
 * writes the result back into the same bitmap. getInstance hands out one shared instance, built on
 * first use.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Puts a blurred picture of the current screen into an ImageView, as the background shown while
 * the next screen (named by key) opens over it.
 */
public class FastBlurUtils {
    /**
     * Shrink factor for both sides: a 1080x1920 decor gives a 135x240 bitmap. Each small pixel
     * covers 8 screen pixels, so the blur reaches much further on screen than its radius suggests.
     */
    private static final int SCALE = 8;
    /**
     * Neighbours taken on each side per pass, so a full window holds 9 pixels; near the ends of a
     * line it holds fewer.
     */
    private static final int RADIUS = 4;
    private static FastBlurUtils mInstance;

    public static synchronized FastBlurUtils getInstance() {
        if (mInstance == null) {
            mInstance = new FastBlurUtils();
        }
        return mInstance;
    }

    public void setBlurDrawable(Context context, String key, ImageView imageView) {
        if (!(context instanceof Activity)) {
            return;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        int width = decor.getWidth() / SCALE;
        int height = decor.getHeight() / SCALE;
        // A decor that hasn't been laid out reports size 0, and a side under 8 pixels divides to
        // 0. createBitmap rejects a zero size, so nothing is set in either case.
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        // Shrinks everything the decor draws, so the whole window fits the width/SCALE by
        // height/SCALE bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        decor.draw(canvas);
        Bitmap blurred = blur(small);
        imageView.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
    }

    /**
     * Box blur, horizontal then vertical pass.
     */
    private static Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are read row by row with stride w, so pixel (x, y) sits at y * w + x.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Horizontal pass: step 1 moves along a row, and lineStep w jumps to the start of the next
        // row.
        pixels = pass(pixels, w, h, 1, w);
        // Vertical pass: step w moves down a column, and lineStep 1 moves to the next column.
        pixels = pass(pixels, w, h, w, 1);
        // Writes into the bitmap built by createBitmap, which is mutable; that same bitmap is
        // returned.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its RADIUS neighbours along one direction (step within a line,
     * lineStep between lines).
     */
    private static int[] pass(int[] in, int w, int h, int step, int lineStep) {
        // A separate output array means every average reads only this pass's input, never values
        // already blurred.
        int[] out = new int[in.length];
        // Rows for the horizontal pass and columns for the vertical one, chosen by whether step is
        // 1.
        int lines = step == 1 ? h : w;
        int length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line. For length 10, i=1 sums k=0..5 with n=6, and
                // i=5 sums k=1..9 with n=9.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = in[start + k * step];
                    // The unsigned shift keeps alpha in 0..255. A signed shift would turn alpha
                    // 0xff into -1.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Integer division truncates each channel. Each average stays within 0..255, so
                // the shifted channels never overlap.
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
