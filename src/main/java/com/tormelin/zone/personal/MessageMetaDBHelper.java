package com.tormelin.zone.personal;

import com.tormelin.database.BookshelfManager;
import com.tormelin.db.base.MessageDataBase;
import com.tormelin.db.dao.MessageDao;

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
}
