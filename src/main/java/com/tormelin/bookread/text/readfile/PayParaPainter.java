package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.tormelin.mainutil.tutil.DimenUtil;
import com.tormelin.setting.ReadSettings;

/**
 * Draws what lies under the panels of a pay paragraph: a fade at its top edge from the page into
 * a light veil (day) or a dark one (night), so the preview text above runs out into the pay page.
 */
public class PayParaPainter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shaderHeight = -1;
    private boolean shaderNight;

    public void draw(Canvas canvas, View view, PayParaData payData) {
        if (canvas == null || view == null || payData == null) {
            return;
        }
        int width = view.getWidth();
        int fadeHeight = Math.min(DimenUtil.dp(40f), view.getHeight());
        if (width <= 0 || fadeHeight <= 0) {
            payData.markDrawn();
            return;
        }
        boolean night = ReadSettings.getInstance().isNightMode();
        if (shaderHeight != fadeHeight || shaderNight != night) {
            int veil = night ? Color.parseColor("#33000000") : Color.parseColor("#33ffffff");
            paint.setShader(new LinearGradient(0, 0, 0, fadeHeight, Color.TRANSPARENT, veil, Shader.TileMode.CLAMP));
            shaderHeight = fadeHeight;
            shaderNight = night;
        }
        canvas.drawRect(0, 0, width, fadeHeight, paint);
        payData.markDrawn();
    }
}
