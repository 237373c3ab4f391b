package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tormelin.database.BookshelfManager;
import com.tormelin.db.base.MessageDataBase;
import com.tormelin.db.dao.BlankDao2;
import com.tormelin.db.dao.MessageDao;
import com.tormelin.netprotocol.UniformData;
import com.tormelin.util.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in reader's private messages as kept in the user database (table_message).
 */
public class MessageMetaDBHelper {
	/** Format of a message's time stamp (ts). */
	public static final String MESSAGE_TIME_FORMAT = MessageDataBase.DATE_FORMAT;

	private final String userId;

	/** The messages of the reader with the given user id. */
	public MessageMetaDBHelper(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	private static MessageDao messages() {
		return BookshelfManager.getUserDataBase().getMessageDao();
	}

	/** Number of messages received and not read yet. */
	public static int countNoRead() {
		return messages().count("is_read=0 AND is_reply=0", null);
	}

	/** A message within this many ms of the one before it shows no time above it. */
	private static final long SHOW_TIME_GAP_MS = 5 * 60 * 1000L;

	/** Newest first: server sequence (ts1), then row id. */
	private static final String ORDER_NEWEST = "ts1 DESC, msg_id DESC";

	private static BlankDao2 blanks() {
		return BookshelfManager.getUserDataBase().getBlankDao();
	}

	/** Stores a new message of the conversation with e.uid; e.msgId becomes its row id. */
	public void addMessage(MessageMetaData.Entry e) {
		if (e == null) {
			return;
		}
		long id = messages().insert(toValues(e));
		if (id > 0) {
			e.msgId = id;
		}
	}

	/**
	 * After a send: state 1 sent, 0 failed. A non-empty server time (ts) and a ts2 of 0 or more
	 * replace the stored ones.
	 */
	public void updateSendState(int state, MessageMetaData.Entry e, String ts, int ts2) {
		if (e == null) {
			return;
		}
		e.sendSuccess = state;
		ContentValues values = new ContentValues();
		values.put("send_success", state);
		if (!TextUtils.isEmpty(ts)) {
			e.ts = ts;
			e.ts_long = AppHelper.parseDateToMillis(ts, MESSAGE_TIME_FORMAT);
			values.put("ts", ts);
			values.put("ts_long", e.ts_long);
		}
		if (ts2 >= 0) {
			e.ts2 = ts2;
			values.put("ts1", ts2);
		}
		messages().update(values, "msg_id=?", new Object[]{e.msgId});
	}

	/** Writes the entry's msg text (its tags changed) back to its row. */
	public void updateMessageMsgColumn(MessageMetaData.Entry e) {
		if (e == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msg", e.msg);
		messages().update(values, "msg_id=?", new Object[]{e.msgId});
	}

	/** Marks every message of the conversation with uid as read. */
	public void setReadState(String uid) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		messages().update(values, "uid=? AND is_read=0", new Object[]{uid});
	}

	/** The newest message of the conversation with uid, or null. */
	public MessageMetaData.Entry getLatestMessage(String uid) {
		Cursor c = messages().query(null, "uid=?", new Object[]{uid}, ORDER_NEWEST);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? fromCursor(c) : null;
		} finally {
			c.close();
		}
	}

	/** The highest server sequence (ts2) of the conversation with uid; 0 without messages. */
	public long getLastMessageTime(String uid) {
		MessageMetaData.Entry latest = getLatestMessage(uid);
		return latest == null ? 0 : latest.ts2;
	}

	/** True when a message at ts needs its time shown: none before it, or the last is older than 5 minutes. */
	public boolean ifShowTime(String uid, String ts) {
		MessageMetaData.Entry latest = getLatestMessage(uid);
		if (latest == null || TextUtils.isEmpty(latest.ts) || TextUtils.isEmpty(ts)) {
			return true;
		}
		long now = AppHelper.parseDateToMillis(ts, MESSAGE_TIME_FORMAT);
		long last = AppHelper.parseDateToMillis(latest.ts, MESSAGE_TIME_FORMAT);
		return Math.abs(now - last) >= SHOW_TIME_GAP_MS;
	}

	/**
	 * Page pageIndex (1 = newest; 0 counts as 1) of pageSize messages of the conversation with uid,
	 * oldest first within the page.
	 */
	public UniformData<MessageMetaData.Entry> getMessage(String uid, int pageIndex, int pageSize) {
		List<MessageMetaData.Entry> list = new ArrayList<MessageMetaData.Entry>();
		Cursor c = null;
		try {
			c = messages().query(null, "uid=?", new Object[]{uid}, ORDER_NEWEST);
			if (c != null) {
				int skip = Math.max(0, pageIndex - 1) * Math.max(0, pageSize);
				if (c.moveToPosition(skip)) {
					do {
						list.add(fromCursor(c));
					} while ((pageSize <= 0 || list.size() < pageSize) && c.moveToNext());
				}
			}
			Collections.reverse(list);
			return new UniformData<MessageMetaData.Entry>(true, null, list);
		} catch (Exception e) {
			return new UniformData<MessageMetaData.Entry>(false, e.getMessage(), list);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** True when the user uid is blocked. */
	public boolean checkUserIsInBlank(String uid) {
		return !TextUtils.isEmpty(uid) && blanks().count("userid=?", new Object[]{uid}) > 0;
	}

	/** Blocks the user uid. */
	public void addToBlank(String uid, String nick, String headUrl) {
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("userid", uid);
		values.put("nick_name", nick);
		values.put("head_url", headUrl);
		blanks().replace(values);
	}

	/** Unblocks the user uid. */
	public void deleteFromBlank(String uid) {
		blanks().delete("userid=?", new Object[]{uid});
	}

	private static ContentValues toValues(MessageMetaData.Entry e) {
		ContentValues v = new ContentValues();
		v.put("uid", e.uid);
		v.put("nick_name", e.nickName);
		v.put("head_url", e.headUrl);
		v.put("is_read", e.isRead ? 1 : 0);
		v.put("msg", e.msg);
		v.put("ts", e.ts);
		v.put("send_success", e.sendSuccess);
		v.put("is_reply", e.isReply ? 1 : 0);
		v.put("show_time", e.showTime ? 1 : 0);
		v.put("msgid_s", e.msgId_s);
		v.put("type", e.type);
		v.put("act", String.valueOf(e.act));
		v.put("ts_long", e.ts_long);
		v.put("ts1", e.ts2);
		v.put("isVip", e.isVip);
		v.put("headframeurl", e.headFrameUrl);
		return v;
	}

	private static MessageMetaData.Entry fromCursor(Cursor c) {
		MessageMetaData.Entry e = new MessageMetaData.Entry();
		e.msgId = c.getLong(c.getColumnIndexOrThrow("msg_id"));
		e.uid = c.getString(c.getColumnIndexOrThrow("uid"));
		e.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
		e.headUrl = c.getString(c.getColumnIndexOrThrow("head_url"));
		e.isRead = c.getInt(c.getColumnIndexOrThrow("is_read")) != 0;
		e.msg = c.getString(c.getColumnIndexOrThrow("msg"));
		e.ts = c.getString(c.getColumnIndexOrThrow("ts"));
		e.sendSuccess = c.getInt(c.getColumnIndexOrThrow("send_success"));
		e.isReply = c.getInt(c.getColumnIndexOrThrow("is_reply")) != 0;
		e.showTime = c.getInt(c.getColumnIndexOrThrow("show_time")) != 0;
		e.msgId_s = c.getLong(c.getColumnIndexOrThrow("msgid_s"));
		e.type = c.getInt(c.getColumnIndexOrThrow("type"));
		try {
			e.act = Integer.parseInt(c.getString(c.getColumnIndexOrThrow("act")));
		} catch (Exception ignored) {
			e.act = 0;
		}
		e.ts_long = c.getLong(c.getColumnIndexOrThrow("ts_long"));
		e.ts2 = c.getLong(c.getColumnIndexOrThrow("ts1"));
		e.isVip = c.getInt(c.getColumnIndexOrThrow("isVip"));
		e.headFrameUrl = c.getString(c.getColumnIndexOrThrow("headframeurl"));
		return e;
	}
}
