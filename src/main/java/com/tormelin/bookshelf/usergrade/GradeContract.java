/*
 * Defines the MVP contract for the user grade comment screen through three interfaces.
 * CommentListView, which extends IModel, holds paged entries along with the current and selected
 * entries. CommentPresenter handles loading, refreshing, paging, submitting, replying, voting and
 * liking. ReplyView renders entries, errors and progress. Only OnResultListener is public; the
 * other three interfaces are package-private.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.mvp.IModel;
import com.tormelin.mvp.IPresenter;
import com.tormelin.mvp.IView;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.UniformData;
import com.tormelin.zone.personal.MessageMetaData.Entry;

import java.util.List;

public class GradeContract {
	public interface OnResultListener {
		void onFailed(String message);
	}

	/**
	 * The refreshing flag and hasMore let the presenter avoid loading while a refresh is running,
	 * or loading past the last page.
	 */
	interface CommentListView extends IModel {
		BaseNdData.Pagination getPagination();

		Entry getCurrentEntry();

		void replaceEntry(Entry o, Entry n);

		List<Entry> getEntries();

		void setRefreshing(boolean b);

		boolean isRefreshing();

		void onDataLoaded(UniformData<Entry> b);

		Entry getSelectedEntry();

		boolean hasMore();
	}

	interface CommentPresenter extends IPresenter {
		void onCommentSubmitted(String id);

		void onError(String msg);

		void onStart();

		void onRefresh();

		void onDelete(Entry entry);

		void onSubmit();

		void onCancel();

		void onLoadMore();

		/**
		 * The first three arguments match the msgTrans fields that CommentViewHolder fills: the
		 * tag position, the comma-terminated tag strings and the trimmed text.
		 */
		void submitComment(int comment_tag, String comment_str,
						   String comment_content, String err, Entry entry);

		void onReply(String content, Entry entry);

		void setVote(Entry entry, boolean b);

		void setCommentLiked(Entry entry, boolean like);
	}

	/**
	 * ReplyView gets onFailed(String) from OnResultListener, so failures with a message reach the
	 * view through that method. showErrorCode covers numeric codes.
	 */
	interface ReplyView extends IView, OnResultListener {

		void showErrorCode(int errorCode);

		void clearEntries();

		void showTagCount(int count);

		void showProgress();

		void onHostProblemLoaded(ProtocolData.GetHostProblemResponse response);

		void showEntryPair(Entry focused, Entry selected);

		void setSubmitEnabled(boolean enabled);

		void updateEntry(Entry focused, boolean isLike);

		void showEntries(List<Entry> sortedEntries);

		void showEntryChange(Entry before, Entry after, boolean isLike);

		void showEmptyState();
	}
}
