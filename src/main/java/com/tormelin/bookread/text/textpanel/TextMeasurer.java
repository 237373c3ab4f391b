/*
 * Package-private contract for measuring and splitting text in a StringBuffer between given
 * offsets into widths or line splits, with access to its paint, a limit, an index and a wrapping
 * switch.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

interface TextMeasurer {

    int getLimit();

    Paint getPaint();

    float[] measureWidths(StringBuffer str, int[] offsets, int flag);

    Object[] splitLines(StringBuffer str, int[] offsets);

    Object[] splitLinesWithWidth(StringBuffer str, int[] offsets, float width);

    int getIndex();

    float[] measureRange(StringBuffer str, int[] offsets, int length, boolean flag);

    void setWrapping(boolean flag);

    void measureTextBounds(Paint paint, int i, int len);
}
