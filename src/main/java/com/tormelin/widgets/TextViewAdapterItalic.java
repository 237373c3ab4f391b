/*
 * Text view that, after the normal measurement pass, widens its measured width when the typeface
 * is italic or the paint has a horizontal skew, leaving the measured height unchanged. The added
 * width scales with text size and grows by half again for bold or fake-bold text.
 */
package com.tormelin.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewAdapterItalic extends AppCompatTextView {
    public TextViewAdapterItalic(@NonNull Context context) {
        super(context);
    }

    public TextViewAdapterItalic(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewAdapterItalic(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Paint textPaint = getPaint();
        // Skew can be negative, so its absolute value is taken, and any nonzero slant triggers the
        // extra width below.
        float skewX = (textPaint == null) ? 0 : Math.abs(textPaint.getTextSkewX());
        Typeface typeface = getTypeface();
        boolean isItalic = (typeface != null && typeface.isItalic());
        boolean isFakeBold = ((typeface != null && typeface.isBold()) || (textPaint != null && textPaint.isFakeBoldText()));
        float dWidth = getMeasuredWidth();

        if (isItalic || skewX > 0f) {
            float textSizePx = getTextSize();
            // Extra width is one twentieth of the text size: at 40px that is 2px, or 3px when the
            // text is bold.
            float extra = (textSizePx / 20f);
            dWidth += (isFakeBold ? extra * 1.5f : extra);
        }

        // The widened float width is truncated to an int.
        setMeasuredDimension((int) dWidth, getMeasuredHeight());
    }
}
