package com.tormelin.zone.personal;

import java.io.Serializable;

import entity.MessageRecordEntity;

/**
 * Private messages (customer service and reader chat).
 */
public class MessageMetaData {

	/** One message of a conversation, or the other party of a conversation. */
	public static class Entry extends MessageRecordEntity implements Serializable {
		private static final long serialVersionUID = 1L;

		/** User id of the other party. */
		public String uid;
		public String nickName;
		public String headUrl;
		public String headFrameUrl;
		/** 1 when the user is a VIP. */
		public int isVip;
		/** Message text with its tagged parts (see MsgTransform). */
		public String msg;
		/** Parsed form of msg. */
		public MsgTransform msgTrans;
		/** Server message id, and the id of the message it answers. */
		public long msgId;
		public long msgId_s;
		public int type;
		public int act;
		/** Time as text (MessageMetaDBHelper.MESSAGE_TIME_FORMAT) and in milliseconds. */
		public String ts;
		public long ts_long;
		/** Server time stamp sequence of the message. */
		public long ts2;
		/** Messages of this conversation not read yet. */
		public int noRead;
		public boolean isRead;
		/** True for a message this user sent. */
		public boolean isReply;
		public boolean showTime;
		/** 1 sent, 0 sending, -1 failed. */
		public int sendSuccess;

		public Entry() {
		}
	}
}
