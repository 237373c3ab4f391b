/*
 * Lays out and draws a paragraph whose first character is drawn large beside the rest. The
 * constructor strips quote and bracket marks, splits off the first character and runs layoutText.
 * layoutText measures the body's x positions at bodyTextSize, with spacing scaled by
 * getLineSpacingRatio. layout then fixes the vertical position, the drop cap's origin and the
 * body's x,y array, and records top and bottom for isVisibleAt. draw2 needs layout to have run
 * first, because origin and positions are created there.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.setting.ReadSettings;
import com.tormelin.bookread.text.textpanel.ReadingSession;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.util.AppHelper;

/**
 * 首字下沉行
 */
public class DropCapLine extends TextElement implements LineElement, HitTestable {

    private static boolean debug = AppConfig.flagUnused;
    /**
     * 字段可以进行重新赋值
     */
    public static int bodyTextSize = 25; //sp
    public static int dropCapTextSize = 34;//sp
    /**
     * Body size in pixels, set from bodyTextSize in layoutText and reused by layout and draw2.
     */
    float fontSize;
    private float lineGap; // 行间距
    private Rect bounds;

    private float height = 0;  //行高
    private float top; // 记录在页面上的位置,用于处理点击事件的
    private float bottom;  // 记录在页面上的位置,用于处理点击事件的

    private float margin;

    public String dropCap;
    public String label;
    public StringBuffer body;
    private float[] origin; // 首字的绘制位置
    public int[] offsets; // 断字点信息
    public float[] positions; // 存放画每个字符的x,y坐标 长度是字符长度*2+1
    public float[] charPositions; // 存放所有文字的x坐标信息

    protected DropCapLine(StringBuffer text, TextTypesetter setter) {
        super(text);
        StringBuffer newBody = stripBookMarks(text);
        // stripBookMarks returns at least two characters, so both substrings are valid and body is
        // never empty.
        dropCap = newBody.substring(0, 1);
        body = new StringBuffer(newBody.substring(1));
        layoutText(setter);
    }

    /**
     * 大字号情况下，首字下沉字体之间的间距需要进行调整
     */
    private float getLineSpacingRatio() {
        //将标准行间距 60px转换为与字体大小相关的倍率
        int fontSize = ReadSettings.getInstance().getFontSizeLevel() + 12;
        // The ratio stays 1.2 until the font size times 1.2 exceeds the 60-unit spacing. For
        // example, level 30 gives size 42, and 50.4 ≤ 60 keeps 1.2. Level 48 gives 60, and 72 > 60
        // triggers the computation; at scaledDensity 2 both values round to 120px, giving a ratio
        // of 1.0.
        float ratio = 1.2f;
        float lineSpacing = 60;

        if (fontSize * 1.2 > lineSpacing) {
            DisplayMetrics dm = ApplicationInit.context.getResources().getDisplayMetrics();
            // Adding 0.5 before intValue rounds the scaled pixel size to the nearest integer.
            float textLineHeight = Float.valueOf((float) fontSize * dm.scaledDensity + (float) 0.5).intValue();
            // Guards the division below against a zero height.
            if (textLineHeight == 0) textLineHeight = 10;
            lineSpacing = Float.valueOf(lineSpacing * dm.scaledDensity + (float) 0.5).intValue();
            ratio = lineSpacing / textLineHeight;
        }
        return ratio;
    }

    private StringBuffer stripBookMarks(StringBuffer text) {
        String ret = text.toString().trim();
        ret = ret.replace("《", "");
        ret = ret.replace("》", "");
        ret = ret.replace("【", "");
        ret = ret.replace("】", "");
        ret = ret.replace("“", ""); // U+201c
        ret = ret.replace("”", ""); // U+201d
        // Full-width parentheses are removed only when the text opens with one; otherwise both
        // kinds stay in the body.
        if (ret.startsWith("（")) {
            ret = ret.replace("（", "");
            ret = ret.replace("）", "");
        }
        // Pads very short text so one drop-cap character can be split off and a body still
        // remains; for example, a lone 好 becomes 好 followed by two spaces.
        if (ret.length() <= 1) {
            ret += "  "; // 补充2个空字符
        }
        return new StringBuffer(ret);
    }

    /**
     * @return textLine is in position y
     */
    @Override
    public boolean isVisibleAt(int line, float y) {
        // The bounds are inclusive, and the line argument is ignored.
        if (y >= top && y <= bottom) {
            return true;
        }
        return false;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public void layoutText(TextTypesetter setter) {
        float lineSpacingRatio = getLineSpacingRatio(); // lineSpacingRatio 就是行距倍率
        final Paint paint = setter.getPaint();
        // The setter's paint is shared, so its size is restored at the end after measuring at the
        // body size.
        float originSize = paint.getTextSize();//缓存画笔原始大小
        fontSize = AppHelper.toSpPixels(bodyTextSize);
        paint.setTextSize(fontSize);

        ReadingSession.Options options = new ReadingSession.Options();
        options.width = setter.getLimit();
        options.paddingLeft = getLeftPadding();
        options.paddingRight = getRightPadding();
        // The word gap is scaled by the same ratio and then truncated to an int.
        options.gap = (int) (ReadSettings.getInstance().getWordSpacing() * lineSpacingRatio);
        options.mode = 2;
        ReadingSession readingSession = new ReadingSession(setter.getPaint(), options);
        this.offsets = ReadParagraph.newBreakIndexes(body, null);
        this.charPositions = readingSession.computeCharPositions(body, offsets, 1); // 生成每个字得基准位置

        // The line gap uses the same ratio, so body rows stay proportional at large font sizes.
        lineGap = ReadSettings.getInstance().getLineSpacing() * lineSpacingRatio;
        paint.setTextSize(originSize);
    }

    /**
     * 首字下沉显示规则和普通段落显示规则不同
     */
    @Override
    public void draw2(Canvas canvas, Paint paint) {
        //文字集合不完整情况下不进行绘制
        if (!isLineEnd()) return;
        final float textSize = paint.getTextSize();

        // The paint's incoming size was saved above and is restored after the body is drawn.
        paint.setTextSize(AppHelper.toSpPixels(dropCapTextSize));
        canvas.drawPosText(dropCap, origin, paint); // draw the drop cap

        paint.setTextSize(fontSize); // for text body
        canvas.drawPosText(body.toString(), positions, paint); // draw body

        paint.setTextSize(textSize);
    }

    @Override
    public float layout(float start, float end, int gravity) {
        // The layout stacks a 60dp top margin, one body font height down to the shared baseline,
        // and a 10dp bottom margin.
        top = end; // 记录在页面上的位置,用于处理点击事件的
        end += AppHelper.convertDipToPx(60); // margin top

        end += fontSize;
        origin = new float[2];
        origin[0] = getLeftPadding();
        // The drop cap's baseline equals the y passed to computeLinePositions as the body's start.
        origin[1] = end;

        // length() * 2 because, there is an offset position each character,
        // the additional offsets for the baseline
        positions = AppHelper.ensureFloatArray(positions, body.length() * 2 + 1);

        int[] textWidth = new int[2];
        // The body's returned bottom is not assigned to end, so the height stays 60dp + fontSize +
        // 10dp however many rows the body wraps to.
        LinePositionCalculator.computeLinePositions(start, end, gravity, body, charPositions, offsets, fontSize, lineGap, positions, textWidth);

        end += AppHelper.convertDipToPx(10); // margin bottom

        // 记录在页面上的位置,用于处理点击事件的
        bottom = end;

        height = bottom - top;
        return end;
    }

    @Override

    public float getTop() {
        return top;
    }

    /**
     * The copy shares body, offsets, charPositions and origin with the source; only positions is
     * cloned, so the copy's body coordinates live in their own array.
     */
    protected DropCapLine(DropCapLine paragraph) {
        super(paragraph);
        dropCap = paragraph.dropCap;
        label = paragraph.label;
        body = paragraph.body;
        fontSize = paragraph.fontSize;
        lineGap = paragraph.lineGap;
        offsets = paragraph.offsets;
        charPositions = paragraph.charPositions;
        origin = paragraph.origin;
        positions = paragraph.positions == null ? null : paragraph.positions.clone();
        top = paragraph.top;
        bottom = paragraph.bottom;
        height = paragraph.height;
    }
}
