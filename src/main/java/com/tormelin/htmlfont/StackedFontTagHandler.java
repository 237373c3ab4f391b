/*
 * Applies fontc spans to ranges given at construction instead of the measured tag offsets.
 */
package com.tormelin.htmlfont;

import android.text.Editable;

import java.util.ArrayDeque;

public class StackedFontTagHandler extends FontTagHandler {

    public StackedFontTagHandler(int[]... ranges) {
        for (int[] item : ranges) {
            spanStack.add(item);
        }
    }

    ArrayDeque<int[]> spanStack = new ArrayDeque<>();

    @Override
    public void applySpans(Editable output) {
        // Ranges are used first-in first-out, one per closing tag; more closings than ranges
        // throw.
        int[] item = spanStack.pop();
        start = item[0];
        end = item[1];
        super.applySpans(output);
    }
}
