/*
 * A small text label for a book's corner mark, shown only when the mark has text, and colored from
 * strings the mark carries. setMark hides it with GONE for a null mark or empty text; otherwise it
 * calls applyStyle and then sets the text. applyStyle is static so any TextView can take the same
 * look: it parses both colors with fallbacks and builds a background with two rounded corners.
 */
package com.tormelin.zone.bookstore;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.widgets.DrawableUtil;

public class ConnerMarkView extends AppCompatTextView {

    public ConnerMarkView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        //背景是GradientDrawable，在代码里设置
        setTextSize(10f);
        int padding = DimenUtil.dp2px(4f);
        setPadding(padding, 0, padding, 0);
    }

    public void setMark(ProtocolData.CornerMarkDto cornerMark) {
        boolean value = cornerMark != null && !StringUtil.isEmpty(cornerMark.text);
        setVisibility(value ? VISIBLE : GONE);
        if (!value) {
            return;
        }

        applyStyle(this, cornerMark.foreColor, cornerMark.backColor);
        setText(cornerMark.text);
    }

    /**
     * @param view          view
     * @param foreColor     前景颜色
     * @param backColor     背景颜色
     */
    public static void applyStyle(final TextView view, String foreColor, String backColor) {
        int bigRadius = (int) ResourceUtil.getDimension(R.dimen.book_cover_corner_large);

        int back = 0;
        try {
            // A malformed or missing backColor makes parseColor throw; the error is printed and a
            // fixed fallback color is used.
            back = Color.parseColor(backColor);
        } catch (Exception e) {
            e.printStackTrace();
            back = Color.parseColor("#FB5A9C");
        }

        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        int text = -1;
        try {
            text = Color.parseColor(foreColor);
        } catch (Throwable throwable) {
            // 解析失败时保持白色
        }

        //精确设置四个圆角，只右上和左下有圆角
        GradientDrawable drawable = DrawableUtil.createDrawable(view.getContext(), back, bigRadius);
        // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left, so each
        // pair holding bigRadius rounds that corner; this replaces the single radius given to
        // createDrawable.
        drawable.setCornerRadii(new float[]{0, 0, bigRadius, bigRadius, 0, 0, bigRadius, bigRadius});
        view.setBackground(drawable);
        view.setTextColor(text);
    }


    public ConnerMarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ConnerMarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }
}
