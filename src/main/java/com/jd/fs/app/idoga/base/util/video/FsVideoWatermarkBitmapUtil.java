/*
 * Turns a list of styled text blocks into one ARGB_8888 bitmap as wide as the video in pixels,
 * with a rounded background and the text drawn on top. createWatermarkBitmap first derives a scale
 * from the video width over the screen width and rebuilds the layout config with it. For each
 * non-empty block it builds a Paint with createTextPaint, wraps the text to the inner width with
 * wrapText, and measures it with getTextHeight. The summed heights plus the top and bottom margins
 * give the bitmap height. drawBackground then fills the whole bitmap, and drawRegion draws each
 * block below the one before it, using the same font-metrics line height that getTextHeight
 * measured with.
 */
package com.jd.fs.app.idoga.base.util.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印 Bitmap 生成模块
 *
 * 从 RN 传入的文字列表生成最终叠加用的 Bitmap，包含：
 *  - 动态背景框（根据文字行数自适应高度，背景与内容同一个 Canvas 绘制）
 *  - 多行文字排版（自动折行 + 段落）
 *  - 系统字体及自定义字体支持
 */
public final class FsVideoWatermarkBitmapUtil {

    /**
     * 视频信息：分辨率 + 时长
     */
    public static class VideoInfo {
        /**
         * Pixels; createWatermarkBitmap uses width both as the bitmap width and as the numerator
         * of its scale.
         */
        public final int width;
        public final int height;
        /**
         * Milliseconds; processWatermark fills it from a duration in seconds times 1000, and
         * createVideoResultMap divides it back to seconds as a fallback.
         */
        public final long durationMillis;

        public VideoInfo(int width, int height, long durationMillis) {
            this.width = width;
            this.height = height;
            this.durationMillis = durationMillis;
        }
    }

    /**
     * 水印文字样式。
     * <p>
     * 对应 RN {@code waterAttr} 的单条配置，描述一段统一样式的文字行。
     * 有自定义字体路径时用路径，否则按系统字体名解析。
     *
     * @param text     当前段落的文字内容，支持 \n 手动换行 + 自动折行
     * @param fontSize 字号
     * @param fontName 系统字体名（如 "serif"、"sans-serif"、"monospace"），为空或
     *                 "default" 使用系统默认
     * @param fontPath 自定义字体在 assets 中的路径（.ttf/.otf），优先于 fontName
     * @param color    文字颜色（ARGB）
     * @param bold     是否粗体
     */
    public static class WatermarkText {
        public String text;
        public int fontSize;
        public String fontName;
        @Nullable
        public String fontPath;
        public int color;
        public boolean bold;

        public WatermarkText(String text, int fontSize,
                             @Nullable String fontName, @Nullable String fontPath,
                             int color, boolean bold) {
            this.text = text;
            // The given size is treated as dp and stored in pixels, so after construction fontSize
            // holds pixels, which createTextPaint then multiplies by the scale.
            this.fontSize = ConvertUtils.dp2px(fontSize);
            this.fontName = fontName;
            this.fontPath = fontPath;
            this.color = color;
            this.bold = bold;
        }
    }

    /**
     * 单条水印文字的解析结果：排版后的行列表 + 对应 Paint。
     */
    public static class WatermarkRegion {

        /**
         * Wrapped lines drawn top to bottom; an empty string comes from a blank paragraph and
         * still takes one line height.
         */
        public List<String> lines;
        public Paint paint;
        /**
         * Pixel height of the lines plus, for every entry but the last of the input list, the text
         * spacing; it feeds the bitmap height and is the y step to the next region.
         */
        public int height;

        public WatermarkRegion(List<String> lines, Paint paint, int measuredHeight) {
            this.lines = lines;
            this.paint = paint;
            this.height = measuredHeight;
        }
    }

    /**
     * 水印整体布局配置。
     * <p>
     * {@code videoWidth} 由外层从视频分辨率传入，用于横向边距与背景宽度，
     * 背景高度由实际文字行动态计算得到。
     */
    public static class WatermarkConfig {

        public float videoWidth;
        public float marginLeft;
        public float marginRight;
        public float marginTop;
        public float marginBottom;
        public float textSpace;
        public int backgroundColor;
        public float cornerRadius;

        public VideoInfo video;

        /**
         * All lengths here, the video width included, are treated as dp and converted to pixels;
         * drawing uses the copy made by the scaling constructor, not this object.
         */
        public WatermarkConfig(VideoInfo video, float mLeft, float mRight, float mTop, float mBottom, float space, int bgColor, float radius) {
            this.video = video;
            videoWidth = ConvertUtils.dp2px(video.width);
            marginLeft = ConvertUtils.dp2px(mLeft);
            marginRight = ConvertUtils.dp2px(mRight);
            marginTop = ConvertUtils.dp2px(mTop);
            marginBottom = ConvertUtils.dp2px(mBottom);
            textSpace = ConvertUtils.dp2px(space);
            backgroundColor = bgColor;
            cornerRadius = ConvertUtils.dp2px(radius);
        }

        public WatermarkConfig(WatermarkConfig base, float scale) {
            this.video = base.video;
            // Width comes from the video's raw pixel width rather than base.videoWidth, so the
            // bitmap matches the frame width while margins, spacing and radius are scaled.
            this.videoWidth = base.video.width;
            this.marginLeft = base.marginLeft * scale;
            this.marginRight = base.marginRight * scale;
            this.marginTop = base.marginTop * scale;
            this.marginBottom = base.marginBottom * scale;
            this.textSpace = base.textSpace * scale;
            this.backgroundColor = base.backgroundColor;
            this.cornerRadius = base.cornerRadius * scale;
        }
    }

    /**
     * 生成水印 Bitmap。
     * <p>
     * 返回的 Bitmap 背景为 ARGB_8888，外层直接传给 BitmapOverlay，
     * 由框架自动铺到视频帧上。
     *
     * @param context    Android 上下文
     * @param waterTexts 水印文字列表，每条可独立配置字号、字体、颜色
     * @param rawConfig  布局配置（边距、行距、背景等），背景高度由本方法动态计算
     * @return 生成的水印 Bitmap；输入为空时返回 null
     */
    @Nullable
    public static Bitmap createWatermarkBitmap(Context context, List<WatermarkText> waterTexts, WatermarkConfig rawConfig) {
        // A missing list, an empty list or a missing config yields null, which processWatermark
        // reports as a failure; blocks with empty text are skipped later, so a list of only such
        // blocks still yields a margins-only bitmap.
        if (waterTexts == null || waterTexts.isEmpty() || rawConfig == null) {
            return null;
        }
        // 按视频宽度与屏幕宽度之比缩放各项参数
        int videoWidth = rawConfig.video.width;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080-pixel-wide video on a 1080-pixel-wide screen gives 1.0; a 2160-wide
        // video on the same screen gives 2.0, doubling margins, spacing, radius and font sizes so
        // the watermark keeps the share of the frame width it has on screen.
        float scale = (float) videoWidth / displayMetrics.widthPixels;// 重新适配一下比例
        WatermarkConfig config = new WatermarkConfig(rawConfig, scale);

        // 每条文字折行 + 测量高度
        List<WatermarkRegion> regions = new ArrayList<>();
        float totalHeight = config.marginTop;

        // Width left for text; wrapText breaks each line before it exceeds this.
        float innerWidth = config.videoWidth - config.marginLeft - config.marginRight;

        for (WatermarkText item : waterTexts) {
            if (TextUtils.isEmpty(item.text)) continue;
            Paint paint = createTextPaint(context, item, scale);
            List<String> lines = wrapText(paint, item.text, innerWidth);
            float textHeight = getTextHeight(paint, lines);
            // Adds the spacing below every block except the last entry of the input list, so the
            // last entry sits directly on the bottom margin.
            if (waterTexts.indexOf(item) < waterTexts.size() - 1) {
                textHeight += config.textSpace;
            }
            regions.add(new WatermarkRegion(lines, paint, (int) textHeight));
            totalHeight += textHeight;
        }

        totalHeight += config.marginBottom;

        // 背景 + 文字画到一块 Bitmap 上
        int bmpWidth = (int) config.videoWidth;
        // Truncated to int; if this or the width comes out as zero, Bitmap.createBitmap throws and
        // processWatermark turns the exception into an error result.
        int bmpHeight = (int) totalHeight;
        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The background is drawn first and covers the whole bitmap, so the text drawn afterwards
        // lands on top of it.
        drawBackground(canvas, 0, 0, config.videoWidth, totalHeight, config.cornerRadius, config.backgroundColor);
        // Regions follow input order, each starting where the previous region's stored height
        // ends.
        float yOffset = config.marginTop;
        for (WatermarkRegion region : regions) {
            drawRegion(canvas, region, config.marginLeft, yOffset);
            yOffset += region.height;
        }

        return bitmap;
    }

    /**
     * 根据字号、字重和字体配置生成文字画笔。
     * <p>
     * 字体解析优先级：fontPath（自定义字体文件） > fontName（系统字体名）。
     *
     * @param text  文字配置（含字体、字号、颜色、粗体）
     * @param scale 字号缩放系数
     * @return 配置好的 Paint，供 measureText / wrapText / drawText 使用
     */
    public static Paint createTextPaint(Context context, WatermarkText text, float scale) {
        // The same Paint measures text in wrapText and getTextHeight and draws it in drawRegion,
        // so every size and font setting has to be made here.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setColor(text.color);
        // Example: a block of 16 dp that became 48 px, with scale 2.0, gets a 96 px text size.
        paint.setTextSize(text.fontSize * scale);
        paint.setStyle(Paint.Style.FILL);

        Typeface typeface = Typeface.DEFAULT;

        // 优先自定义字体文件（.ttf/.otf）
        if (!TextUtils.isEmpty(text.fontPath)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), text.fontPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 其次用系统字体名
        else if (!TextUtils.isEmpty(text.fontName)) {
            // Names are compared in lower case, so Serif and SERIF match; sans is an alias for
            // sans-serif, and any other name is passed to Typeface.create as a family name.
            switch (text.fontName.toLowerCase()) {
                case "serif":
                    typeface = Typeface.SERIF;
                    break;
                case "sans-serif":
                case "sans":
                    typeface = Typeface.SANS_SERIF;
                    break;
                case "monospace":
                    typeface = Typeface.MONOSPACE;
                    break;
                case "default":
                    typeface = Typeface.DEFAULT;
                    break;
                default:
                    try {
                        typeface = Typeface.create(text.fontName, Typeface.NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // 粗体叠加在最终确定的 Typeface 上
        if (text.bold) {
            // Applied after either branch, so bold also works with asset fonts and custom family
            // names.
            typeface = Typeface.create(typeface, Typeface.BOLD);
        }
        paint.setTypeface(typeface);
        return paint;
    }


    /**
     * 根据排版后的文字高度，绘制圆角背景矩形；
     *
     * @param canvas      目标画布
     * @param left        左
     * @param top         上
     * @param right       右
     * @param bottom      底部
     * @param radius      圆角（px）
     * @param argbColor   矩形颜色（ARGB）
     */
    public static void drawBackground(Canvas canvas, float left, float top, float right, float bottom, float radius, int argbColor) {
        // 绘制背景
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(argbColor);
        paint.setStyle(Paint.Style.FILL);
        // Using the same radius on both axes gives circular corners; a radius of zero draws a
        // plain rectangle.
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);
    }

    /**
     * 绘制单个区域的所有文字行。
     */
    public static void drawRegion(Canvas canvas, WatermarkRegion region, float topX, float topY) {
        Paint paint = region.paint;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full line height, the same value
        // getTextHeight multiplies by the line count.
        float lineHeight = fontMetrics.descent - fontMetrics.ascent;
        // Moves from the region's top edge down to the first baseline so the tallest glyphs start
        // at topY rather than above it.
        float y = topY - fontMetrics.ascent;
        for (String line : region.lines) {
            // From API 23 each line is drawn as a single left-to-right run; older versions use
            // drawText.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canvas.drawTextRun(line, 0, line.length(), 0, line.length(), topX, y, false, paint);
            } else {
                canvas.drawText(line, topX, y, paint);
            }
            y += lineHeight;
        }
    }

    /**
     * Returns the line count times the font-metrics line height, or 0 for null or empty lines; for
     * example, 3 lines at 40 px give 120 px.
     */
    public static float getTextHeight(Paint paint, List<String> lines) {
        float totalHeight = 0;
        if (lines != null && !lines.isEmpty()) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = fontMetrics.descent - fontMetrics.ascent;
            totalHeight = lines.size() * lineHeight;
        }
        return totalHeight;
    }

    /**
     * 载入段落，判断是否需要按照指定的宽度进行折行处理；
     * <p>
     * 1. 是否有手动换行；
     * 2. 是否超出文字按行折行；会贪婪查找可以适配的标点符号来折行；
     *
     * @param paint    文字样式画笔
     * @param content  目标字符串
     * @param maxWidth 可用最大宽度
     * @return 指定宽度下折行后的文字段落；
     */
    public static List<String> wrapText(Paint paint, String content, float maxWidth) {
        List<String> lines = new ArrayList<>();

        // 处理换行
        String[] paragraphs = content.split("\n", -1);

        for (String paragraph : paragraphs) {
            if (TextUtils.isEmpty(paragraph)) {
                lines.add("");
                continue;
            }
            float rowMaxWidth = maxWidth;
            int length = paragraph.length();
            int start = 0;
            int end = 1;
            // Index where the current line may break; it equals start while no delimiter has been
            // seen in this line.
            int lastSeparator = 0;
            while (end <= length) {
                // 是否超过每行最大宽度
                float width = paint.measureText(paragraph.substring(start, end));
                if (width > rowMaxWidth) {
                    // 没有可用的分隔符时按字符截断，否则在分隔符处折行
                    if (lastSeparator == start) {
                        // With no delimiter, cuts before the character that overflowed; start + 1
                        // keeps at least one character even when a single character is wider than
                        // the row, so the loop always advances.
                        int cut = Math.max(end - 1, start + 1);
                        lines.add(paragraph.substring(start, cut));
                        start = cut;
                    } else {
                        // Breaks before the delimiter, which then starts the next line. Example
                        // with room for three characters in ab cd: ab plus space fits, ab c
                        // overflows, ab is emitted and the next line is space cd.
                        lines.add(paragraph.substring(start, lastSeparator));
                        start = lastSeparator;
                    }
                    // 至少需要保存一个字符，所以 end 从 start + 1 开始；
                    end = start + 1;
                    lastSeparator = start;
                    continue;
                }
                // 记录多个连续字母单词的间隔符号
                if (end < length && isWrapDelimiter(paragraph.charAt(end))) {
                    lastSeparator = end;
                }
                end = end + 1;
            }

            // 最后一行
            if (start < length) {
                lines.add(paragraph.substring(start));
            }
        }

        return lines;
    }

    /**
     * Only the ASCII space and these five ASCII punctuation marks count; any other text,
     * full-width punctuation included, is broken by character.
     */
    public static boolean isWrapDelimiter(char c) {
        return c == ' ' || c == ',' || c == '.' || c == ';' || c == '!' || c == '?';
    }

}
