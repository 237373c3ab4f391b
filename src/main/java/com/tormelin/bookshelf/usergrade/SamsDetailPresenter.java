package com.tormelin.bookshelf.usergrade;

import android.content.Context;

import com.tormelin.R;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.personal.MessageMetaData.Entry;

import java.util.List;

/**
 * Presenter of the chat screen. The chat itself (local store, sending, block list, votes,
 * comments, customer service) is MessageChatPresenter's; this class speaks the screen's contract
 * and passes each call to it.
 */
public class SamsDetailPresenter extends MessageChatPresenter implements DownloadManager.Presenter {
	/** Uid of the official customer-service account. */
	private static final String OFFICIAL_UID = "37535164";

	private final DownloadManager.Callbacks callbacks;
	/** The conversation as it was opened; its time decides whether a sent message is reported back. */
	private Entry previousEntry;

	public SamsDetailPresenter(DownloadManager.Callbacks view) {
		this(view, new ViewBridge(view));
	}

	private SamsDetailPresenter(DownloadManager.Callbacks view, ViewBridge bridge) {
		super(bridge);
		callbacks = view;
		bridge.presenter = this;
	}

	/** Track point of the screen's opening time: customer service and private chat apart. */
	public static long buildTimingKey(Entry entry) {
		return entry != null && OFFICIAL_UID.equals(entry.uid) ? 20010100L : 20010200L;
	}

	@Override
	public void loadConversation(Entry entry, boolean isFeedback) {
		previousEntry = entry;
		setCommentLiked(entry, true);
		onLoadMore();
	}

	@Override
	public void sendMessage(String message) {
		onError(message);
	}

	@Override
	public void resendMessage(String uid, Entry entry) {
		onReply(uid, entry);
	}

	@Override
	public void markAsRead(Entry entry) {
		onLoadMore();
	}

	@Override
	public void loadMoreMessages() {
		onStart();
	}

	@Override
	public void refreshMessageList() {
		onSubmit();
	}

	@Override
	public void submitHelpFeedback(Entry entry, boolean helpful) {
		setVote(entry, helpful);
	}

	@Override
	public void toggleBlank() {
		onCancel();
	}

	/** Reports the other user (protocol 41003); the result text goes to showSendResult. */
	@Override
	public void reportUser() {
		Entry entry = getModel().getCurrentEntry();
		if (entry == null)
			return;
		NetWriter writer = new NetWriter();
		writer.append("ReportUserId", entry.uid);
		final int protocol = 41003;
		String url = writer.url(protocol);
		new DataPuller().pullNdData(CacheType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.BaseResponse response, DataState dataState) {
				if (response == null)
					return;
				if (10000 == response.resultState) {
					callbacks.showSendResult(ResourceUtil.getString(R.string.report_user_success));
				} else {
					callbacks.showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int what, int errorCode, DataState dataState) {
				callbacks.showErrorMessage(errorCode);
			}
		}, true);
	}

	@Override
	public void closeService() {
		onRefresh();
	}

	@Override
	public void openUserHome(String uid) {
		onCommentSubmitted(uid);
	}

	@Override
	public void requestExit() {
		callbacks.finishWithResult(previousEntry, lastSentEntry);
	}

	/** Turns MessageChatPresenter's view calls into the screen's contract. */
	private static class ViewBridge implements GradeContract.ReplyView {
		private final DownloadManager.Callbacks view;
		SamsDetailPresenter presenter;

		ViewBridge(DownloadManager.Callbacks view) {
			this.view = view;
		}

		@Override
		public Context getContext() {
			return view.getContext();
		}

		@Override
		public void executeNdAction(String url) {
			view.executeNdAction(url);
		}

		@Override
		public void performNdAction(String url) {
			view.performNdAction(url);
		}

		@Override
		public void showWaiting() {
			view.showWaiting();
		}

		@Override
		public void hideWaiting() {
			view.hideWaiting();
		}

		@Override
		public void showErrorMessage(int errorCode) {
			view.showErrorMessage(errorCode);
		}

		@Override
		public void showMessage(String message) {
			view.showMessage(message);
		}

		@Override
		public void onFailed(String message) {
			view.showMessage(message);
		}

		@Override
		public void showErrorCode(int errorCode) {
			view.showToast(errorCode);
		}

		/** Only the shown messages go; the store keeps them. */
		@Override
		public void clearEntries() {
			List<Entry> entries = presenter.getModel().getEntries();
			entries.clear();
			view.showMessages(entries);
		}

		/** count older messages were put on top: keep the row that was first in view. */
		@Override
		public void showTagCount(int count) {
			view.scrollToPosition(count);
		}

		@Override
		public void showProgress() {
			view.refreshMessages();
		}

		@Override
		public void onHostProblemLoaded(ProtocolData.GetHostProblemResponse response) {
			view.showQuickTips(response);
		}

		@Override
		public void showEntryPair(Entry focused, Entry selected) {
			view.refreshMessages();
		}

		/** True while an agent serves the user: the close-service button shows. */
		@Override
		public void setSubmitEnabled(boolean enabled) {
			view.setFooterVisible(enabled);
		}

		@Override
		public void updateEntry(Entry focused, boolean isLike) {
			view.updateRightMenu(focused, isLike);
		}

		@Override
		public void showEntries(List<Entry> sortedEntries) {
			view.showMessages(sortedEntries);
		}

		@Override
		public void showEntryChange(Entry before, Entry after, boolean isLike) {
			view.bindConversation(before, after, isLike);
		}

		@Override
		public void showEmptyState() {
			view.hideFooter();
		}
	}
}
