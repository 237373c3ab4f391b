package com.tormelin.common;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created: index 0 is the first one still
 * alive (the main tab host), the last one is the top.
 */
public class ActivityStack {
	private static final ActivityStack instance = new ActivityStack();

	private final List<Activity> activities = new ArrayList<Activity>();

	public interface ConditionHandler {
		boolean accept(Activity activity);
	}

	protected ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public static boolean isForeground() {
		return !ApplicationInit.isBackgroundMode();
	}

	public static boolean isActivityAlive(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized int getCount() {
		return activities.size();
	}

	private static BaseActivity asBase(Activity activity) {
		return activity instanceof BaseActivity ? (BaseActivity) activity : null;
	}

	public synchronized BaseActivity getActivity(int index) {
		if (index < 0 || index >= activities.size()) {
			return null;
		}
		return asBase(activities.get(index));
	}

	public synchronized BaseActivity getTopActivity() {
		return getFromTop(1);
	}

	/** 1 is the top activity, 2 the one below it, and so on. */
	public synchronized BaseActivity getFromTop(int n) {
		return getActivity(activities.size() - n);
	}

	public synchronized BaseActivity findActivity(ConditionHandler handler) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (handler.accept(activity)) {
				return asBase(activity);
			}
		}
		return null;
	}

	/** Finishes and forgets every activity. */
	public synchronized void clear() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
