/*
 * Draws a TextView's text with inter-word justification once setUseAlign(true) is called, and
 * otherwise draws as a plain AppCompatTextView. onLayout keeps an ARGB bitmap the size of the
 * view. renderToBitmap clears that bitmap and paints every line of the current Layout into it
 * through a cached Canvas, and onDraw then copies it onto the real canvas. Lines that wrap inside
 * a paragraph go through drawJustifiedLine, which spreads the leftover width over the spaces.
 * Paragraph ends, the last line and ellipsized lines are drawn left-aligned, and any failure while
 * rendering makes onDraw fall back to normal TextView drawing.
 */
package com.tormelin.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Method;

public class JustifyTextView extends AppCompatTextView {

    /**
     * Off by default; only setUseAlign switches onDraw to the bitmap path.
     */
    private boolean useAlign;
    // Baseline of the line being drawn
    private int baselineY;

    // Support methods
    private Method assumeLayoutMethod;
    /**
     * This field and assumeLayoutMethod stay null unless reflectLayoutMethods finds the method.
     * When they are null, renderToBitmap and resolveAlignment use their fallbacks.
     */
    private Method layoutAlignmentMethod;

    protected boolean fontPadding = false;

    protected float spacingMult = 1.0f;

    protected float spacingExtra = 0.0f;

    // Private Members
    Bitmap buffer = null;

    /**
     * Drawing surface bound to buffer. It is reset to null whenever buffer is rebuilt, so
     * ensureCanvas never draws into a replaced bitmap.
     */
    Canvas bufferCanvas = null;
    ///////////////////////////////

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reflectLayoutMethods();
    }

    ///////////////////////////////
    @Override
    protected void onDraw(Canvas canvas) {
        if (useAlign) {
            Bitmap bm = renderToBitmap();
            if (bm != null) {
                // The bitmap already has padding and baselines baked in, so it is drawn at the
                // view's origin.
                canvas.drawBitmap(bm, 0, 0, getPaint());
            } else {
                // A null bitmap means rendering threw, so this frame uses the normal TextView
                // drawing.
                super.onDraw(canvas);
            }
            return;
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The buffer is rebuilt only when the bounds changed or no buffer exists yet, so repeated
        // layouts at the same size reuse it.
        if (changed || buffer == null) {
            int w = right - left;
            int h = bottom - top;
            try {
                // createBitmap throws for a zero width or height. The empty catch then leaves the
                // previous buffer, or null, in place, and renderToBitmap's own catch handles a
                // null buffer.
                buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bufferCanvas = null;    // 缓冲已重建，画布需要重新创建
            } catch (Throwable e) {

            }
        }
    }
    ///////////////////////////////

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        spacingExtra = add;
        spacingMult = mult;
    }

    @Override
    public void setIncludeFontPadding(boolean includePadding) {
        super.setIncludeFontPadding(includePadding);
        fontPadding = includePadding;
    }

    /**
     * line is the text as cut by the Layout, which may end with the space where wrapping happened.
     * desiredWidth is that line's measured width.
     */
    private void drawJustifiedLine(Canvas canvas, int start, String line, float desiredWidth) {
        float canvasX = getPaddingLeft();
        int canvasY = baselineY;

        String remove = String.valueOf(line.charAt(line.length() - 1));
        // A trailing space must not receive extra width, so it is dropped and its width is
        // subtracted before the gap is computed.
        if (remove.equalsIgnoreCase(" ")) {
            line = line.substring(0, line.length() - 1);
            desiredWidth = desiredWidth - StaticLayout.getDesiredWidth(remove, getPaint());
        }

        // Example: a content width of 300 and a trimmed line width of 280 with 4 spaces give a gap
        // of 20, so 5.0 extra pixels per space.
        float justifyXOffset = contentWidth() - desiredWidth;
        int spaceCount = 0;

        for (int x = 0; x < line.length(); x++) {
            String s = String.valueOf(line.charAt(x));
            if (s.equalsIgnoreCase(" ")) spaceCount++;
        }

        float spaceOffset = 0;
        if (spaceCount > 0) {
            spaceOffset = justifyXOffset / spaceCount;
            // Truncates to one decimal, so 20 / 3 = 6.666 becomes 6.6. The remainder is absorbed
            // by pinning the last word to the right edge. With no spaces the offset stays 0, and
            // the single word is drawn flush right.
            spaceOffset = ((int) (spaceOffset * 10)) / 10f;
        }

        // Consecutive spaces produce empty strings here. These draw nothing but still advance by
        // one space width plus the offset.
        String[] words = line.split(" ");

        for (int i = 0; i < words.length; i++) {
            if (i != words.length - 1) {
                float wordWidth = StaticLayout.getDesiredWidth(words[i], getPaint());
                float spaceWidth = StaticLayout.getDesiredWidth(" ", getPaint());
                canvas.drawText(words[i], canvasX, canvasY, getPaint());

                canvasX += wordWidth + spaceWidth + spaceOffset;
            } else {
                // The last word is aligned to the right edge
                int lastWordSpaceWidth = getPaddingLeft() + contentWidth();
                float lastWordWidth = StaticLayout.getDesiredWidth(words[i], getPaint());
                canvas.drawText(words[i], lastWordSpaceWidth - lastWordWidth, canvasY, getPaint());
            }
        }
    }

    // Create compound Layout
    @SuppressWarnings("unused")
    protected StaticLayout makeStaticLayout(CharSequence text, TextPaint textPaint) {
        // Used only when the view has no Layout yet. Width, alignment, spacing and font padding
        // are taken from the view's current settings.
        return new StaticLayout(
                text, // CharSequence
                textPaint,                        // TextPaint
                contentWidth(),                    // Width
                resolveAlignment(),             // Alignment
                lineMultiplier(),            // Line Spacing
                lineExtra(),              // Line Spacing
                fontPaddingEnabled() // Include Font Padding
        );
    }

    private void reflectLayoutMethods() {
        // Try to get optional assumeLayout method
        try {
            // getDeclaredMethod sees only methods declared directly on the runtime class, not
            // inherited ones. When the lookup fails, the exception is ignored and the field stays
            // null.
            assumeLayoutMethod = getClass().getDeclaredMethod("assumeLayout");
            assumeLayoutMethod.setAccessible(true);
        } catch (Exception e) {
        }

        // Try to get optional getLayoutAlignment method
        try {
            layoutAlignmentMethod = getClass().getDeclaredMethod("getLayoutAlignment");
            layoutAlignmentMethod.setAccessible(true);
        } catch (Exception e) {
        }
    }

    /**
     * Safe method to get the allowed (maximum) contentWidth for the layout to use
     */
    public int contentWidth() {
        // Compound padding includes the space taken by compound drawables, so this is the width
        // left for the text itself.
        return getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    // Support method for multi-line text
    @SuppressWarnings("unused")
    @TargetApi(16)
    public float lineMultiplier() {
        return getLineSpacingMultiplier();
    }

    // Support method for multi-line text
    @SuppressWarnings("unused")
    @TargetApi(16)
    public float lineExtra() {
        return getLineSpacingExtra();
    }

    @SuppressWarnings("unused")
    @TargetApi(16)
    public boolean fontPaddingEnabled() {
        return getIncludeFontPadding();
    }

    private boolean hasNoTrailingNewline(String line) {
        // An empty line counts as ending with a newline, so renderToBitmap draws it plainly
        // instead of justifying it.
        if (line.length() == 0) return false;
        return line.charAt(line.length() - 1) != '\n';
    }

    private boolean hasIndent(int start, String line) {
        return (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ');
    }

    public Layout.Alignment resolveAlignment() {
        // Try altered method
        if (layoutAlignmentMethod != null) {
            try {
                // If the call fails, the trace is printed and the mapping below is used instead.
                return (Layout.Alignment) layoutAlignmentMethod.invoke(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Resort to original paragraph alignments
        switch (getTextAlignment()) {
            case TEXT_ALIGNMENT_TEXT_START:
                return Layout.Alignment.ALIGN_NORMAL;
            case TEXT_ALIGNMENT_TEXT_END:
                return Layout.Alignment.ALIGN_OPPOSITE;
            case TEXT_ALIGNMENT_CENTER:
                return Layout.Alignment.ALIGN_CENTER;
            case TEXT_ALIGNMENT_VIEW_START:
                return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            case TEXT_ALIGNMENT_VIEW_END:
                return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                        ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
            case TEXT_ALIGNMENT_GRAVITY:
                // Only the horizontal part of the gravity is used. A gravity that matches none of
                // these cases falls through to ALIGN_NORMAL below.
                switch (getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        return Layout.Alignment.ALIGN_CENTER;
                    case Gravity.START:
                    case Gravity.LEFT:
                        return Layout.Alignment.ALIGN_NORMAL;
                    case Gravity.END:
                    case Gravity.RIGHT:
                        return Layout.Alignment.ALIGN_OPPOSITE;
                }
        }

        return Layout.Alignment.ALIGN_NORMAL;
    }

    private Bitmap renderToBitmap() {
        Bitmap result = buffer;
        boolean hasError = false;

        try {
            // Clearing first keeps the previous frame's text from showing through. A null buffer
            // throws here, and the catch below turns that into a null result.
            buffer.eraseColor(Color.TRANSPARENT);
            Canvas canvas = ensureCanvas();

            final TextPaint paint = getPaint();
            paint.setColor(getCurrentTextColor());
            paint.drawableState = getDrawableState();

            // Text that is not a String, such as styled text, makes this cast throw, which also
            // ends in a null result and plain drawing.
            String text = (String) getText();

            int paddingTop = getPaddingTop();
            baselineY = paddingTop;
            // The first baseline is approximated as top padding plus text size, and each later
            // line adds getLineHeight.
            baselineY = (int) (baselineY + getTextSize());

            Layout layout = getLayout();
            if (layout == null && assumeLayoutMethod != null) {
                try {
                    assumeLayoutMethod.invoke(this);
                    layout = getLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (layout == null)
                layout = makeStaticLayout(text, paint);

            for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++) {
                int ellipsisCount = layout.getEllipsisCount(lineIndex);
                int lineStart = layout.getLineStart(lineIndex);
                int lineEnd = layout.getLineEnd(lineIndex);
                String line = text.substring(lineStart, lineEnd);
                float desiredWidth = StaticLayout.getDesiredWidth(text,
                        lineStart, lineEnd, getPaint());
                // Only lines that wrapped mid-paragraph are justified. A line ending in a newline
                // closes a paragraph, and the layout's last line is never stretched.
                if (hasNoTrailingNewline(line) && lineIndex < layout.getLineCount() - 1) {
                    drawJustifiedLine(canvas, lineStart, line, desiredWidth);
                } else {
                    if (ellipsisCount > 0) {
                        // Drops the characters the layout marked as elided and appends three dots.
                        // For example, a 20-character line with an ellipsis count of 6 keeps 14
                        // characters.
                        line = line.substring(0, line.length() - ellipsisCount);
                        line += "...";
                    }
                    canvas.drawText(line, getPaddingLeft(), baselineY, paint);
                }
                baselineY += getLineHeight();
            }
        } catch (Throwable throwable) {
            hasError = true;
        }

        if (hasError) result = null;
        return result;
    }

    private Canvas ensureCanvas() {
        if (bufferCanvas == null) {
            // Created lazily and reused across frames until onLayout replaces the buffer.
            bufferCanvas = new Canvas(buffer);
        }
        return bufferCanvas;
    }

    public void setUseAlign(boolean use) {
        // Takes effect on the next draw; no redraw is requested here.
        useAlign = use;
    }
}
