package com.tormelin.sdkpush;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The message channel that MQService keeps running: the messages waiting for the reader on the
 * server are fetched (41004, the oldest one per request), kept with the conversation of their
 * sender, and handed to the registered listeners. A listener told that more messages wait
 * (polling true) polls again; the last one makes it reload its list.
 */
public class PushManager {
    /** Id of the notification that tells of a new message. */
    public static final int NOTIFICATION_ID = 0x6d71;
    /** The action that answers the oldest waiting message. */
    static final int ACTION_POLL = 41004;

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

    /** Opens the channel: what waited while it was closed comes at once. */
    public void start() {
        started = true;
        pullMessages();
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

    /** Fetches the oldest waiting message off the main thread and hands it on; none ends the poll. */
    public void poll() {
        polling = true;
        TaskExecutors.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                ProtocolData.PollMessageResponse response = null;
                try {
                    response = new DataPuller().pullData(CacheType.ACT, ACTION_POLL, new NetWriter().url(ACTION_POLL),
                            ProtocolData.PollMessageResponse.class);
                } finally {
                    polling = false;
                }
                if (response != null && response.resultState == 10000 && response.msg != null
                        && !TextUtils.isEmpty(response.msg.msg)) {
                    handleMessage(response.msg, response.hasMore, response.fromUid);
                }
            }
        });
    }

    /** Asks for waiting messages at once, as a poll does. */
    public void pullMessages() {
        poll();
    }

    /**
     * Hands one message to every registered listener. source names its sender, and the message is
     * kept with the conversation of that sender first; a message made locally (such as an auto
     * reply) has an empty source. polling says whether more messages wait to be fetched.
     */
    public void handleMessage(ProtocolData.MsgInfo message, boolean polling, String source) {
        if (message == null) {
            return;
        }
        if (!TextUtils.isEmpty(source)) {
            keep(message, source);
        }
        List<PushListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PushListener listener : copy) {
            listener.onNewMessageReceive(message, polling);
        }
    }

    /** Stores a received message in the reader's conversation with uid, unread. */
    private void keep(ProtocolData.MsgInfo message, String uid) {
        UserSession session = SessionManager.getSession();
        MessageMetaDBHelper db = new MessageMetaDBHelper(session != null ? session.getUserId() + "" : "0");
        MessageMetaData.Entry last = db.getLatestMessage(uid);
        MessageMetaData.Entry entry = new MessageMetaData.Entry();
        entry.uid = uid;
        if (last != null) {
            entry.nickName = last.nickName;
            entry.headUrl = last.headUrl;
            entry.headFrameUrl = last.headFrameUrl;
        }
        entry.msg = message.msg;
        entry.type = message.type;
        entry.msgId_s = message.msgid;
        entry.isRead = false;
        entry.isReply = false;
        entry.sendSuccess = 1;
        entry.ts = message.ts;
        entry.ts_long = AppHelper.parseDateToMillis(message.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
        entry.showTime = db.ifShowTime(uid, message.ts);
        entry.ts2 = message.ts2;
        db.addMessage(entry);
    }
}
