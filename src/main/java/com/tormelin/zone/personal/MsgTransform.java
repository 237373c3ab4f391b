package com.tormelin.zone.personal;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tagged parts of a private message. A message text (Entry.msg) carries its parts as
 * {@code <Tag>value</Tag>} pairs (e.g. {@code <MessageType>103</MessageType>}); this is their parsed
 * form, and the static methods write a part back into the text.
 */
public class MsgTransform implements Serializable {
	public static final String TAG_TITLE = "Title";
	public static final String TAG_CONTENT = "Content";
	public static final String TAG_LINK_URL = "LinkUrl";
	public static final String TAG_MESSAGE_TYPE = "MessageType";
	public static final String TAG_CHAT_GUID = "ChatGuid";
	public static final String TAG_BIG_PICTURE = "BigPicture";
	public static final String TAG_REPLY_ID = "ReplyId";
	public static final String TAG_VOTE = "Vote";
	public static final String TAG_VOTE_NOTE = "VoteNote";
	public static final String TAG_EVALUATE_TAGS = "EvaluateTags";
	public static final String TAG_COMMENT_TAG = "comment_tag";
	public static final String TAG_COMMENT_STR = "comment_str";
	public static final String TAG_COMMENT_CONTENT = "comment_content";

	public String title;
	public String content;
	public String linkUrl;
	public int messageType;
	public String chatGuid;
	public String bigPicture;
	public String replyId;
	/** 0 not voted yet, 1 voted up, -1 voted down. */
	public int vote;
	public String voteNote;
	/** The tags a user can pick when rating (each with its "TagStr" choices). */
	public transient List<JSONObject> evaluateTags;
	/** Grid position of the picked evaluate tag. */
	public int comment_tag;
	/** The picked tag strings, each followed by a comma. */
	public String comment_str;
	public String comment_content;

	/** The tag as it stands in a message text: {@code <tag>value</tag>}. */
	public static String getFullTagString(String tag, Object value) {
		return "<" + tag + ">" + (value == null ? "" : String.valueOf(value)) + "</" + tag + ">";
	}

	/** The value of the tag in the text, or null when the text has no such tag. */
	public static String getTagValue(String text, String tag) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL)
				.matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** Sets the tag in the entry's message text: replaces its value, or appends the tag. */
	public static void addOrUpdateTag(MessageMetaData.Entry entry, String tag, Object value) {
		if (entry == null) {
			return;
		}
		String text = entry.msg == null ? "" : entry.msg;
		String full = getFullTagString(tag, value);
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + ">.*?</" + Pattern.quote(tag) + ">", Pattern.DOTALL)
				.matcher(text);
		entry.msg = m.find() ? text.substring(0, m.start()) + full + text.substring(m.end()) : text + full;
		if (entry.msgTrans == null) {
			entry.msgTrans = parse(entry.msg);
		}
	}

	public static void addOrUpdateVoteTag(MessageMetaData.Entry entry, int vote) {
		addOrUpdateTag(entry, TAG_VOTE, vote);
		entry.msgTrans.vote = vote;
	}

	public static void addOrUpdateVoteNoteTag(MessageMetaData.Entry entry, String voteNote) {
		addOrUpdateTag(entry, TAG_VOTE_NOTE, voteNote);
		entry.msgTrans.voteNote = voteNote;
	}

	public static void addOrUpdateTitleTag(MessageMetaData.Entry entry, String title) {
		addOrUpdateTag(entry, TAG_TITLE, title);
		entry.msgTrans.title = title;
	}

	public static void addOrUpdateMessageTypeTag(MessageMetaData.Entry entry, int messageType) {
		addOrUpdateTag(entry, TAG_MESSAGE_TYPE, messageType);
		entry.msgTrans.messageType = messageType;
	}

	/** Parses the message text of every entry into its msgTrans. */
	public static void updateXmlMsgTranform(List<MessageMetaData.Entry> entries) {
		if (entries == null) {
			return;
		}
		for (MessageMetaData.Entry entry : entries) {
			if (entry != null) {
				entry.msgTrans = parse(entry.msg);
			}
		}
	}

	/** The parts of a message text; a text without tags is all content. */
	public static MsgTransform parse(String text) {
		MsgTransform t = new MsgTransform();
		if (TextUtils.isEmpty(text)) {
			return t;
		}
		t.title = getTagValue(text, TAG_TITLE);
		t.content = getTagValue(text, TAG_CONTENT);
		if (t.content == null && text.indexOf('<') < 0) {
			t.content = text;
		}
		t.linkUrl = getTagValue(text, TAG_LINK_URL);
		t.messageType = toInt(getTagValue(text, TAG_MESSAGE_TYPE));
		t.chatGuid = getTagValue(text, TAG_CHAT_GUID);
		t.bigPicture = getTagValue(text, TAG_BIG_PICTURE);
		t.replyId = getTagValue(text, TAG_REPLY_ID);
		t.vote = toInt(getTagValue(text, TAG_VOTE));
		t.voteNote = getTagValue(text, TAG_VOTE_NOTE);
		t.comment_tag = toInt(getTagValue(text, TAG_COMMENT_TAG));
		t.comment_str = getTagValue(text, TAG_COMMENT_STR);
		t.comment_content = getTagValue(text, TAG_COMMENT_CONTENT);
		String tags = getTagValue(text, TAG_EVALUATE_TAGS);
		if (!TextUtils.isEmpty(tags)) {
			try {
				JSONArray array = new JSONArray(tags);
				t.evaluateTags = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.optJSONObject(i);
					if (o != null) {
						t.evaluateTags.add(o);
					}
				}
			} catch (Exception e) {
				t.evaluateTags = null;
			}
		}
		return t;
	}

	private static int toInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
