// Stand-in for ShapeBlurView (not served): a FrameLayout that draws its children unblurred; getActivityDecorView() gives the view whose content would be blurred (the window's decor view by default).
package net.center.blurview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ShapeBlurView extends FrameLayout {
	public ShapeBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected View getActivityDecorView() {
		Context context = getContext();
		return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : null;
	}
}
