package com.tormelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.tormelin.common.ActivityStack;

import java.lang.ref.WeakReference;

/**
 * A host that shows one of its screens at a time inside its own window. The main host keeps its
 * tab screens this way; {@link ActivityNavigator} sends a screen that a host holds to that host
 * instead of starting it on its own.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractActivityGroup extends BaseActivityGroup {

	private static WeakReference<AbstractActivityGroup> mainGroup;

	private ViewGroup childContainer;
	private String currentChildId;

	/** The view the hosted screens are shown in. */
	protected abstract ViewGroup getChildContainer();

	/** True when this host shows screens of the given class itself. */
	protected abstract boolean hostsChild(Class<?> cls);

	/** Shows the host's screen for the given class, with the intent's extras. */
	protected abstract void showChild(Class<?> cls, Intent intent);

	/** Makes this host the one the navigator sends its screens to. */
	protected void registerAsMainGroup() {
		mainGroup = new WeakReference<AbstractActivityGroup>(this);
	}

	private static AbstractActivityGroup getMainGroup() {
		AbstractActivityGroup group = mainGroup == null ? null : mainGroup.get();
		return group == null || group.isFinishing() ? null : group;
	}

	/**
	 * Starts (or brings back) the screen with this id in the container and shows it.
	 * Returns the screen, or null when it can't be started.
	 */
	protected Activity startChild(String id, Intent intent) {
		if (childContainer == null) {
			childContainer = getChildContainer();
		}
		Window window;
		try {
			window = getLocalActivityManager().startActivity(id, intent);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
		View decor = window == null ? null : window.getDecorView();
		if (decor == null) {
			return null;
		}
		childContainer.removeAllViews();
		if (decor.getParent() instanceof ViewGroup) {
			((ViewGroup) decor.getParent()).removeView(decor);
		}
		childContainer.addView(decor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		currentChildId = id;
		return getLocalActivityManager().getActivity(id);
	}

	/** Closes a hosted screen; it is started anew when it is shown again. */
	protected void destroyChild(String id) {
		if (id.equals(currentChildId) && childContainer != null) {
			childContainer.removeAllViews();
			currentChildId = null;
		}
		getLocalActivityManager().destroyActivity(id, true);
	}

	protected String getCurrentChildId() {
		return currentChildId;
	}

	@Override
	protected void onDestroy() {
		if (getMainGroup() == this) {
			mainGroup = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens screens: one that the main host holds is shown in it (and the host brought to the
	 * front), any other is started with the given extras and flags.
	 */
	public static class ActivityNavigator {

		public static void startActivity(Activity from, Class<?> cls, Bundle extras, int flags) {
			Intent intent = new Intent(from, cls);
			if (extras != null) {
				intent.putExtras(extras);
			}
			intent.addFlags(flags);
			AbstractActivityGroup group = getMainGroup();
			if (group != null && group.hostsChild(cls)) {
				group.showChild(cls, intent);
				if (from != group && from.getParent() != group) {
					Intent front = new Intent(from, group.getClass());
					front.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					from.startActivity(front);
				}
				return;
			}
			from.startActivity(intent);
		}

		public static void startActivity(Activity from, Class<?> cls, int flags) {
			startActivity(from, cls, null, flags);
		}

		public static void startActivityWithExtras(Activity from, Class<?> cls, Bundle extras, int flags) {
			startActivity(from, cls, extras, flags);
		}

		public static void start(Activity from, Class<?> cls, Bundle extras, int flags) {
			startActivity(from, cls, extras, flags);
		}

		public static void navigate(Activity from, Class<?> cls, Bundle extras, int flags) {
			startActivity(from, cls, extras, flags);
		}

		public static void navigate(Activity from, Class<?> cls, int flags) {
			startActivity(from, cls, null, flags);
		}

		public static void finish(Activity activity) {
			activity.finish();
		}

		/** Closes every screen above the main host, the given one included. */
		public static void clearActivities(Activity activity) {
			ActivityStack stack = ActivityStack.getInstance();
			for (int i = stack.getCount() - 1; i >= 1; i--) {
				Activity a = stack.getActivity(i);
				if (a != null && a.getParent() == null) {
					a.finish();
				}
			}
			if (activity.getParent() == null && !(activity instanceof AbstractActivityGroup)) {
				activity.finish();
			}
		}
	}

	/**
	 * Hosts one screen (a module such as a style page) on its own, so that screens written for a
	 * host also run outside the main one.
	 */
	public static class ModuleHostActivity extends AbstractActivityGroup {
		static final String EXTRA_MODULE_CLASS = "module_host_class";
		private static final String CHILD_ID = "module";

		private FrameLayout container;

		public static void open(Activity from, Class<?> cls, Bundle extras, int flags) {
			Intent intent = new Intent(from, ModuleHostActivity.class);
			if (extras != null) {
				intent.putExtras(extras);
			}
			intent.putExtra(EXTRA_MODULE_CLASS, cls.getName());
			intent.addFlags(flags);
			from.startActivity(intent);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			container = new FrameLayout(this);
			setContentView(container);
			showModule(getIntent());
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			setIntent(intent);
			showModule(intent);
		}

		private void showModule(Intent intent) {
			String name = intent.getStringExtra(EXTRA_MODULE_CLASS);
			if (name == null) {
				finish();
				return;
			}
			Intent child = new Intent(intent);
			child.setClassName(this, name);
			child.removeExtra(EXTRA_MODULE_CLASS);
			startChild(CHILD_ID, child);
		}

		@Override
		protected ViewGroup getChildContainer() {
			return container;
		}

		@Override
		protected boolean hostsChild(Class<?> cls) {
			return false;
		}

		@Override
		protected void showChild(Class<?> cls, Intent intent) {
		}

		@Override
		public void finishFromChild(Activity child) {
			finish();
		}
	}
}
