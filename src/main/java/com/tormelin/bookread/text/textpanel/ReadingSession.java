package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

/**
 * Sets a short text (a title line, an author's word, a reload link) in lines with its own width,
 * side paddings and spacing, independent of the page typesetter. The result is one x per character;
 * a character whose x does not grow past the previous one starts a new line, as
 * readfile.LinePositionCalculator expects.
 */
public class ReadingSession {

    /** How the text is set. Padding and gap fields have two spellings; both count. */
    public static class Options {
        /** Full line width in px, paddings included. */
        public int width;
        public int paddingLeft;
        public int paddingRight;
        public int leftPadding;
        public int rightPadding;
        /** Extra space between characters (used when mode is not 0). */
        public int gap;
        /** Space between lines, kept for the layers that place the lines. */
        public float lineGap;
        /** Indent of the first line in characters. */
        public int indent;
        /** 0 plain, other values add gap between characters. */
        public int mode;
    }

    /** Character widths measured at one text size, shared by all sessions until {@link #clear}. */
    private static final java.util.HashMap<Float, float[]> widthCache = new java.util.HashMap<Float, float[]>();

    private Paint paint;
    private Options options;

    public ReadingSession(Paint paint, Options options) {
        reset(paint, options);
    }

    public void reset(Paint paint, Options options) {
        this.paint = paint;
        this.options = options != null ? options : new Options();
    }

    public Paint getPaint() {
        return paint;
    }

    public Options getOptions() {
        return options;
    }

    /** Drops the measured character widths, e.g. after the font changed. */
    public static void clear() {
        synchronized (widthCache) {
            widthCache.clear();
        }
    }

    private float measure(char c) {
        float size = paint.getTextSize();
        if (c > 0xff) {
            return paint.measureText(String.valueOf(c));
        }
        float[] widths;
        synchronized (widthCache) {
            widths = widthCache.get(size);
            if (widths == null) {
                widths = new float[256];
                widthCache.put(size, widths);
            }
        }
        if (widths[c] == 0) {
            widths[c] = paint.measureText(String.valueOf(c));
        }
        return widths[c];
    }

    /**
     * The x of every character of text. offsets receives the first character of each line (slots
     * beyond the lines found keep their value; lines past its end are not recorded). gravity 1
     * indents the first line by options.indent characters.
     */
    public float[] computeCharPositions(StringBuffer text, int[] offsets, int gravity) {
        int n = text == null ? 0 : text.length();
        float[] xs = new float[n];
        if (n == 0) {
            return xs;
        }
        float left = options.paddingLeft + options.leftPadding;
        float right = options.width - options.paddingRight - options.rightPadding;
        if (right <= left) {
            right = left + paint.getTextSize() * 2;
        }
        float spacing = options.mode != 0 ? options.gap : 0;
        float x = left;
        if (gravity == 1 && options.indent > 0) {
            x += options.indent * measure('\u4e2d');
        }
        int line = 0;
        if (offsets != null && offsets.length > 0) {
            offsets[0] = 0;
        }
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                xs[i] = x;
                x += TextTypesetter.SMALL_OFFSET;
                continue;
            }
            float w = measure(c);
            if (x + w > right && x > left + TextTypesetter.SMALL_OFFSET * 4) {
                line++;
                if (offsets != null && line < offsets.length) {
                    offsets[line] = i;
                }
                x = left;
            }
            xs[i] = x;
            x += Math.max(w + spacing, TextTypesetter.SMALL_OFFSET * 2);
        }
        return xs;
    }
}
