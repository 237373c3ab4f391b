package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.ResourceUtil;

/**
 * 排版基类，负责字符宽度测量、空白行处理、标点符号处理及省略号处理
 */
public abstract class TextTypesetter implements TextMeasurer {
    /** 字符宽度缓存数组，用于优化重复字符的宽度计算 */
    protected static byte[] charWidthCache;
    public final static int MODE_NONE = 0;
    public final static int MODE_ZERO = 0;
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;
    public static int MARK_LEADING = 9853;
    public static int MARK_PUNCT_HALF = 9955;
    public static int MARK_PUNCT_MID = 9900;
    /** 标记被压缩掉的字符宽度 */
    public static int MARK_COMPRESSED = 9909;
    /** 无效位置常量 */
    public final static int NO_POSITION = -1;
    /** 浮点数比较时使用的小偏移量 */
    public static final float SMALL_OFFSET = 0.01f;
    /** CJK字符宽度缓存值 */
    public static int cjkCharWidth = 0;
    /** 空格字符常量 */
    public static final char SPACE_CHAR = ' ';
    /** 撇号字符常量 */
    public static final char APOSTROPHE_CHAR = '\'';
    /** 引号字符常量 */
    public static final char QUOTE_CHAR = '"';

    /** 画笔对象 */
    protected Paint paint = null;
    /** 行宽限制 */
    protected int width;
    /** 是否重新测量标志 */
    protected boolean remeasure = false;

    /** 行扩展空间 */
    protected int padding;

    /** 是否首行缩进 */
    boolean indentFirstLine;

    /**
     * 构造函数
     * 初始化排版引擎所需的基本参数
     *
     * @param paint 画笔对象，用于文本测量
     * @param width 行宽限制
     * @param padding 行扩展空间
     */
    public TextTypesetter(Paint paint, int width, int padding) {
        this.padding = padding;
        this.width = width;

        this.paint = paint;
        if (charWidthCache == null) {
            charWidthCache = new byte[65536];
            // 字符宽度缓存
            clearWidthCache();
            cjkCharWidth = (int) this.paint.measureText(ApplicationInit.context.getString(R.string.and_string));
            charWidthCache[9] = (byte) (int) (paint.getTextSize() * 2 + padding * 2);
        }

        indentFirstLine = ResourceUtil.getBoolean2(R.bool.should_indent_first_line);
    }

    /** 清空字符宽度缓存 */
    public static void clearWidthCache() {
        ReadingSession.clear();

        if (charWidthCache != null) {
            Logger.log("clearTypeset()...");

            for (int i = 0; i < charWidthCache.length; i++) {
                charWidthCache[i] = 0;
            }

            charWidthCache[0] = 1;
            charWidthCache[65279] = 1;
            cjkCharWidth = 0;
        }
    }

    /** 获取行宽限制 */
    @Override
    public int getLimit() {
        return this.width;
    }

    /**
     * 获取当前使用的画笔对象
     *
     * @return 当前使用的Paint对象
     */
    @Override
    public Paint getPaint() {
        return paint;
    }

    /**
     * 测量文本的宽度
     *
     * @param s 待测量文本
     * @param startOffset 起始偏移量
     * @param indentFirstLine 传递给测量方法的参数
     * @return 每个字符的宽度数组
     */
    @Override
    public float[] measureWidths(StringBuffer s, int[] startOffset,
            int indentFirstLine) {

        return this.measureRange(s, startOffset, indentFirstLine,
                this.indentFirstLine);
    }

    /**
     * 对文本进行行分割
     *
     * @param text 待分割文本
     * @param offsets 字符位置偏移量数组
     * @return 分割结果
     */
    @Override
    public Object[] splitLines(StringBuffer text, int[] offsets) {
        return splitLinesWithWidth(text, offsets, 0f);
    }

    /**
     * 获取行扩展空间
     * 
     * @return 行扩展空间
     */
    @Override
    public int getIndex() {
        return this.padding;
    }

    /**
     * 设置是否重新测量字符宽度
     *
     * @param wrapping true表示需要重新测量，false表示不需要
     */
    @Override
    public void setWrapping(boolean wrapping) {
        this.remeasure = wrapping;
    }

    /**
     * 重新设置画笔、行宽和行扩展空间
     *
     * @param paint 画笔对象
     * @param limit 限制宽度
     * @param offset 行扩展空间
     */
    @Override
    public void measureTextBounds(Paint paint, int limit, int offset) {
        this.padding = offset;
        this.width = limit;

        this.paint = paint;
        if (charWidthCache == null) {
            charWidthCache = new byte[65536];
            // 字符宽度缓存
            clearWidthCache();
            cjkCharWidth = (int) this.paint.measureText(ApplicationInit.context.getString(R.string.and_string));
            charWidthCache[9] = (byte) (int) (paint.getTextSize() * 2 + padding * 2);
        }
    }

    /**
     * 根据设置压缩空白行：被压缩行的字符宽度标记为 MARK_COMPRESSED，断行位置置为 -1
     * 
     * @param text 原始文本
     * @param widths 宽度数组
     * @param breaks 断行位置数组
     * @param mode 为 1 时开头的空白行也参与压缩，为 -1 时处理末尾保留的空白行
     */
    protected void trimLineStarts(StringBuffer text, float[] widths,
            int[] breaks, int mode) {

        boolean foundFirstLine = mode == 1;
        int firstLineIndex = -1;

        for (int i = 0; i < breaks.length; i++) {
            if (breaks[i] == -1)
                continue;

            int end = (i + 1 < breaks.length && breaks[i + 1] != -1) ? breaks[i + 1] : text
                    .length();

            // 检查是否为段落标记行
            boolean isParagraphStart = text.charAt(breaks[i]) == 30;

            // 检查该行是否全为空白字符
            boolean isEmpty = true;
            if (!isParagraphStart) {
                for (int j = breaks[i]; j < end; j++) {
                    char c = text.charAt(j);
                    if (c != ' ' && c != '\r' && c != '\n' && c != '　'
                            && c != '\t' && c != '\u0000') {
                        isEmpty = false;
                        break;
                    }
                }
            }

            if (isParagraphStart || !isEmpty) {
                foundFirstLine = false;
                firstLineIndex = -1;
                continue;
            }

            // 处理空白行
            if (foundFirstLine
                    && ReadSettings.getInstance().getBlankLineMode() == 1
                    || ReadSettings.getInstance().getBlankLineMode() == 2) {
                for (int j = breaks[i]; j < end; j++) {
                    widths[j] = MARK_COMPRESSED;
                }
                breaks[i] = -1;
            } else {
                firstLineIndex = i;
                foundFirstLine = true;
            }
        }

        // 处理末尾保留的空白行
        if (ReadSettings.getInstance().getBlankLineMode() == 1 && firstLineIndex != -1
                && mode == -1) {
            int start = breaks[firstLineIndex];
            int end = (firstLineIndex + 1 < breaks.length && breaks[firstLineIndex + 1] != -1) ? breaks[firstLineIndex + 1]
                    : text.length();

            for (int j = start; j < end; j++) {
                widths[j] = MARK_COMPRESSED;
            }
            breaks[firstLineIndex] = -1;
        }
    }

    /**
     * 计算并返回不该被删除的用于段落格式化处理的空格的数目。
     * 
     * @param s 待处理的字符串
     * @return 行首空白字符的数目，缩进设置关闭时为 0
     */
    protected int countLeadingSpaces(StringBuffer s) {

        if (ReadSettings.getInstance().getIndentMode() == 0)
            return 0;

        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (!isWhitespace(c)) {
                return i;
            }
        }
        return length;
    }

    /**
     * 返回处理的单位值
     * 
     * @return 0、1或者2
     */
    protected int getIndentUnits() {
        switch (ReadSettings.getInstance().getIndentMode()) {
        case 0:
            return 0;
        case 1:
            return 1;
        case 2:
            return 2;
        default:
            return 0;
        }
    }

    protected final int getPunctuationOffset(char c) {
        int realChar = 0;
        switch (c) {
        case '、':// 、
            realChar = 0x3001;
            break;
        case '。':// 。
            realChar = 0x3002;
            break;
        case '，': // ，
            realChar = 44;
            break;
        case '：':// ：
            realChar = 58;
            break;
        case '！':// ！
            realChar = 33;
            break;
        case '？':// ？
            realChar = 63;
            break;
        default:
        }
        if (realChar == 0x3002 || realChar == 0x3001) {
            return measureChar(c) / 3;
        } else if (realChar != 0) {
            return measureChar(c) - measureChar((char) realChar);
        } else {
            return 0;
        }
    }

    /**
     * 用文字画笔测量某个字符的宽度
     * CJK字符使用统一的缓存值
     * 其它字符用缓存提高性能，需要重新测量时每次计算
     * 
     * @param c 字符
     * @return 准确或者估算值
     */
    protected int measureChar(char c) {
        // for CJK language
        if (c > 0x4e00 && c < 0x9fbf) {
            if (remeasure)
                return (int) this.paint.measureText(ApplicationInit.context
                        .getString(R.string.and_string));
            if (cjkCharWidth < 1)
                cjkCharWidth = (int) this.paint.measureText(ApplicationInit.context
                        .getString(R.string.and_string));
            return cjkCharWidth;
        }
        // for other languages
        else if (charWidthCache[c] == 0 || remeasure) {
            charWidthCache[c] = (byte) this.paint.measureText("" + c);
        }
        return charWidthCache[c] & 0xff;
    }

    protected StringBuffer cleanTitle(StringBuffer s) {
        s = new StringBuffer(s.toString().trim().replace("《", "")
                .replace("》", "").replace("【", "").replace("】", "")
                .replace("“", "").replace("”", ""));

        if (s.toString().startsWith("（")) {
            s = new StringBuffer(s.toString().replace("（", "").replace("）", ""));
        }

        if (s.length() <= 1) {
            s.append("  ");
        }
        return s;
    }

    /**
     * 在行尾添加省略号
     * 
     * @param line 文字
     * @param widths 宽度
     * @param end 行尾偏移量
     * @return 加上省略后的文字
     */
    protected StringBuffer appendEllipsis(StringBuffer line, float[] widths,
            int end) {
        float dotWidth = paint.measureText(".");
        if (widths[end - 2] + 3f * dotWidth > width - LayoutConstants.edgeMargin) {
            end--;
        }
        widths[end - 1] = widths[end - 2] + dotWidth;
        widths[end] = widths[end - 1] + dotWidth;
        line.setCharAt(end - 2, '.');
        line.setCharAt(end - 1, '.');
        line.setCharAt(end, '.');
        line.delete(end + 1, line.length());
        return line;
    }

    /**
     * 将全角标点转换为对应的半角标点，其它字符原样返回
     * 
     * @param c 字符
     * @return 转换后的字符
     */
    public static char toHalfWidthPunctuation(char c) {
        switch (c) {
        case '、':
            c = '、';
            break;
        case '！':
            c = '!';
            break;
        case '，':
            c = ',';
            break;
        case '：':
            c = ':';
            break;
        case '？':
            c = '?';
            break;
        default:
            break;
        }
        return c;
    }

    /**
     * 判断某个字符是否代表空格
     * 
     * @param c 字符
     * @return true 代表空格
     */
    protected final boolean isWhitespace(char c) {
        return (c == '\u00a0' || c == ' '
                || c == '\t' || (c >= 8194 && c <= 8205)
                || c == '\u3000' || c == 8239);
    }

    /**
     * 打开某种括号（规范性符号），在这类符号后不该进行文本压缩处理。
     * 
     * @param c 符号
     * @return true
     */
    protected final boolean isOpeningBracket(char c) {
        return (c == '(' || c == ':'
                || c == '[' || c == '{'
                || c == '\u2019'
                || c == '\u201c' || c == '\u3001'
                || c == '\u300a' || c == '\uff08' || c == '\uff1a');
    }

    /**
     * 后括号类的规范性符号，在这类符号前不该进行文本压缩处理。
     * 
     * @param c 符号
     * @return true
     */
    protected final boolean isClosingPunctuation(char c) {
        switch (c) {
        case ' ': // space
        case '!': // !
        case '%': // %
        case ')': // )
        case ',': // ,
        case ':': // :
        case ';': // ;
        case '?': // ?
        case ']': // ]
        case '}': // }
        case 8216: // ‘
        case 8221: // ”
        case 12289: // 、
        case 12290: // 。
        case 12299: // 》
        case 65281: // ！
        case 65289: // ）
        case 65292: // ，
        case 65306: // ：
        case 65307: // ；
        case 65311: // ？
            return true;
        default:
            return false;
    }
    }

    /** The width lines are set in, without the extra space kept at their end. */
    public int getTypesetWidth() {
        return Math.max(0, this.width - LayoutConstants.MARGIN);
    }

    /** The character drawn for a punctuation mark squeezed at a line start or end. */
    public static char normalizePunctuation(char c) {
        return toHalfWidthPunctuation(c);
    }

    /**
     * Sets str in lines: returns the x of every character, a line starting where x does not grow,
     * and writes the first character of each line into offsets (unused slots stay -1). Lines are
     * the typesetter's width, from the left margin; the int argument is the caller's flag passed
     * through measureWidths and does not change the setting. indent puts the first line in by the
     * indent setting. Returns null when offsets has too few slots.
     */
    @Override
    public float[] measureRange(StringBuffer str, int[] offsets, int flag, boolean indent) {
        int n = str == null ? 0 : str.length();
        float[] xs = new float[n];
        if (n == 0) {
            return xs;
        }
        if (offsets == null || offsets.length == 0) {
            return null;
        }
        // lines start at the page's left margin; the canvas draws the positions as they are
        float left = LayoutConstants.BASE_POS + LayoutConstants.LEFT_MARGIN;
        float limit = left + this.width - LayoutConstants.MARGIN;
        int cjk = cjkCharWidth > 0 ? cjkCharWidth : measureChar('中');
        float x = left;
        int start = 0;
        if (indent && this.indentFirstLine) {
            int lead = countLeadingSpaces(str);
            x += getIndentUnits() * cjk;
            // leading blanks are replaced by the indent
            for (int i = 0; i < lead && i < n; i++) {
                xs[i] = x + i * TextTypesetter.SMALL_OFFSET;
            }
            start = Math.min(lead, n);
            x += start * TextTypesetter.SMALL_OFFSET;
        }
        int line = 0;
        offsets[0] = 0;
        for (int i = start; i < n; i++) {
            char c = str.charAt(i);
            if (c == '\n' || c == '\r') {
                xs[i] = x;
                x += SMALL_OFFSET;
                continue;
            }
            float w = measureChar(c) + this.padding;
            if (x + w > limit && x > left + SMALL_OFFSET * 4 && i > 0) {
                line++;
                if (line >= offsets.length) {
                    return null;
                }
                offsets[line] = i;
                x = left;
            }
            xs[i] = x;
            x += Math.max(w, SMALL_OFFSET * 2);
        }
        return xs;
    }

    /**
     * Like {@link #measureRange} but for a text set at its own font size (in px): returns the
     * character x positions and the text measured, as {float[], StringBuffer}.
     */
    @Override
    public Object[] splitLinesWithWidth(StringBuffer str, int[] offsets, float fontSize) {
        StringBuffer text = str == null ? new StringBuffer() : new StringBuffer(str);
        float oldSize = paint.getTextSize();
        boolean oldRemeasure = remeasure;
        if (fontSize > 0) {
            paint.setTextSize(fontSize);
            remeasure = true;
        }
        float[] xs;
        try {
            xs = measureRange(text, offsets, this.width, false);
        } finally {
            paint.setTextSize(oldSize);
            remeasure = oldRemeasure;
            if (fontSize > 0 && charWidthCache != null) {
                // widths measured at the other size must not stay in the shared cache
                for (int i = 0; i < text.length(); i++) {
                    charWidthCache[text.charAt(i)] = 0;
                }
            }
        }
        return new Object[]{xs, text};
    }
}
