/*
 * Listens for battery and clock broadcasts between start and stop, stores the latest battery
 * fraction, and passes each change to a single listener. A registered flag makes repeated start or
 * stop calls do nothing, so the receiver is registered at most once. release stops listening and
 * drops the listener, so no later broadcast reaches it.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;

import com.tormelin.changdulib.util.Logger;

/**
 * Watches what the reader's status line shows besides the text: the battery level and the
 * clock. Between {@link #start} and {@link #stop} it reports changes to its listener.
 */
public class TextPanelView extends View {

    /** Told when the battery level (0..1) or the minute changes. */
    public interface PanelListener {
        void onBatteryChanged(float battery);

        void onTimeChanged();
    }

    private PanelListener panelListener;
    private boolean registered;
    private float battery = -1f;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The listener is read once, so the null check and the call below use the same object
            // even if release clears the field in between.
            PanelListener listener = panelListener;
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // A missing scale counts as 100, so the level is read as a percent: level 57 and
                // scale 100 give 0.57, and level 3 with scale 5 gives 0.6.
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // A missing level (-1) or a zero scale is ignored, which keeps the previous value
                // and skips the callback.
                if (level >= 0 && scale > 0) {
                    battery = level / (float) scale;
                    if (listener != null) {
                        listener.onBatteryChanged(battery);
                    }
                }
            } else if (listener != null) {
                listener.onTimeChanged();
            }
        }
    };

    public TextPanelView(Context context) {
        super(context);
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /** The last battery level seen, or -1 before any. */
    public float getBattery() {
        return battery;
    }

    public void start() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        try {
            // Battery-changed is a sticky broadcast, so registering delivers the current level
            // soon after start.
            getContext().registerReceiver(receiver, filter);
            // The flag is set only after registration succeeds, so stop never unregisters a
            // receiver that was not registered.
            registered = true;
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    public void stop() {
        if (!registered) {
            return;
        }
        // The flag is cleared before unregistering, so even if that call throws, the view counts
        // as stopped and start can register again.
        registered = false;
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.d(e);
        }
    }

    public void release() {
        stop();
        panelListener = null;
    }
}
