package com.tormelin.common.view.refresh;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import com.tormelin.R;
import com.tormelin.common.view.RefreshGroup;

/**
 * The default header: a round badge that comes down with the pull, its arc growing to a full
 * circle at the refresh point and spinning while the refresh runs. Style V2 adds a line of text
 * under it (pull / release / refreshing).
 */
public class DefaultDownPullView extends DownPullView {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private final float density;
	private final int headerHeight;
	private boolean refreshing;

	public DefaultDownPullView(RefreshGroup group) {
		super(group);
		density = group.getResources().getDisplayMetrics().density;
		headerHeight = (int) (64 * density);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setShadowLayer(2 * density, 0, density, 0x40000000);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(2.5f * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(group.getResources().getColor(R.color.uniform_button_normal));
		textPaint.setColor(0xff999999);
		textPaint.setTextSize(12 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public int getHeaderHeight() {
		return headerHeight;
	}

	@Override
	public void onRefreshing() {
		refreshing = true;
		super.onRefreshing();
	}

	@Override
	public void onRefreshComplete() {
		refreshing = false;
		super.onRefreshComplete();
	}

	@Override
	public void clear() {
		super.clear();
		refreshing = false;
	}

	@Override
	public void draw(Canvas canvas) {
		int pulled = -scrollY;
		if (pulled <= 0) {
			return;
		}
		float radius = 18 * density;
		float cx = group.getScrollX() + group.getWidth() / 2f;
		// The badge comes down with the pull and stops at the header height.
		float cy = group.getScrollY() + marginTop + Math.min(pulled, headerHeight) - radius - 8 * density;
		canvas.drawCircle(cx, cy, radius, circlePaint);
		float r = radius * 0.55f;
		arcRect.set(cx - r, cy - r, cx + r, cy + r);
		if (refreshing) {
			float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
			canvas.drawArc(arcRect, start, 270, false, arcPaint);
			group.postInvalidateOnAnimation();
		} else {
			float progress = Math.min(1f, pulled / (float) headerHeight);
			canvas.drawArc(arcRect, -90, 330 * progress, false, arcPaint);
		}
		if (style == RefreshGroup.DOWN_PULL_STYLE_V2) {
			int text = refreshing ? R.string.h5b_pull_refreshing
					: pulled >= headerHeight ? R.string.h5b_pull_release : R.string.h5b_pull_down;
			canvas.drawText(group.getResources().getString(text), cx, cy + radius + 16 * density, textPaint);
		}
	}
}
