package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tormelin.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The one-time guides laid over a screen (the {@link com.tormelin.guide.GuideHelper} tour steps,
 * plus the overlays): each shows a hint over the whole window once; a tap takes it away and marks
 * it seen, so it is not shown again.
 */
public class GuideHelper extends com.tormelin.guide.GuideHelper {
	private static final String PREFS = "guide_overlays";

	/** The overlays on screen now, by guide. */
	private static final Map<GuideType, View> showing = new HashMap<GuideType, View>();

	public enum GuideType {
		/** The reader's menu: where the chapter list, settings and update actions are. */
		menu_update(R.string.guide_menu_update),
		/** The reader's page: which part of the screen turns back, forward, or opens the menu. */
		text_viewer(R.string.guide_text_viewer);

		final int textResId;

		GuideType(int textResId) {
			this.textResId = textResId;
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Shows the guide over the activity after delayMillis, unless it was seen before. */
	public static void show(final Activity activity, final GuideType type, long delayMillis) {
		refresh();
		if (activity == null || type == null || prefs(activity).getBoolean(type.name(), false)
				|| showing.containsKey(type)) {
			return;
		}
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final FrameLayout overlay = new FrameLayout(activity);
		overlay.setBackgroundColor(Color.argb(0xb0, 0, 0, 0));
		overlay.setClickable(true);
		TextView hint = new TextView(activity);
		hint.setText(type.textResId);
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(18);
		hint.setGravity(Gravity.CENTER);
		int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
		hint.setPadding(pad, pad, pad, pad);
		overlay.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss(type);
				prefs(v.getContext()).edit().putBoolean(type.name(), true).apply();
			}
		});
		showing.put(type, overlay);
		decor.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (showing.get(type) == overlay && overlay.getParent() == null && !activity.isFinishing()) {
					decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}, Math.max(0, delayMillis));
	}

	/** Drops the overlays whose screen has gone, so they neither leak nor block a new showing. */
	public static void refresh() {
		for (Iterator<Map.Entry<GuideType, View>> it = showing.entrySet().iterator(); it.hasNext();) {
			if (!isAlive(it.next().getValue())) {
				it.remove();
			}
		}
	}

	private static boolean isAlive(View overlay) {
		Context context = overlay.getContext();
		return !(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
	}

	static boolean isShowing(GuideType type) {
		View overlay = showing.get(type);
		return overlay != null && isAlive(overlay);
	}

	private static void dismiss(GuideType type) {
		View overlay = showing.remove(type);
		if (overlay != null && overlay.getParent() instanceof ViewGroup) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
		}
	}
}
