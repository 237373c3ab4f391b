/*
 * Finds the spans of a text, by default its numbers and otherwise a given regex, and styles each
 * match with whichever of relative size, pixel size, colour and typeface style are set. One
 * private path does the work: span() wraps the text and calls apply() on every match, and apply()
 * adds only the spans whose value is set. The public methods differ only in the pattern and values
 * they pass, and some also add a colour or bold span over the whole text.
 */
package com.tormelin.frameutil;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Spans for amounts in pay texts: the numbers of a text are set off (size, colour, style), and
 * symbols such as "+" and "%" can be set apart from them.
 */
public class TextSpanUtil {

    /**
     * An integer or a decimal number; "1,000" gives two matches ("1" and "000"), and in "3." only
     * the "3" matches.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    /** How the set-off parts look; 0 leaves a property as it is. */
    public static class TextFormatOptions {
        /**
         * Passed to StyleSpan, so it takes Typeface styles such as Typeface.BOLD.
         */
        public int typefaceStyle;
        /**
         * A multiplier of the current size; apply() ignores it unless it is above 0.
         */
        public float relativeSize;
        /**
         * A size in pixels for AbsoluteSizeSpan; apply() ignores it unless it is above 0.
         */
        public int textSize;
        /**
         * A colour of -1 is ignored as well as 0.
         */
        public int color;
    }

    /**
     * A null text becomes an empty string, so it has no matches and the result is empty.
     */
    private static SpannableString span(String text, Pattern pattern, float relativeSize, int color, int style, int textSize) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        Matcher m = pattern.matcher(s);
        // Every match is styled, not just the first: in "Pay 12.5 get 3" the spans cover [4,8) and
        // [13,14).
        while (m.find()) {
            apply(s, m.start(), m.end(), relativeSize, color, style, textSize);
        }
        return s;
    }

    private static void apply(SpannableString s, int start, int end, float relativeSize, int color, int style, int textSize) {
        // An empty match (from a regex such as "a*") or an empty text would give a zero-length
        // range, so nothing is set for it.
        if (start >= end) {
            return;
        }
        if (relativeSize > 0) {
            s.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (textSize > 0) {
            s.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Both 0 and -1 leave the text's colour as it is.
        if (color != 0 && color != -1) {
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style != 0) {
            s.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The numbers of text in the options' look. */
    public static SpannableString getStyledText(String text, TextFormatOptions options) {
        return span(text, NUMBER, options.relativeSize, options.color, options.typefaceStyle, options.textSize);
    }

    /** The parts of text matching regex (e.g. "+" and "%") in the options' look, all in color. */
    public static SpannableString formatSpan(String text, String regex, TextFormatOptions options, int color) {
        // The options' colour goes on the matches only.
        SpannableString s = span(text, Pattern.compile(regex), options.relativeSize, options.color,
                options.typefaceStyle, options.textSize);
        // This colour span over the whole text is set after the spans of the matches.
        apply(s, 0, s.length(), 0, color, 0, 0);
        return s;
    }

    public static SpannableString formatPercent(String text, String regex, TextFormatOptions options, int color) {
        return formatSpan(text, regex, options, color);
    }

    public static SpannableString getColorText(Context context, String text, int color) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        apply(s, 0, s.length(), 0, color, 0, 0);
        return s;
    }

    /** An original price: struck through. */
    public static SpannableString getOriginPriceText(String text) {
        // The strike runs over the whole text; a null text gives an empty result.
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new StrikethroughSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static SpannableString format(Context context, String text, float relativeSize) {
        // Numbers only, in bold, at relativeSize, with no colour span.
        return span(text, NUMBER, relativeSize, 0, Typeface.BOLD, 0);
    }

    public static SpannableString formatTitle(Context context, String text, float relativeSize, int color, int style) {
        return span(text, NUMBER, relativeSize, color, style, 0);
    }

    public static SpannableString spanText(Context context, String text, float relativeSize, int color) {
        // No style span, so only size and colour change.
        return span(text, NUMBER, relativeSize, color, 0, 0);
    }

    public static SpannableString spanTextWithStyle(Context context, String text, float relativeSize, int color, int style) {
        return span(text, NUMBER, relativeSize, color, style, 0);
    }

    public static SpannableString createColorSpan(Context context, String text, float relativeSize, int color, int style) {
        return span(text, NUMBER, relativeSize, color, style, 0);
    }

    /** A title line: all of it in color and bold. */
    public static SpannableString createTitleSpan(Context context, String text, int color) {
        // TextUtils.isEmpty covers null as well as "", so neither one reaches the SpannableString
        // constructor.
        SpannableString s = new SpannableString(TextUtils.isEmpty(text) ? "" : text);
        // The colour and bold spans are both set over the whole line in one apply() call.
        apply(s, 0, s.length(), 0, color, Typeface.BOLD, 0);
        return s;
    }
}
