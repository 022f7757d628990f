/*
 * Draws watermarks onto Android bitmaps: a smaller bitmap or a line of text is placed at a corner,
 * edge or centre of a source image, and the result comes back as a new bitmap. Each public
 * bitmap-watermark method only computes an x/y pixel offset and hands it to createWaterMaskBitmap.
 * Each text method builds an anti-aliased Paint, measures the text with getTextBounds, derives a
 * baseline position and passes it to drawTextToBitmap, which draws on a mutable copy. Padding and
 * text sizes arrive in dp and become pixels through dp2px, which reads the Context's display
 * density. makeMask stamps fixed semi-transparent text at the top, bottom and centre, and
 * scaleWithWH resizes through a Matrix.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * 图片处理工具类
 * <br/> 包含：
 * <br/>1. 缩放
 * <br/>2. 水印、加字
 */

public class ImageUtil {

    /**
     * Log tag used by makeMask and drawTextToCenter for their scale and size traces.
     */
    private static final String TAG = "RongIMManager";


    /**
     * 左上角加水印
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark,
                                                int paddingLeft, int paddingTop) {

        // Padding arrives in dp and is converted here, so the watermark sits the same physical
        // distance from the corner on screens of any density; the top-left corner needs no size
        // arithmetic.
        return createWaterMaskBitmap(src, watermark,
                dp2px(context, paddingLeft), dp2px(context, paddingTop));

    }

    /**
     * 添加小图片水印
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark,
                                                int paddingLeft, int paddingTop) {
        // A null source yields null instead of a bitmap; the watermark itself is not checked here.
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        //创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        //将该图片作为画布
        Canvas canvas = new Canvas(newb);
        //在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(src, 0, 0, null);
        //在画布上绘制水印图片
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);
        // 保存
        canvas.save();
        // 存储
        canvas.restore();
        // The returned bitmap is ARGB_8888 whatever the source's config, and src and watermark are
        // only read, not drawn on.
        return newb;
    }


    /**
     * 右下角加水印
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom) {

        // The offset puts the watermark's right and bottom edges the given padding inside the
        // source's edges; for example, a 1000-pixel-wide source, a 200-pixel watermark and 10 dp
        // at density 2.0 (20 px) give x = 1000 - 200 - 20 = 780. A watermark larger than the
        // source gives a negative offset, and the part outside the canvas is clipped.
        return createWaterMaskBitmap(src, watermark,
                src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight),
                src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom)
        );
    }

    /**
     * 右上角加水印
     */
    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark,
                                                 int paddingRight, int paddingTop) {

        // x uses the right-edge formula of createWaterMaskRightBottom, while y is simply the
        // converted top padding.
        return createWaterMaskBitmap(src, watermark,
                src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight),
                dp2px(context, paddingTop)
        );
    }

    /**
     * 左下角加水印
     */
    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark,
                                                   int paddingLeft, int paddingBottom) {
        // Mirror of the top-right case: x is the converted left padding and y puts the watermark's
        // bottom edge paddingBottom dp above the source's bottom.
        return createWaterMaskBitmap(src, watermark,
                dp2px(context, paddingLeft),
                src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom)
        );
    }

    /**
     * 居中加水印
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {

        // Integer division centres the watermark; with an odd leftover such as 1001 - 200 = 801, x
        // becomes 400 and the spare pixel falls on the right. No Context is needed because no dp
        // value is involved.
        return createWaterMaskBitmap(src, watermark,
                (src.getWidth() - watermark.getWidth()) / 2,
                (src.getHeight() - watermark.getHeight()) / 2
        );
    }

    /**
     * 上方加文字：文字重复直到占满宽度
     *
     * @param src  图片
     * @param text 文字
     */
    public static Bitmap drawTextToTop(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingTopDP) {
        // The text size is set in pixels from the dp argument, and it must be set before the
        // repeat loop, because the loop compares against getTextSize().
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        String temp = text;
        // Doubles the string until character count times text size reaches the bitmap width,
        // treating each character as about one text-size wide; e.g. width 1080, 40-pixel text and
        // a 4-character string go 4, 8, 16, 32 characters, stopping at 32 × 40 = 1280. The result
        // can be wider than the bitmap, so the centred x below may be negative and both ends get
        // clipped.
        while (src.getWidth() > temp.length() * textPaint.getTextSize()) {
            temp += temp;
        }
        Rect bounds = new Rect();
        // Bounds are measured on the repeated string, not the original text, so the centring and
        // vertical offset match what is actually drawn.
        textPaint.getTextBounds(temp, 0, temp.length(), bounds);
        // drawText takes the baseline as y, so adding the measured text height to the top padding
        // keeps the glyphs about paddingTopDP below the top edge instead of hanging above it.
        return drawTextToBitmap(context, src, temp, textPaint, bounds,
                (src.getWidth() - bounds.width()) / 2,
                bounds.height() + dp2px(context, paddingTopDP));
    }

    /**
     * 左上角加文字
     *
     * @param src  图片
     * @param text 文字
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingLeftDP, int paddingTopDP) {

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        Rect bounds = new Rect();
        // The measured bounds supply the height that pushes the baseline down from the top; the
        // width is not needed for left alignment.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                dp2px(context, paddingLeftDP),
                bounds.height() + dp2px(context, paddingTopDP));
    }

    /**
     * 右下角加文字
     *
     * @param context         上下文
     * @param src             目标图片
     * @param text            文字
     * @param textSizeDP      文字大小 dp
     * @param color           字体颜色
     * @param paddingRightDP  距右下padding值 dp
     * @param paddingBottomDP 距右下padding值 dp
     * @return 水印图片
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingRightDP, int paddingBottomDP) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        Rect bounds = new Rect();
        // The bottom padding applies to the baseline directly, so descending glyph parts may reach
        // into the padding; the width from bounds right-aligns the text.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                src.getWidth() - bounds.width() - dp2px(context, paddingRightDP),
                src.getHeight() - dp2px(context, paddingBottomDP));
    }

    /**
     * 右上角加文字
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingRightDP, int paddingTopDP) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Combines the right-edge x of drawTextToRightBottom with the top-edge baseline of
        // drawTextToLeftTop.
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                src.getWidth() - bounds.width() - dp2px(context, paddingRightDP),
                bounds.height() + dp2px(context, paddingTopDP));
    }

    /**
     * 左下角加文字
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingLeftDP, int paddingBottomDP) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dp2px(context, textSizeDP));
        textPaint.setColor(color);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Left edge from the converted left padding, baseline from the bottom padding, as in
        // drawTextToRightBottom.
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                dp2px(context, paddingLeftDP),
                src.getHeight() - dp2px(context, paddingBottomDP));
    }

    /**
     * 下方加文字：文字重复直到占满宽度
     *
     * @param src  图片
     * @param text 文字
     */
    public static Bitmap drawTextToBottom(Context context, Bitmap src, String text, int textSizeDP, int color, int paddingBottomDP) {

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        String temp = text;
        // Same doubling as in drawTextToTop: the text repeats until its estimated width covers the
        // bitmap, then is centred horizontally with its baseline paddingBottomDP above the bottom
        // edge.
        while (src.getWidth() > temp.length() * textPaint.getTextSize()) {
            temp += temp;
        }

        Rect bounds = new Rect();
        textPaint.getTextBounds(temp, 0, temp.length(), bounds);
        return drawTextToBitmap(context, src, temp, textPaint, bounds,
                (src.getWidth() - bounds.width()) / 2,
                src.getHeight() - dp2px(context, paddingBottomDP));
    }

    /**
     * 图片生成平铺水印图片
     */
    public static Bitmap makeMask(Context context, Bitmap bitmap) {
        //topBottom水印
        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // p1 fills the top and bottom banner text in a faint colour (alpha 30 of 255); p2 below
        // draws the same text again as a faint 1-pixel black outline over it.
        p1.setColor(Color.argb(30, 180, 51, 0));
        p1.setAntiAlias(true);
        Rect r1 = new Rect();
        // The banner text size in dp scales with the image width: a 1080-pixel-wide bitmap gives
        // 1080 / 50 - 2 = 19 dp, and widths below 150 pixels give zero or a negative size.
        int size2 = (bitmap.getWidth() / 50) - 2;
        p1.setTextSize(dp2px(context, size2));
        Log.e(TAG, "makeMask: size2->"+size2 );
        // r1 receives the banner's measured bounds, which later centre it horizontally and set the
        // top baseline; p2's call below refills the same r1 with the same text and size.
        p1.getTextBounds("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", 0
                , 64, r1);
        p1.setDither(true);
        p1.setFilterBitmap(true);

        Paint p2 = new Paint();
        p2.setStyle(Paint.Style.STROKE);//画笔风格
        p2.setStrokeWidth(1);//画笔宽度
        p2.setAntiAlias(true);
        p2.setColor(Color.argb(30, 0, 0, 0));
        p2.setTextSize(dp2px(context, size2));
        p2.getTextBounds("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", 0
                , 64, r1);
        p2.setDither(true);
        p2.setFilterBitmap(true);
        //center水印
        Paint p3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p3.setColor(Color.argb(30, 180, 51, 0));
        // 65 dp is only the starting point for a scale: the centre text is then resized so that 16
        // character widths roughly equal the bitmap width. At density 3.0 and width 1080, 65 dp is
        // 195 px, scale = 16 × 195 / 1080 ≈ 2.89, and size becomes (int)(65 / 2.89) = 22 dp, 66 px
        // per character.
        int size = 65;
        p3.setTextSize(dp2px(context, size));
        p3.setAntiAlias(true);
        Rect r3 = new Rect();
        float scale = 16 * p3.getTextSize() / bitmap.getWidth();
        Log.e(TAG, "drawTextToCenter: scale-->" + scale);
        size = (int) (size / scale); //字体大小，文字过多会自动调整，size变小
        p3.setTextSize(dp2px(context, size));
        // r3 is measured after the final size is set, so the centring below uses the size actually
        // drawn.
        p3.getTextBounds("@示例学堂APP秒解大学课程难题", 0, 16, r3);
        p3.setDither(true);
        p3.setFilterBitmap(true);

        Paint p4 = new Paint();
        p4.setStyle(Paint.Style.STROKE);//画笔风格
        p4.setStrokeWidth(1);//画笔宽度
        p4.setAntiAlias(true);
        p4.setColor(Color.argb(30, 0, 0, 0));
        p4.setTextSize(dp2px(context, size));
        p4.getTextBounds("@示例学堂APP秒解大学课程难题", 0, 16, r3);
        p4.setDither(true);
        p4.setFilterBitmap(true);
        // A bitmap that reports no config is copied as RGB_565, which has no alpha channel, unlike
        // the ARGB_8888 fallback in drawTextToBitmap.
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.RGB_565;
        }
        // The mutable copy replaces the parameter, so the caller's bitmap is not drawn on and the
        // watermarked copy is what gets returned.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // Top banner: fill first, then outline, both centred by r1's width with the baseline at
        // the text height so the glyphs start near the top edge.
        canvas.drawText("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", (bitmap.getWidth() - r1.width()) / 2, r1.height(), p1);
        canvas.drawText("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", (bitmap.getWidth() - r1.width()) / 2, r1.height(), p2);
        // Bottom banner: same text and the same fill-then-outline order, with the baseline 4 dp
        // above the bottom edge.
        canvas.drawText("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", (bitmap.getWidth() - r1.width()) / 2, bitmap.getHeight() - dp2px(context,4), p1);
        canvas.drawText("此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 " +
                "此答案由示例学堂APP自动生成 ", (bitmap.getWidth() - r1.width()) / 2, bitmap.getHeight() - dp2px(context,4), p2);

        // Centre text: a baseline at (height + text height) / 2 keeps the glyphs about vertically
        // centred, drawn with the p3 fill and then the p4 outline.
        canvas.drawText("@示例学堂APP秒解大学课程难题",
                (bitmap.getWidth() - r3.width()) / 2, (bitmap.getHeight() + r3.height()) / 2, p3);
       canvas.drawText("@示例学堂APP秒解大学课程难题",
                (bitmap.getWidth() - r3.width()) / 2, (bitmap.getHeight() + r3.height()) / 2, p4);
        return bitmap;
    }

    /**
     * 中间加字
     *
     * @param src        图片
     * @param text       文字
     * @param offsetXDP  x轴偏移量 dp（当前未使用）
     */
    public static Bitmap drawTextToCenterOffsetX(Context context, Bitmap src, String text, int textSizeDP, int color, int offsetXDP) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // Same centring as drawTextToCenter but keeps the requested size, so long text can run
        // past both sides.
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                (src.getWidth() - bounds.width()) / 2,
                (src.getHeight() + bounds.height()) / 2);
    }

    /**
     * 中间加字
     *
     * @param src  图片
     * @param text 文字
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap src, String text, int textSizeDP, int color) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dp2px(context, textSizeDP));
        Rect bounds = new Rect();
        // Ratio of the estimated text width (character count × pixel size) to the bitmap width;
        // dividing the dp size by it makes the text about as wide as the bitmap, so short text is
        // enlarged and long text shrunk. Example: 20 dp at density 2.0 is 40 px; 8 characters on a
        // 640-pixel bitmap give scale 320 / 640 = 0.5, size 40 dp = 80 px, and 8 × 80 = 640.
        float scale = text.length() * textPaint.getTextSize() / src.getWidth();
        Log.e(TAG, "drawTextToCenter: scale-->" + scale);
        int size = (int) (textSizeDP / scale); //字体大小，文字过多会自动调整，size变小
        textPaint.setTextSize(dp2px(context, size));
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, src, text, textPaint, bounds,
                (src.getWidth() - bounds.width()) / 2,
                (src.getHeight() + bounds.height()) / 2);
    }

    /**
     * 文字和图片合成
     *
     * @param src       图片
     * @param text      文字
     * @param textPaint 文字画笔
     * @param x         起始x
     * @param y         起始y
     */
    private static Bitmap drawTextToBitmap(Context context,
                                           Bitmap src, String text, Paint textPaint,
                                           Rect bounds,
                                           int x, int y) {
        // Canvas cannot draw into an immutable bitmap, so the text goes onto a mutable copy that
        // keeps the source's config, and the caller's bitmap stays unchanged.
        Bitmap.Config bitmapConfig = src.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are immutable,
        // so we need to convert it to mutable one
        src = src.copy(bitmapConfig, true);

        // These flags are set on the caller's Paint object, so they remain set after the call.
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        Canvas canvas = new Canvas(src);

        // x is the left edge of the text and y its baseline, which is how every caller computes
        // its offsets.
        canvas.drawText(text, x, y, textPaint);

        return src;
    }

    /**
     * 重新建立bitmap
     *
     * @param bitmap 原图片
     * @param width  新生成图片宽度
     * @param height 新生成图片高度
     * @return 新图
     */
    public static Bitmap scaleWithWH(Bitmap bitmap, double width, double height) {
        // A zero target size or a null bitmap returns the input as is, so callers may get back the
        // same object rather than a new one.
        if (width == 0 || height == 0 || bitmap == null) {
            return bitmap;
        } else {
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Separate x and y factors let the aspect ratio change: 400 × 200 scaled to 200 × 200
            // gives factors 0.5 and 1.0.
            float scaleWidht = (float) (width / bmpWidth);
            float scaleHeight = (float) (height / bmpHeight);
            matrix.postScale(scaleWidht, scaleHeight);
            // The matrix applies to the whole source with filtering on for smoother resampling;
            // the result size is the source size times each factor.
            return Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
        }
    }

    /**
     * 根据分辨率 DP->PX
     */
    public static int dp2px(Context context, float dpValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds
        // non-negative results to the nearest pixel: 7 dp at density 1.5 is 10.5 + 0.5 = 11 px,
        // and 10 dp at 2.0 is 20.5, giving 20.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
