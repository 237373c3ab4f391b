/*
 * Binds chat entries to list rows of two layouts: a comment card when the entry's transform has
 * evaluate tags, and otherwise a message row with a left half and a right half. getItem reverses
 * the index, so every view method sees the data oldest first. Each holder is kept on its row view
 * under the chat_time id. Because rows are recycled, each bind sets visibility and text again, and
 * it attaches listeners set through the setters with the entry as the view's tag.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.LocaleHelper;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.zone.personal.MsgTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the chat list. The data comes newest first and is shown oldest first, so the newest
 * message is the last row. The other party's messages sit on the left, this user's on the right
 * (with a resend button when sending failed). Messages carrying evaluate tags show as a comment
 * card (CommentViewHolder).
 */
public class MessageAdapter extends BaseAdapter {

	/** Told of a row of an unread incoming message being shown. */
	public interface ItemSelectListener {
		void onItemSelected(Entry entry);
	}

	private static final int TYPE_MESSAGE = 0;
	private static final int TYPE_COMMENT = 1;

	private final Context context;
	private final List<Entry> data = new ArrayList<>();
	/** This user's own entry: the avatar of the right-hand rows. */
	private Entry selfEntry;
	private View.OnClickListener resendListener;
	private ItemSelectListener itemSelectListener;
	private View.OnFocusChangeListener focusChangeListener;
	private View.OnClickListener commentClickListener;
	private View.OnClickListener imageClickListener;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener messageClickListener;
	private View.OnClickListener avatarClickListener;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries, so later changes to the caller's list do not reach the adapter, and null
	 * leaves it empty; the caller must still ask the list to redraw, since nothing here notifies
	 * it.
	 */
	public void setDataArray(List<Entry> entries) {
		data.clear();
		if (entries != null) {
			data.addAll(entries);
		}
	}

	/**
	 * This entry supplies the avatar URL and click tag for the right-hand rows; while it is null,
	 * those rows show the default avatar.
	 */
	public void setPreviousEntry(Entry entry) {
		selfEntry = entry;
	}

	public void setResendListener(View.OnClickListener listener) {
		resendListener = listener;
	}

	public void setItemSelectListener(ItemSelectListener listener) {
		itemSelectListener = listener;
	}

	public void setFocusChangeListener(View.OnFocusChangeListener listener) {
		focusChangeListener = listener;
	}

	public void setCommentClickListener(View.OnClickListener listener) {
		commentClickListener = listener;
	}

	public void setImageClickListener(View.OnClickListener listener) {
		imageClickListener = listener;
	}

	public void setLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	public void setMessageClickListener(View.OnClickListener listener) {
		messageClickListener = listener;
	}

	public void setAvatarClickListener(View.OnClickListener listener) {
		avatarClickListener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Entry getItem(int position) {
		// With 5 entries, position 0 reads data[4] and position 4 reads data[0], so the newest
		// entry is the last row.
		return data.get(data.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts match TYPE_MESSAGE and TYPE_COMMENT, so the list only recycles a row into
		// one of its own kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		MsgTransform trans = getItem(position).msgTrans;
		return trans != null && trans.evaluateTags != null && !trans.evaluateTags.isEmpty() ? TYPE_COMMENT : TYPE_MESSAGE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entry entry = getItem(position);
		// An unread incoming entry is reported on each bind, so the listener may hear about the
		// same entry again when its row scrolls back into view.
		if (!entry.isRead && !entry.isReply && itemSelectListener != null) {
			itemSelectListener.onItemSelected(entry);
		}
		if (getItemViewType(position) == TYPE_COMMENT) {
			CommentViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chat_comment_item, parent, false);
				holder = new CommentViewHolder(convertView, commentClickListener, focusChangeListener, null);
				// setTag with a key needs a resource id, so R.id.chat_time serves as the key. Both
				// holder kinds share it, which works because rows are only recycled within their
				// own view type.
				convertView.setTag(R.id.chat_time, holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag(R.id.chat_time);
			}
			holder.bindData(entry);
			return convertView;
		}
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_message_item, parent, false);
			holder = new Holder(convertView);
			convertView.setTag(R.id.chat_time, holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.chat_time);
		}
		bind(holder, entry);
		return convertView;
	}

	private void bind(Holder h, Entry entry) {
		h.time.setVisibility(entry.showTime && !TextUtils.isEmpty(entry.ts) ? View.VISIBLE : View.GONE);
		h.time.setText(entry.ts);
		// isReply marks this user's own messages: they go on the right and the other party's go on
		// the left, with only one half visible per row.
		h.left.setVisibility(entry.isReply ? View.GONE : View.VISIBLE);
		h.right.setVisibility(entry.isReply ? View.VISIBLE : View.GONE);
		if (entry.isReply) {
			bindRight(h, entry);
		} else {
			bindLeft(h, entry);
		}
	}

	private void bindLeft(Holder h, Entry entry) {
		bindAvatar(h.avatarLeft, entry.headUrl, entry);
		MsgTransform trans = entry.msgTrans;
		boolean picture = trans != null && !TextUtils.isEmpty(trans.bigPicture);
		String text = textOf(entry);
		h.textLeft.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		h.textLeft.setText(Smileyhelper.getInstance().getSmileySpannable(LocaleHelper.convert(text)));
		h.textLeft.setTag(entry);
		h.textLeft.setOnClickListener(messageClickListener);
		h.textLeft.setOnLongClickListener(longClickListener);
		h.imageLeft.setVisibility(picture ? View.VISIBLE : View.GONE);
		if (picture) {
			ImageLoader.getInstance().pullForImageView(trans.bigPicture, h.imageLeft);
			// Pictures carry the entry under style_click_wrap_data, while text views carry it as
			// the plain tag, so each listener must read the tag the way its view stores it.
			h.imageLeft.setTag(R.id.style_click_wrap_data, entry);
			h.imageLeft.setOnClickListener(imageClickListener);
		}
		// For messageType 100 the help and noHelp buttons appear, and both report through
		// messageClickListener with the entry as their tag.
		boolean help = trans != null && trans.messageType == 100;
		h.helpPanel.setVisibility(help ? View.VISIBLE : View.GONE);
		if (help) {
			h.help.setTag(entry);
			h.help.setOnClickListener(messageClickListener);
			h.noHelp.setTag(entry);
			h.noHelp.setOnClickListener(messageClickListener);
		}
	}

	private void bindRight(Holder h, Entry entry) {
		bindAvatar(h.avatarRight, selfEntry != null ? selfEntry.headUrl : null, selfEntry);
		// A right-hand message whose msg is the path of an existing file shows as that picture,
		// and anything else shows as text; the file system is checked on every bind.
		boolean file = !TextUtils.isEmpty(entry.msg) && new File(entry.msg).exists();
		h.imageRight.setVisibility(file ? View.VISIBLE : View.GONE);
		h.textRight.setVisibility(file ? View.GONE : View.VISIBLE);
		if (file) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes the picture at a quarter of its width and height, one
			// sixteenth of the pixels, which keeps thumbnail memory low.
			options.inSampleSize = 4;
			h.imageRight.setImageBitmap(BitmapFactory.decodeFile(entry.msg, options));
			h.imageRight.setTag(R.id.style_click_wrap_data, entry);
			h.imageRight.setOnClickListener(imageClickListener);
		} else {
			h.textRight.setText(Smileyhelper.getInstance().getSmileySpannable(LocaleHelper.convert(textOf(entry))));
			h.textRight.setTag(entry);
			h.textRight.setOnLongClickListener(longClickListener);
		}
		// 0 failed (tap to resend), -1 being sent again.
		h.sending.setVisibility(entry.sendSuccess == -1 ? View.VISIBLE : View.GONE);
		h.resend.setVisibility(entry.sendSuccess == 0 ? View.VISIBLE : View.GONE);
		h.resend.setTag(R.id.style_click_wrap_data, entry);
		h.resend.setOnClickListener(resendListener);
	}

	private void bindAvatar(ImageView view, String url, Entry entry) {
		// Resetting to the default first keeps a recycled view from showing the previous row's
		// avatar while the new one loads, or when url is empty.
		view.setImageResource(R.drawable.chat_avatar_default);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance().pullForImageView(url, R.drawable.chat_avatar_default, view);
		}
		view.setTag(R.id.style_click_wrap_data, entry);
		view.setOnClickListener(avatarClickListener);
	}

	/** Title and content of a tagged message, else the raw text. */
	private static String textOf(Entry entry) {
		MsgTransform trans = entry.msgTrans;
		if (trans == null || TextUtils.isEmpty(trans.content)) {
			// A null msg becomes "" so callers can set the text and test it for emptiness without
			// a null check.
			return entry.msg == null ? "" : entry.msg;
		}
		// Title "Notice" with content "Closed today" gives "Notice\nClosed today"; an empty title
		// gives the content alone.
		return TextUtils.isEmpty(trans.title) ? trans.content : trans.title + "\n" + trans.content;
	}

	/**
	 * Caches the message row's child views, looked up once when the row is inflated.
	 */
	private static class Holder {
		final TextView time;
		final View left;
		final View right;
		final ImageView avatarLeft;
		final ImageView avatarRight;
		final TextView textLeft;
		final TextView textRight;
		final ImageView imageLeft;
		final ImageView imageRight;
		final View helpPanel;
		final View help;
		final View noHelp;
		final View sending;
		final View resend;

		Holder(View v) {
			time = v.findViewById(R.id.chat_time);
			left = v.findViewById(R.id.chat_left);
			right = v.findViewById(R.id.chat_right);
			avatarLeft = v.findViewById(R.id.chat_avatar_left);
			avatarRight = v.findViewById(R.id.chat_avatar_right);
			textLeft = v.findViewById(R.id.chat_text_left);
			textRight = v.findViewById(R.id.chat_text_right);
			imageLeft = v.findViewById(R.id.chat_image_left);
			imageRight = v.findViewById(R.id.chat_image_right);
			helpPanel = v.findViewById(R.id.chat_help_panel);
			help = v.findViewById(R.id.help);
			noHelp = v.findViewById(R.id.no_help);
			sending = v.findViewById(R.id.chat_sending);
			resend = v.findViewById(R.id.chat_resend);
		}
	}
}
