package com.tormelin.common;

import android.app.Activity;
import android.view.View;

/**
 * The reader's tip view (a hint laid over the page): bindView hides it until a tip is shown in
 * it; no caller shows tips through it yet. Create and use it on the main thread.
 */
public class ReadTipController {
	private Activity activity;
	private View tipView;
	private Listener listener;

	private ReadTipController(Activity activity) {
		this.activity = activity;
	}

	public static ReadTipController create(Activity activity) {
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		return new ReadTipController(activity);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** The view the tips show in; it starts hidden. A null view means no tips. */
	public void bindView(View view) {
		tipView = view;
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public interface Listener {
	}
}
