package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * LineElement is a visual element within a text line. 每行中的视觉元素
 */
public interface LineElement {
	// 布局，返回布局后的底部位置
	float layout(float start, float end, int gravity);
	
	/**
	 * Draws at the positions computed by the most recent layout call.
	 */
	void draw2(Canvas canvas, Paint paint);
}
