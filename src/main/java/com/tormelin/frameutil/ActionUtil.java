package com.tormelin.frameutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.advertise.AdActionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Runs the href of a tapped item from the activity that shows it: an ndaction: link through its
 * handler, a web address in the app's browser (both through NdActionHandler). An empty href or a
 * view outside an activity does nothing.
 */
public class ActionUtil {
    private static final ActionUtil INSTANCE = new ActionUtil();

    public static ActionUtil getInstance() {
        return INSTANCE;
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean execute(Activity activity, String href) {
        if (activity == null || TextUtils.isEmpty(href)) {
            return false;
        }
        NdActionHandler.from(activity).handle(href);
        return true;
    }

    public static boolean execute(View view, String href) {
        return view != null && execute(findActivity(view.getContext()), href);
    }

    public static boolean openHref(View view, String href) {
        return execute(view, href);
    }

    public static boolean executeHref(View view, String href) {
        return execute(view, href);
    }

    public static boolean executeAction(View view, String href) {
        return execute(view, href);
    }

    public static boolean handleAction(View view, String href) {
        return execute(view, href);
    }

    public static boolean perform(View view, String href) {
        return execute(view, href);
    }

    public static boolean performAction(View view, String href) {
        return execute(view, href);
    }

    public static boolean openUrl(View view, String href) {
        return execute(view, href);
    }

    public boolean openUrl(Context context, String href) {
        return execute(findActivity(context), href);
    }

    /** Runs the href of an ad (e.g. a rewarded ad); the action's result messages go on to listener. */
    public boolean execute(Activity activity, String href, final AdActionListener listener) {
        if (activity == null || TextUtils.isEmpty(href)) {
            return false;
        }
        new NdActionHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    listener.handleMessage(msg);
                }
            }
        }.handle(href);
        return true;
    }

    /** The runner of links that open pages or load ads. */
    public static ActionUtil getHandler() {
        return INSTANCE;
    }

    public boolean open(Activity activity, String href) {
        return execute(activity, href);
    }

    public boolean loadAd(Activity activity, String href, AdListener listener) {
        return execute(activity, href, listener);
    }

    /**
     * Runs the href kept in the view's tag (R.id.style_click_wrap_data), passing requestCode as
     * the "request_code" extra for the screen it opens to answer to.
     */
    public static boolean startForResult(View view, int requestCode) {
        Object href = view == null ? null : view.getTag(com.tormelin.R.id.style_click_wrap_data);
        Activity activity = view == null ? null : findActivity(view.getContext());
        if (activity == null || !(href instanceof String) || TextUtils.isEmpty((String) href)) {
            return false;
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("request_code", requestCode);
        return NdActionHandler.from(activity).execute(null, (String) href, extras, null, false);
    }
}
