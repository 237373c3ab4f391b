package com.tormelin.sdkpush;

import android.content.Context;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service message channel that MQService keeps running: listeners registered here
 * hear each new message. No message queue server is reachable in this build, so the channel
 * delivers nothing, and a poll ends at once without messages.
 */
public class PushManager {
    /** Id of the notification that tells of a new message. */
    public static final int NOTIFICATION_ID = 0x6d71;

    private static PushManager instance;

    /** True while a poll is running. */
    public volatile boolean polling;
    private volatile boolean started;
    private final List<PushListener> listeners = new ArrayList<>();

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public synchronized void register(PushListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(PushListener listener) {
        listeners.remove(listener);
    }

    /** Fetches waiting messages and hands each to the listeners; with no server there are none. */
    public void poll() {
        polling = false;
    }

    /** Asks for waiting messages at once, as a poll does. */
    public void pullMessages() {
        poll();
    }

    /**
     * Hands one message to every registered listener. source names where it came from (empty for
     * a message made locally, such as an auto reply).
     */
    public void handleMessage(ProtocolData.MsgInfo message, boolean polling, String source) {
        if (message == null) {
            return;
        }
        List<PushListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PushListener listener : copy) {
            listener.onNewMessageReceive(message, polling);
        }
    }
}
