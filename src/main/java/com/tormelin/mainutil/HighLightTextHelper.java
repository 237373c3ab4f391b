/*
 * Marks occurrences of a search tag inside a text by attaching colour spans to a SpannableString
 * copy of it. highlight picks one of two strategies from a boolean resource. The first is a
 * literal match with a per-character fallback. The second is a word-oriented cascade that tries
 * looser and looser patterns until one hits. Every hit goes through applyMatch into
 * highlightRange, which sets the spans over the matched range.
 */
package com.tormelin.mainutil;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frameutil.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighLightTextHelper {

    private static void highlightRange(SpannableString result, int start, int end) {
        Context context = ApplicationInit.applicationContext;
        // Two spans cover the range: a plain colour span, and a size span at factor 1.0 that keeps
        // the text size but sets the highlight colour again in both the draw and measure passes.
        final ForegroundColorSpan span = new ForegroundColorSpan(ApplicationInit.applicationContext.getResources().getColor(R.color.text_color_for_high_light));
        result.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new RelativeSizeSpan(1.0f) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.text_color_for_high_light));
            }

            @Override
            public void updateMeasureState(TextPaint paint) {
                super.updateMeasureState(paint);
                paint.setColor(context.getResources().getColor(R.color.text_color_for_high_light));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The word cascade is used when the product boolean resource is true, the literal matcher
     * otherwise.
     */
    public static CharSequence highlight(CharSequence sequence, String tag) {
        if (ResourceUtil.getBoolean(R.bool.is_ereader_spain_product)) {
            return highlightByWords(sequence, tag);
        }
        return highlightByRegex(sequence, tag);
    }

    public static CharSequence highlightByRegex(CharSequence sequence, String tag) {
        try {
            if (StringUtil.isEmpty(tag)) {
                return sequence;
            }
            boolean isFindHit = false;
            SpannableString result = new SpannableString(sequence);
            // The tag is matched literally, so its characters have no regex meaning.
            Pattern pattern = Pattern.compile(Pattern.quote(tag));//创建Pattern对象
            Matcher matcher = pattern.matcher(result); //创建目标字符串的匹配器
            while (matcher.find()) {
                isFindHit = true;
                applyMatch(matcher, result);
            }
            // With no literal hit, a tag longer than one character falls back to single
            // characters: the quoted tag inside square brackets forms a character class, so "ab"
            // then highlights every a and every b on its own.
            if (!isFindHit && tag.length() > 1) {
                pattern = Pattern.compile("[" + Pattern.quote(tag) + "]");
                matcher = pattern.matcher(result); //创建目标字符串的匹配器
                while (matcher.find()) {
                    applyMatch(matcher, result);
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when an exception was caught, so the caller gets the original sequence
        // without spans.
        return sequence;
    }

    public static CharSequence highlightByWords(CharSequence sequence, String tag) {
        if (StringUtil.isEmpty(tag)) {
            return sequence;
        }

        // Trimming happens before both the plain search and the splitting below, so surrounding
        // spaces never count.
        tag = tag.trim();

        SpannableString result = new SpannableString(sequence);

        // The first step is a case-sensitive plain search that highlights only the first
        // occurrence and skips every pattern step.
        int start = sequence.toString().indexOf(tag);
        if (start > -1) {
            highlightRange(result, start, start + tag.length());
            return result;
        }

        // Tokens are separated by any character other than ASCII letters, digits, underscore or
        // parentheses; "rock n roll" yields three tokens, while a one-token tag leaves both token
        // steps skipped.
        String[] splitTexts = tag.split("[^(A-Za-z0-9_)]");

        boolean isFindHit = false;

        try {
            //全匹配
            Pattern pattern = buildWordPattern(tag);
            Matcher matcher = pattern.matcher(result);
            // Each later step runs only while no earlier step has hit, so the order is whole tag
            // as a word, whole tag fuzzily, each token as a word, then each token fuzzily.
            while (matcher.find()) {
                applyMatch(matcher, result);
                isFindHit = true;
            }

            //全匹配
            if (!isFindHit) {
                pattern = buildFuzzyPattern(tag);
                matcher = pattern.matcher(result);
                while (matcher.find()) {
                    applyMatch(matcher, result);
                    isFindHit = true;
                }

            }
            //分词匹配
            if (!isFindHit && splitTexts.length > 1) {
                for (String text : splitTexts) {
                    if (StringUtil.isEmpty(text)) {
                        continue;
                    }

                    pattern = buildWordPattern(text);
                    matcher = pattern.matcher(result);
                    while (matcher.find()) {
                        applyMatch(matcher, result);
                        isFindHit = true;
                    }
                }
            }
            //模糊分词匹配
            if (!isFindHit && splitTexts.length > 1) {
                for (String text : splitTexts) {
                    if (StringUtil.isEmpty(text)) {
                        continue;
                    }

                    pattern = buildFuzzyPattern(text);
                    matcher = pattern.matcher(result);
                    while (matcher.find()) {
                        applyMatch(matcher, result);
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return result;
    }

    /**
     * Tag characters are appended quoted. Example "ab" gives [\s|'|\-]*a[\s|'|\-]*b[\s|'|\-]*.
     * The leading and trailing runs can pull adjacent spaces into the highlight.
     */
    private static Pattern buildFuzzyPattern(String tag) {
        StringBuilder regex = new StringBuilder();
        String condition = "[\\s|'|\\-]*";
        regex.append(condition);
        int len = tag.length();
        for (int i = 0; i < len; i++) {
            regex.append(Pattern.quote(String.valueOf(tag.charAt(i))));
            if (i < len - 1) {
                regex.append(condition);
            }
        }
        regex.append(condition);
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    /**
     * Builds a case-insensitive whole-word pattern with spaces removed and optional runs of
     * apostrophe, pipe or hyphen allowed between characters; "dont" matches "Don't" but not the
     * start of "dontless", since the closing word boundary fails there.
     */
    private static Pattern buildWordPattern(String tag) {
        StringBuilder regex = new StringBuilder();
        String condition = "['|\\-]*";
        tag = tag.replace(" ", "");
        regex.append("\\b");
        int len = tag.length();
        for (int i = 0; i < len; i++) {
            regex.append(Pattern.quote(String.valueOf(tag.charAt(i))));
            if (i < len - 1) {
                regex.append(condition);
            }
        }
        regex.append("\\b");
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    private static void applyMatch(Matcher matcher, SpannableString result) {
        int start = matcher.start(), end = matcher.end();
        highlightRange(result, start, end);
    }
}
