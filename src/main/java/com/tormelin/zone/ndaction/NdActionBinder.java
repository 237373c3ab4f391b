package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * Base of the link handlers of the current generation: a handler reads its {@link NdActionArgs} in
 * {@link #run} (no web page) or {@link #runWithView} (from a web page). The statics attach an href
 * to a view and read parts of a link.
 */
public abstract class NdActionBinder extends NdAction {

	/** Told when a link that is no ndaction: link is met; true when it was dealt with. */
	public interface Listener {
		boolean onDispatched(WebView view, String url);
	}

	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		return RESULT_OK;
	}

	protected int run(NdActionArgs args, NdActionHandler handler) {
		return runWithView(null, args, handler);
	}

	@Override
	protected int handleNative(ActionData nda, NdActionHandler callback, boolean finishSelf) {
		return run(new NdActionArgs(nda), callback);
	}

	@Override
	protected int handleWebView(WebView webView, ActionData nda, NdActionHandler callback) {
		return runWithView(webView, new NdActionArgs(nda), callback);
	}

	public static Intent newIntent(Context context, NdActionArgs args, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/** An intent for {@code cls} started from this action's activity. */
	protected Intent newIntent(NdActionArgs args, Class<?> cls) {
		return newIntent(getActivity(), args, cls);
	}

	/** Opens the screen {@code cls} from this action's activity; fails without one. */
	protected int startScreen(NdActionArgs args, Class<?> cls) {
		if (getActivity() == null) {
			return RESULT_FAILED;
		}
		getActivity().startActivity(newIntent(args, cls));
		return RESULT_OK;
	}

	/** The book id argument ({@code bookid=}, or {@code bookId=}), or null. */
	protected String getBookId(NdActionArgs args) {
		return firstParam(args, "bookid", "bookId");
	}

	/** Where the link was opened from ({@code pagesource=}, or {@code pageSource=}), or null. */
	protected String getPageSource(NdActionArgs args) {
		return firstParam(args, "pagesource", "pageSource");
	}

	private static String firstParam(NdActionArgs args, String... keys) {
		if (args == null) {
			return null;
		}
		for (String key : keys) {
			String value = args.getParam(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return null;
	}

	/** A tap on {@code view} runs {@code href} (unless the view has its own click listener). */
	public static void bind(final View view, final String href) {
		if (view == null) {
			return;
		}
		if (isEmptyAction(href)) {
			return;
		}
		if (!view.hasOnClickListeners()) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Activity activity = findActivity(v.getContext());
					if (activity != null) {
						NdActionHandler.from(activity).handle(href);
					}
				}
			});
		}
	}

	public static void bindHref(View view, String href) {
		bind(view, href);
	}

	public static void bindAction(View view, String href) {
		bind(view, href);
	}

	/** Checks a link that will be shown without a view; returns its parsed arguments or null. */
	public static NdActionArgs bind(String href) {
		return isEmptyAction(href) ? null : NdActionArgs.parse(href);
	}

	public static NdActionArgs bindLink(String href) {
		return bind(href);
	}

	public static boolean isEmptyAction(String href) {
		return TextUtils.isEmpty(href) || TextUtils.isEmpty(href.trim());
	}

	/** The action name of an ndaction: link ("" for anything else). */
	public static String parseAction(String href) {
		NdActionArgs args = isEmptyAction(href) ? null : NdActionArgs.parse(href.trim());
		return args == null || args.getActionName() == null ? "" : args.getActionName();
	}

	/** The "trackposition" parameter of a link, or "". */
	public static String getTrackPosition(String href) {
		String v = findParam(href, "trackposition");
		return v == null ? "" : v;
	}

	public static int getIntParam(String href, String key, int defaultValue) {
		String v = findParam(href, key);
		try {
			return v == null ? defaultValue : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Adds {@code key=value} to a link: inside the parentheses of an ndaction: link, else to the query. */
	public static String appendParam(String href, String key, Object value) {
		if (isEmptyAction(href)) {
			return href;
		}
		String pair = key + "=" + Uri.encode(String.valueOf(value));
		int le = href.lastIndexOf(')');
		if (href.startsWith(PREFIX) && le > href.indexOf('(')) {
			String inner = href.substring(href.indexOf('(') + 1, le);
			String sep = inner.trim().length() == 0 ? "" : (inner.indexOf('?') >= 0 || inner.indexOf('=') >= 0 ? "&" : "?");
			return href.substring(0, le) + sep + pair + href.substring(le);
		}
		return href + (href.indexOf('?') >= 0 ? "&" : "?") + pair;
	}

	private static String findParam(String href, String key) {
		if (isEmptyAction(href)) {
			return null;
		}
		NdActionArgs args = href.startsWith(PREFIX) ? NdActionArgs.parse(href) : null;
		if (args != null && args.getParam(key) != null) {
			return args.getParam(key);
		}
		String text = args != null && args.getUrl() != null ? args.getUrl() : href;
		for (String part : text.split("[?&(),]")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
				return Uri.decode(part.substring(eq + 1));
			}
		}
		return null;
	}

	static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
