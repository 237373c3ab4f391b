package com.tormelin.sdkpush;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NotificationUtil;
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
 * (polling true) polls again; the last one makes it reload its list. With no chat screen open, a
 * notification that opens the chat tells of the message, and the channel itself fetches what more
 * waits. Once stopped (the service ended), polls fetch nothing.
 */
public class PushManager {
    /** Id of the notification that tells of a new message. */
    public static final int NOTIFICATION_ID = 0x6d71;
    /** The action that answers the oldest waiting message. */
    static final int ACTION_POLL = 41004;

    private static PushManager instance;

    /** True while a poll is running. */
    public volatile boolean polling;
    private final List<PushListener> listeners = new ArrayList<>();

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Opens the channel: what waited while it was closed comes at once. */
    public void start() {
        ApplicationInit.pollingStopped = false;
        pullMessages();
    }

    public void stop() {
        ApplicationInit.pollingStopped = true;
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
        if (ApplicationInit.pollingStopped) {
            polling = false;
            return;
        }
        polling = true;
        TaskExecutors.EXECUTOR.execute(new Runnable() {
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
        MessageMetaData.Entry kept = null;
        if (!TextUtils.isEmpty(source)) {
            kept = keep(message, source);
        }
        List<PushListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (PushListener listener : copy) {
            listener.onNewMessageReceive(message, polling);
        }
        if (kept != null && !ApplicationInit.messageDetailVisible) {
            notifyMessage(kept);
            if (polling) {
                poll();
            }
        }
    }

    /** Tells of a message kept while no chat screen is open; tapped, it opens that conversation. */
    private void notifyMessage(MessageMetaData.Entry entry) {
        Context context = ApplicationInit.applicationContext;
        Intent open = new Intent(context, SamsDetailActivity.class).putExtra(SamsDetailActivity.EXTRA_MESSAGE_USER, entry)
                .putExtra("isFromRabbitMq", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
                NotificationUtil.createNotificationBuilder(context).setSmallIcon(R.drawable.icon)
                        .setContentTitle(TextUtils.isEmpty(entry.nickName) ? context.getString(R.string.app_name) : entry.nickName)
                        .setContentText(entry.msg).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, open,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
    }

    /** Stores a received message in the reader's conversation with uid, unread, and returns it. */
    private MessageMetaData.Entry keep(ProtocolData.MsgInfo message, String uid) {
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
        return entry;
    }
}
