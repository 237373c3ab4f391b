// Stand-in for the app's renamed copy of the support-library ViewPager; hands on to androidx.viewpager.widget.ViewPager.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
