package com.tormelin.bookshelf.usergrade;

import com.tormelin.mvp.IPresenter;
import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MessageMetaData.Entry;

import java.util.List;

/**
 * Contract of the chat screen (SamsDetailActivity): what the screen asks of its presenter and
 * what the presenter asks of the screen.
 */
public interface DownloadManager {

	interface Presenter extends IPresenter {
		/** Opens the conversation with entry's user; isFeedback when opened from feedback. */
		void loadConversation(Entry entry, boolean isFeedback);

		/** Sends text, or the picture at a local file path. */
		void sendMessage(String message);

		void resendMessage(String uid, Entry entry);

		void markAsRead(Entry entry);

		/** Loads the next older page. */
		void loadMoreMessages();

		/** Reloads the shown messages from the local store. */
		void refreshMessageList();

		void submitHelpFeedback(Entry entry, boolean helpful);

		void submitComment(int type, String tagName, String tagStr, String content, Entry entry);

		/** Adds the other user to the block list, or removes him. */
		void toggleBlank();

		void reportUser();

		/** Ends the talk with the customer-service agent. */
		void closeService();

		void openUserHome(String uid);

		void requestExit();
	}

	interface Callbacks extends IView {
		void setFooterVisible(boolean visible);

		void updateRightMenu(Entry entry, boolean blanked);

		void bindConversation(Entry entry, Entry lastEntry, boolean blanked);

		void openHelpPage();

		void showMessages(List<Entry> entries);

		void showSendResult(String result);

		void showQuickTips(ProtocolData.GetHostProblemResponse response);

		void finishWithResult(Entry previousEntry, Entry lastSentEntry);

		void hideFooter();

		void showToast(int resId);

		void scrollToPosition(int position);

		void refreshMessages();

		void sendMessage(String message);
	}
}
