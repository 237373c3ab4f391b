// Stand-in for the app's renamed copy of the support-library LinearLayoutCompat; hands on to androidx.appcompat.widget.LinearLayoutCompat.
package changdu.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayoutCompat extends androidx.appcompat.widget.LinearLayoutCompat {
	public LinearLayoutCompat(Context context) {
		super(context);
	}

	public LinearLayoutCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends androidx.appcompat.widget.LinearLayoutCompat.LayoutParams {
		public LayoutParams(int width, int height, float weight) {
			super(width, height, weight);
		}
	}
}
