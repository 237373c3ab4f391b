/*
 * Keeps the layout state, paints and text for three parts of a reading page. The first is a
 * chapter heading with an enlarged first character and a rule underneath. The second is a top line
 * showing a primary text, or a fallback text when that is empty or "Loading". The third is a
 * bottom status bar with the clock and a read percentage. One shared instance is reached through
 * getInstance and changed by its setters, or all at once by loadPageRecord. The paints
 * (initPaints, or setPaints with setTextPaint) and width must be set before layoutTitle, which
 * measures with them and fills the position arrays and baselineY that drawChapterTitle only reads.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.layout.PageSnapshot;
import com.tormelin.bookread.text.readfile.BookFileInfo;
import com.tormelin.bookread.text.readfile.DropCapLine;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.ResourceUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageHeaderPainter {

    public static PageHeaderPainter instance;
    public static final float SMALL_SCALE = 0.9f;
    public static final float LARGE_SCALE = 1.8f;

    /**
     * Passed as the progress value to drawReadProgress and drawBitmapInfo in drawStatusItems;
     * loadPageRecord fills it from the snapshot's text width.
     */
    private float scale = 1.0f;

    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint firstCharPaint;
    private String headerText;
    private float baselineY;
    private String primaryText;
    private String fallbackText;
    private long totalLength;
    private float progressRatio = 0;
    /**
     * Written by both setMode and setLayoutMode and read by both getMode and getLayoutMode;
     * nothing else in this class uses it.
     */
    private int mode = 2;
    private boolean showing = false;
    /**
     * Interleaved x,y pairs for headerText characters 1 to n-1, in the layout drawPosText expects,
     * so it needs at least 2*(n-1) floats.
     */
    private float[] charPositions;
    /**
     * x,y of the enlarged first character, drawn with firstCharPaint.
     */
    private float[] firstCharPositions = new float[2];
    /**
     * Start of the heading's first line; drawChapterTitle anchors the first character's background
     * square here.
     */
    private float[] linePositions = new float[2];
    private Paint linePaint;
    private int width, pageHeight;
    private float lineSpacing;
    private LanguageConverter textConfig = LanguageConverter.getInstance();
    /**
     * Chooses between the two heading layouts in layoutTitle and whether drawChapterTitle paints
     * the background square and applies bold or italic.
     */
    boolean chineseTypesetting = false;
    private Paint statusPaint = PanelLayoutHelper.createTextPaint();
    private ReadSettings settings = ReadSettings.getInstance();
    /**
     * Set only through setDimensions as {width, height}; getBottomOffset reads the height.
     */
    private int[] dimensions;
    /**
     * Each stays null when its drawable is not a BitmapDrawable, so getMessageIcon can return
     * null.
     */
    private Bitmap privateMsgIconDay, privateMsgIconNight, newPrivateMsgIconDay, newPrivateMsgIconNight;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static PageHeaderPainter getInstance() {
        if (instance == null) {
            synchronized (PageHeaderPainter.class) {
                instance = new PageHeaderPainter();
            }
        }
        return instance;
    }

    /**
     * Reads the typesetting flag and keeps the bitmap of each message icon only when the resource
     * resolves to a BitmapDrawable.
     */
    private PageHeaderPainter() {
        chineseTypesetting = ResourceUtil.getBoolean(R.bool.typeset_chinese);
        if (ResourceUtil.getDrawable(R.drawable.read_private_msg_icon_day) instanceof BitmapDrawable) {
            privateMsgIconDay = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.read_private_msg_icon_day)).getBitmap();
        }
        if (ResourceUtil.getDrawable(R.drawable.read_private_msg_icon_night) instanceof BitmapDrawable) {
            privateMsgIconNight = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.read_private_msg_icon_night)).getBitmap();
        }
        if (ResourceUtil.getDrawable(R.drawable.read_new_private_msg_icon_day) instanceof BitmapDrawable) {
            newPrivateMsgIconDay = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.read_new_private_msg_icon_day)).getBitmap();
        }
        if (ResourceUtil.getDrawable(R.drawable.read_new_private_msg_icon_night) instanceof BitmapDrawable) {
            newPrivateMsgIconNight = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.read_new_private_msg_icon_night)).getBitmap();
        }
    }

    // 去掉标题中的书名号、方括号和引号，过短时补空格
    private void cleanHeaderText() {
        headerText = headerText.replace("《", "");
        headerText = headerText.replace("》", "");
        headerText = headerText.replace("【", "");
        headerText = headerText.replace("】", "");
        headerText = headerText.replace("“", "");
        headerText = headerText.replace("”", "");
        // Full-width parentheses are stripped only when the title starts with one, and then every
        // one in the title is removed, not just the outer pair.
        if (headerText.startsWith("（")) {
            headerText = headerText.replace("（", "");
            headerText = headerText.replace("）", "");
        }
        // An empty or one-character result gets two spaces, so layoutTitle always has a first
        // character and at least one more; for example "A" becomes "A  " with length 3.
        if (headerText.length() <= 1) {
            headerText += "  ";
        }
    }

    /**
     * 根据当前标题的环境计算标题所占高度和每个字的位置
     *
     * @return 标题高度
     */
    public float layoutTitle(String title, float[] charWidths, float width, float lineSpacing) {
        // The title is trimmed and cleaned before sizing anything, so all lengths below refer to
        // the cleaned text; a null title throws on trim.
        headerText = title.trim();
        cleanHeaderText();
        // The array is reused when it already holds enough pairs, otherwise it is reallocated at
        // the exact size; for example a cleaned title of length 3 needs 4 floats.
        if (charPositions == null || charPositions.length / 2 < headerText.length() - 1) {
            charPositions = new float[(headerText.length() - 1) * 2];
        }
        // Kept for getLineSpacing; each wrapped line of the heading also moves down by this
        // amount.
        this.lineSpacing = lineSpacing;
        // 标题从第二行开始绘制
        float titleY = lineSpacing + AppHelper.dipToPixels(60);
        final int length = headerText.length();

        // bodyHeight is the line height of the drop-cap paint, rounded up; it is compared with the
        // gap between the first two x positions to choose the justified or plain placement.
        Paint.FontMetrics bodyMetrics = firstCharPaint.getFontMetrics();
        final float bodyHeight = (float) Math.ceil(bodyMetrics.descent - bodyMetrics.ascent);
        // Both arrays measure the same first character with firstCharPaint, so they hold equal
        // widths.
        float[] titleTextWidths = new float[1];
        firstCharPaint.getTextWidths(headerText.substring(0, 1), titleTextWidths);
        float[] headTextWidths = new float[1];
        firstCharPaint.getTextWidths(headerText.substring(0, 1), headTextWidths);
        float[] otherTextWidths = new float[length - 1];
        // Widths of the remaining characters in the body paint, used only by the right-edge
        // overflow check in Chinese typesetting.
        textPaint.getTextWidths(headerText.substring(1, length), otherTextWidths);
        // Half the difference between the drop cap's line height and its glyph width; for example
        // height 60 and width 48 give 6, used to centre the drop cap and to shift the following
        // characters.
        float scaleSwing = Math.abs(bodyHeight - headTextWidths[0]) / 2;
        // charWidths is read as the x coordinate of each character, and outside Chinese
        // typesetting it is changed in the caller's array: delta is how far the enlarged first
        // character overruns the next slot. For example width 50, x0 40 and x1 70 give delta 20,
        // so every later x on the first line moves right by 20 until an x not above x0 marks the
        // next line.
        if (!chineseTypesetting) {
            float delta = titleTextWidths[0] + charWidths[0] - charWidths[1];
            if (delta > 0) {
                for (int i = 1; i < charWidths.length; i++) {
                    if (charWidths[i] <= charWidths[0]) {
                        // 匹配到行末了
                        break;
                    }
                    charWidths[i] += delta;
                }
            }
        }
        // mark turns true at the first wrap and stays true, so every later character uses the
        // plain placement; lineCount counts the characters on the current line.
        boolean mark = false;
        int lineCount = 0;
        for (int i = 0; i < length; i++) {
            ++lineCount;
            // A wrap is detected when an x does not grow over the previous one, unless the
            // previous value is TextTypesetter.MARK_LEADING; the line then drops by lineSpacing
            // and the count restarts at 1.
            if (i > 0 && charWidths[i] <= charWidths[i - 1] && charWidths[i - 1] != TextTypesetter.MARK_LEADING) {
                mark = true;
                titleY += lineSpacing;
                lineCount = 1;
            }
            // The first character sits at the left margin on the first line and is indented by
            // scaleSwing plus 2dp only in Chinese typesetting.
            if (i == 0) {
                // 首字
                linePositions[0] = LayoutConstants.LEFT_MARGIN;
                linePositions[1] = titleY;
                firstCharPositions[0] = linePositions[0] + (chineseTypesetting ? scaleSwing + AppHelper.dipToPixels(2) : 0);
                firstCharPositions[1] = linePositions[1];
            } else {
                // 其它字符
                if (bodyHeight < (charWidths[1] - charWidths[0]) || mark) {
                    // 不能两端对齐的原始处理
                    charPositions[(i - 1) * 2] = charWidths[i] - (LayoutConstants.LEFT_MARGIN > charWidths[0] ? LayoutConstants.LEFT_MARGIN - charWidths[0] : 0);
                } else {
                    // 可以两端对齐的处理
                    charPositions[(i - 1) * 2] = charWidths[i] + (chineseTypesetting ? scaleSwing * 2 : 0) - (LayoutConstants.LEFT_MARGIN > charWidths[0] ? LayoutConstants.LEFT_MARGIN - charWidths[0] : 0);
                }
                // When a character's right edge passes width minus the right margin, the excess is
                // spread over the line: the character m steps back moves left by
                // excess/lineCount*(lineCount-m). For example with lineCount 4 and excess 8, the
                // current character moves 8, the previous ones 6 and 4, and the line's first
                // character does not move.
                if (chineseTypesetting) {
                    if (charPositions[(i - 1) * 2] + otherTextWidths[i - 1] > this.width - LayoutConstants.RIGHT_MARGIN) {
                        float excessWidth = charPositions[(i - 1) * 2] + otherTextWidths[i - 1] - (this.width - LayoutConstants.RIGHT_MARGIN);
                        float excessAverageWidth = excessWidth / lineCount;
                        for (int m = 0; m < lineCount - 1; m++) {
                            charPositions[(i - 1 - m) * 2] -= excessAverageWidth * (lineCount - m);
                        }
                    }
                }
                // Every character takes the y of the line it was placed on.
                charPositions[(i - 1) * 2 + 1] = titleY;
            }
        }
        // baselineY is the last heading line's y; drawChapterTitle places the rule 16dp below it.
        baselineY = titleY;
        // The returned height is one line spacing below the last line plus 18dp; for example a
        // last line at 200 with spacing 40 returns 240 plus 18dp.
        return titleY + lineSpacing + AppHelper.dipToPxInt(18);
    }

    public String getHeaderText() {
        return headerText;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public Paint getFirstCharPaint() {
        return firstCharPaint;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public int getWidth() {
        return width;
    }

    public ReadSettings getSettings() {
        return settings;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Overwrites header and layout state from the snapshot, pairing fields with getters of other
     * names (scale from getTextWidth, width from getPageIndex, lineSpacing from getPageHeight);
     * paints, baselineY and chineseTypesetting keep their current values.
     */
    public void loadPageRecord(PageSnapshot pageRecord) {
        scale = pageRecord.getTextWidth();
        primaryText = pageRecord.getPageTitle();
        fallbackText = pageRecord.getChapterName();
        totalLength = pageRecord.getStartOffset();
        progressRatio = pageRecord.getBaseline();
        showing = pageRecord.isFinished();
        mode = pageRecord.getParagraphIndex();
        headerText = pageRecord.getLineText();
        charPositions = pageRecord.getLineXs();
        linePositions = pageRecord.getLineYs();
        firstCharPositions = pageRecord.getCharXs();
        width = pageRecord.getPageIndex();
        lineSpacing = pageRecord.getPageHeight();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setFallbackText(String value) {
        this.fallbackText = value;
    }

    /**
     * Same effect as setLayoutMode.
     */
    public void setMode(int layoutMode) {
        this.mode = layoutMode;
    }

    public void setPrimaryText(String value) {
        this.primaryText = value;
    }

    public void setLayoutMode(int layoutMode) {
        this.mode = layoutMode;
    }

    /**
     * Also sets width, which layoutTitle uses for the right-edge check and drawChapterTitle uses
     * for the rule's end.
     */
    public void setPaints(Paint bgPaint, Paint glyphPaint, Paint borderPaint, int canvasWidth) {
        this.backgroundPaint = bgPaint;
        this.firstCharPaint = glyphPaint;
        this.linePaint = borderPaint;
        this.width = canvasWidth;
    }

    public void setTextPaint(Paint textPaint) {
        this.textPaint = textPaint;
    }

    public void setCharPositions(float[] charPositions) {
        this.charPositions = charPositions;
    }

    public void setFirstCharPositions(float[] firstCharPositions) {
        this.firstCharPositions = firstCharPositions;
    }

    public void setLinePositions(float[] linePositions) {
        this.linePositions = linePositions;
    }

    public void setTextConfig(LanguageConverter textConfig) {
        this.textConfig = textConfig;
    }

    public void replaceFallbackText(String value) {
        fallbackText = value;
    }

    /**
     * Unlike setPrimaryText, a null or empty value is ignored and the previous text is kept.
     */
    public void updatePrimaryText(String value) {
        if (!TextUtils.isEmpty(value)) {
            primaryText = value;
        }
    }

    public void setDimensions(int totalWidth, int totalHeight) {
        dimensions = new int[]{totalWidth, totalHeight};
    }

    /**
     * Draws the fallback text through TextLinePainter.drawTitle with a new paint, converted to the
     * script chosen in settings, and only while the chapter name is enabled.
     */
    public void drawFallbackText(Canvas canvas) {
        if (ReadSettings.getInstance().isShowChapterName()) {
            TextLinePainter.drawTitle(canvas, PanelLayoutHelper.createTextPaint(), ReadSettings.getInstance().isTraditionalChinese() ? textConfig.toTraditional(fallbackText) : textConfig.toSimplified(fallbackText), null);
        }
    }

    public void setStatusPaint(Paint progressPaint) {
        this.statusPaint = progressPaint;
    }

    /**
     * 最底部的状态栏
     */
    public void drawStatusBar(Canvas canvas, long fileOffset, boolean training, BookFileInfo bookFileInfo) {
        drawStatusItems(canvas, fileOffset, training, false, bookFileInfo);
    }

    /**
     * textPaint is a copy of the given paint, so the bold and skew changes made later in
     * drawChapterTitle do not reach the caller's paint; the background paint takes the drop-cap
     * text size as well.
     */
    public void initPaints(Paint textPaint) {
        this.textPaint = new Paint(textPaint);
        this.textPaint.setTextSize(AppHelper.toScaledPixels(DropCapLine.bodyTextSize));

        backgroundPaint = new Paint();
        backgroundPaint.setColor(settings.getTitleBackgroundColor());
        backgroundPaint.setTextSize(AppHelper.toScaledPixels(DropCapLine.dropCapTextSize));

        firstCharPaint = new Paint();
        firstCharPaint.setTextSize(AppHelper.toScaledPixels(DropCapLine.dropCapTextSize));
        firstCharPaint.setColor(settings.getDropCapColor());

        linePaint = new Paint();
        linePaint.setColor(settings.getLineColor());
    }

    /**
     * 最底部状态栏内容显示
     */
    public void drawStatusItems(Canvas canvas, long fileOffset, boolean training, boolean hasRealBottom, BookFileInfo bookFileInfo) {
        // Nothing is drawn while the status bar is turned off in settings.
        if (ReadSettings.getInstance().isShowStatusBar()) {
            // In training mode the bottom 25dp strip is first cleared to transparent with a CLEAR
            // transfer mode, so the new status items are not drawn over the old ones.
            if (training) {
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                int top = AppHelper.dipToPxInt(25);
                Rect rect = new Rect(0, canvas.getHeight() - top,
                        canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(rect, clearPaint);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            TextPanelPainter.drawHeaderText(canvas, statusPaint, sdf.format(new Date()));
            DecimalFormat df = new DecimalFormat("###0.0");
            // The percentage divides the offset by totalLength, so setTotalLength or
            // loadPageRecord must run first; for example offset 2500 of 10000 gives 25.0, shown as
            // "25.0%".
            float readRatio = (float) fileOffset / totalLength * 100;
            String progressText = df.format(readRatio) + "%";
            TextPanelPainter.drawTopText(canvas, statusPaint, progressText, hasRealBottom);
            TextPanelPainter.drawReadProgress(canvas, statusPaint, scale, hasRealBottom);
            // The last flag is true only when bookFileInfo is present and its type is a multiple
            // of bitmapInfoInterval.
            if (ReadSettings.getInstance().bitmapInfoEnabled) {
                if (bookFileInfo != null) {
                    TextPanelPainter.drawBitmapInfo(canvas, statusPaint, scale, hasRealBottom, bookFileInfo.type % ReadSettings.getInstance().bitmapInfoInterval == 0);
                } else {
                    TextPanelPainter.drawBitmapInfo(canvas, statusPaint, scale, hasRealBottom, false);
                }
            }
        }
    }

    public void setShowing(boolean value) {
        this.showing = value;
    }

    public void drawChapterTitle(Canvas canvas) {
        // In Chinese typesetting a square is filled behind the drop cap, its side being the
        // drop-cap line height plus 4dp, spanning 80% above and 20% below the line y; for example
        // a side of 56 runs from y-44.8 to y+11.2.
        if (chineseTypesetting && backgroundPaint != null && firstCharPaint != null) {
            Paint.FontMetrics rectMetrics = firstCharPaint.getFontMetrics();
            final float[] rectHeight = new float[]{(float) Math.ceil(rectMetrics.descent - rectMetrics.ascent) + AppHelper.dipToPixels(4)};

            canvas.drawRect(
                    linePositions[0],
                    linePositions[1] - rectHeight[0] * 0.8f,
                    linePositions[0] + rectHeight[0],
                    linePositions[1] + rectHeight[0] * 0.2f,
                    backgroundPaint
            );
        }
        // The text needs all three paints and a header; in Chinese typesetting the body paint gets
        // fake bold and a -0.3 skew from the font settings, otherwise the drop-cap paint
        // permanently takes the body text colour.
        if (textPaint != null && firstCharPaint != null && linePaint != null && !TextUtils.isEmpty(headerText)) {
            if (chineseTypesetting) {
                ReadSettings settings = ReadSettings.getInstance();
                textPaint.setFakeBoldText(settings.getBoldFont() != null);
                textPaint.setTextSkewX(settings.getItalicFont() != null ? -0.3f : 0);
            } else {
                firstCharPaint.setColor(textPaint.getColor());
            }
            // charPositions must hold one pair for each character after the first, as layoutTitle
            // or a loaded snapshot provides.
            canvas.drawPosText(headerText.substring(0, 1), firstCharPositions, firstCharPaint);
            canvas.drawPosText(headerText.substring(1), charPositions, textPaint);
            // The rule runs from the left to the right padding of the settings field, 16dp below
            // baselineY.
            canvas.drawLine(AppHelper.dipToPxInt(settings.getLeftPadding()), baselineY + AppHelper.dipToPxInt(16), width - AppHelper.dipToPxInt(settings.getRightPadding()), baselineY + AppHelper.dipToPxInt(16), linePaint);
        }
    }

    public void setBaselineY(float baselineY) {
        this.baselineY = baselineY;
    }

    public void drawDefaultTitle(Canvas canvas) {
        drawTitle(canvas, false);
    }

    public void setProgressRatio(float progressRatio) {
        this.progressRatio = progressRatio;
    }

    // 阅读顶部的标题
    public void drawTitle(Canvas canvas, boolean showProgressBar) {
        // The primary text is converted first; when the result is empty or equals "Loading" in any
        // case, the converted fallback text is drawn instead.
        if (ReadSettings.getInstance().isShowChapterName()) {
            String paintText;
            if (ReadSettings.getInstance().isTraditionalChinese()) {
                paintText = textConfig.toTraditional(primaryText);
            } else {
                paintText = textConfig.toSimplified(primaryText);
            }
            if (TextUtils.isEmpty(paintText) || paintText.equalsIgnoreCase("Loading")) {
                if (ReadSettings.getInstance().isTraditionalChinese()) {
                    paintText = textConfig.toTraditional(fallbackText);
                } else {
                    paintText = textConfig.toSimplified(fallbackText);
                }
            }
            TextLinePainter.drawChapterTitle(canvas, PanelLayoutHelper.createTextPaint(), paintText, PanelLayoutHelper.createDimPaint(), showProgressBar);
        }
    }

    public void replaceTextPaint(Paint pageLinePaint) {
        this.textPaint = pageLinePaint;
    }

    public float getScale() {
        return scale;
    }

    public void setTotalLength(long value) {
        totalLength = value;
    }

    public String getFallbackText() {
        return fallbackText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public float getStatusBarHeight() {
        return TextPanelPainter.getHeaderHeight();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getMode() {
        return mode;
    }

    public void setLinePaint(Paint borderPaint) {
        this.linePaint = borderPaint;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setBackgroundPaint(Paint fillPaint) {
        this.backgroundPaint = fillPaint;
    }

    public int getLayoutMode() {
        return mode;
    }

    public void setFirstCharPaint(Paint dropCapPaint) {
        this.firstCharPaint = dropCapPaint;
    }

    public float[] getCharPositions() {
        return charPositions;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public float[] getFirstCharPositions() {
        return firstCharPositions;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float[] getLinePositions() {
        return linePositions;
    }

    public void setSettings(ReadSettings settings) {
        this.settings = settings;
    }

    public LanguageConverter getTextConfig() {
        return textConfig;
    }

    /**
     * Returns the same field as getFallbackText.
     */
    public String getFallbackTextValue() {
        return fallbackText;
    }

    /**
     * 总高度减去状态栏高度，未设置尺寸时为0
     */
    public int getBottomOffset() {
        if (dimensions != null && dimensions.length > 1) {
            return dimensions[1] - TextPanelPainter.getHeaderHeight();
        }
        return 0;
    }

    public Paint getStatusPaint() {
        return statusPaint;
    }

    public float getBaselineY() {
        return baselineY;
    }

    /**
     * The "new" icon is chosen only when that setting is on and a new message exists; day or night
     * mode then picks the variant.
     */
    public Bitmap getMessageIcon(boolean privateMsgIsNew) {
        if (ReadSettings.getInstance().showNewMessageIcon && privateMsgIsNew) {
            return ReadSettings.getInstance().isDayMode() ? newPrivateMsgIconDay : newPrivateMsgIconNight;
        } else {
            return ReadSettings.getInstance().isDayMode() ? privateMsgIconDay : privateMsgIconNight;
        }
    }

    public float getProgressRatio() {
        return progressRatio;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public float getChapterNameHeight() {
        if (ReadSettings.getInstance().isShowChapterName()) {
            // The dimension is rounded to the nearest whole pixel by adding 0.5 and truncating;
            // for example 40.6 becomes 41.
            return  (int) (ApplicationInit.baseContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        } else {
            return 0;
        }
    }

    public long getTotalLength() {
        return totalLength;
    }

    /** The chapter name shown in the page header (the primary text). */
    public void setChapterName(String chapterName) {
        this.primaryText = chapterName;
    }

    /** The book name, shown in the header while no chapter name is known (the fallback text). */
    public void setBookName(String bookName) {
        this.fallbackText = bookName;
    }
}
