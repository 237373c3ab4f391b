/*
 * Runs a one-to-one message conversation by keeping a per-user local message database in step with
 * server requests built by NetWriter and sent through DataPuller. A message is written locally
 * first by onError and then sent by onReply. onReply form-encodes an image when entry.msg names an
 * existing file, and sendMessage posts the result. Server replies update the stored send state and
 * reload the first page through onSubmit. Pages are read from the database on
 * TaskExecutors.BACKGROUND by loadMessages, handed to the model, then shown by the view. onCreate
 * must run before any call that touches dbHelper.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.UniformData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.upload.FormEncoder;
import com.tormelin.util.AppHelper;
import com.tormelin.util.DateUtils;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.TaskExecutors;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MsgTransform;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The model from createModel holds the current and selected entries, the loaded entries, the
 * pagination and a boolean refreshing flag. This class reads and writes that flag as the block
 * state of the other user.
 */
public class MessageChatPresenter extends BasePresenter<GradeContract.ReplyView, GradeContract.CommentListView>
		implements GradeContract.CommentPresenter {

	/**
	 * Page size that loadMessages uses while the model has no pagination yet.
	 */
	public final static int DEFAULT_PAGE_SIZE = 20;

	/**
	 * Unread count taken from the entry in setCommentLiked before it is zeroed. It is sent as
	 * Source with each message while positive and passed on to PersonActivity, and nothing here
	 * resets it.
	 */
	private int noReadCount;
	
	/**
	 * Created in onCreate for the current user id, so it is null before onCreate runs.
	 */
	private MessageMetaDBHelper dbHelper;

	/** The last message this user wrote here (set by onError), or null. */
	protected MessageMetaData.Entry lastSentEntry;
	
	public MessageChatPresenter(GradeContract.ReplyView view) {
		super(view);
	}
	
	/**
	 * Passes the model's refreshing flag to the view as the block state, next to the current and
	 * selected entries.
	 */
	private void refreshChatView() {
		MessageMetaData.Entry source = getModel().getCurrentEntry();
		MessageMetaData.Entry lastEntry = getModel().getSelectedEntry();
		boolean isBlank = getModel().isRefreshing();
		
		getView().showEntryChange(source, lastEntry, isBlank);
	}
	
	/**
	 * Runs from AsyncTask.onPostExecute, which can come after the view is gone, hence the null
	 * check.
	 */
	private void refreshMessageList() {
		GradeContract.ReplyView view = getView();
		if (view == null)
			return;

		view.showEntries(getModel().getEntries());
	}
	
	/**
	 * Hands the response to the view only when resultState is 10000; errors produce no UI.
	 */
	private void fetchHostProblem() {
		NetWriter writer = new NetWriter();
		DataPuller puller = new DataPuller();
		
		final int protocol = 41005;
		String url = writer.url(protocol);

		puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.GetHostProblemResponse.class, null, null, new PullCallback<ProtocolData.GetHostProblemResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.GetHostProblemResponse response, DataState dataState) {
				if (10000 == response.resultState) {
					getView().onHostProblemLoaded(response);
				}
			}

			@Override
			public void onError(int what, int errorCode, DataState dataState) {
				
			}
		}, true);
	}
	
	/**
	 * When bytes is non-null it is the form-encoded image posted as the body and Message is sent
	 * empty; when bytes is null the text in entry.msg goes in the Message parameter.
	 */
	private void sendMessage(final String userId, final MessageMetaData.Entry entry, byte[] bytes) {
		NetWriter writer = new NetWriter();
		
		writer.append("ClientId", AppHelper.getAutoUuid());
		
		writer.append("ToUserId", userId);
		writer.append("Message", bytes == null ? entry.msg : "");
		// ChatGuid is sent only when the entry carries a non-empty one.
		if (entry.msgTrans != null && !StringUtils.isEmpty(entry.msgTrans.chatGuid))
			writer.append("ChatGuid", entry.msgTrans.chatGuid);

		// Flags the first message sent on the current day
		String now_day = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// The preferences key is today's date, scoped to the Activity. The first send of the day
		// reads the default true, sends 1 and stores false, so later sends that day send 0. If the
		// view or context is null, the catch leaves dayFirst at 0.
		int dayFirst = 0;
		try {
			SharedPreferences sp = ((Activity) getView().getContext()).getPreferences(Context.MODE_PRIVATE);
			dayFirst = sp.getBoolean(now_day, true) ? 1 : 0;
			if (dayFirst == 1) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(now_day, false);
				editor.apply();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		writer.append("DayFirst", dayFirst);
		if (noReadCount > 0) {
			writer.append("Source", noReadCount);
		}

		final int protocol = 41000;
		String url = writer.url(protocol);
		
		DataPuller peller = new DataPuller();
		
		PullCallback<ProtocolData.SendMessageResponse> callback = new PullCallback<ProtocolData.SendMessageResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.SendMessageResponse response, DataState dataState) {
				if (response == null)
					return;
				
				// The stored row gets send state 1 together with the server's ts and ts2.
				if (response.resultState == 10000) {
					dbHelper.updateSendState(1, entry, response.ts, response.ts2);
					
					// The auto-reply gets a local msgid from the current millis, type 1, and ts2
					// one past the sent message's, so it orders after it. It is then handed to
					// PushManager as a received message.
					if (response.autoReplyMsg != null) {
						long msgId_w = System.currentTimeMillis();
						response.autoReplyMsg.msgid = msgId_w;
						response.autoReplyMsg.type = 1;
						response.autoReplyMsg.ts = response.ts;
						response.autoReplyMsg.ts2 =  response.ts2+1;
						PushManager.getInstance(getView().getContext()).handleMessage(response.autoReplyMsg, false, "");
					}
					
					// Pulls any new messages, then reloads the first page from the database.
					PushManager.getInstance(getView().getContext()).pullMessages();
					
					onSubmit();
				} else {
					ToastUtils.postShortToast(response.errMsg);
					if (entry != null) {
						dbHelper.updateSendState(0, entry, "", -1);
					}
					onSubmit();
				}
			}
			
			// A network failure takes the same path as a rejected reply: toast, failed state,
			// reload.
			@Override
			public void onError(int what, int errorCode, DataState dataState) {
				String errorLog = "pullNdData 40024 error:" + errorCode;
				ToastUtils.postShortResToast(R.string.network_request_error);
				
				if (entry != null) {
					dbHelper.updateSendState(0, entry, "", -1);
				}
				onSubmit();
			}
		};

		// bytes becomes the POST body; it is null for text messages.
		peller.postNdData(CacheType.ACT, protocol, url, ProtocolData.SendMessageResponse.class, null, null, callback, bytes);
	}
	
	/**
	 * When resultState is 10000, pulls messages and shows the empty state; otherwise shows the
	 * server's errMsg.
	 */
	@Override
	public void onRefresh() {
		NetWriter writer = new NetWriter();
		DataPuller puller = new DataPuller();
		
		final int protocol = 41008;
		String url = writer.url(protocol);

		puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.BaseResponse response, DataState dataState) {
				if (10000 == response.resultState) {
					PushManager.getInstance(getView().getContext()).pullMessages();
					getView().showEmptyState();
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int what, final int errorCode, DataState dataState) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}
	
	/**
	 * Opens the conversation with entry. It moves entry.noRead into noReadCount, builds the user's
	 * own entry from the session, installs both in the model and loads the block flag from the
	 * database. When there is no session, a new UserSession supplies the own-entry fields.
	 */
	@Override
	public void setCommentLiked(MessageMetaData.Entry entry, boolean like) {
		
		if (entry.noRead > 0) {
			noReadCount = entry.noRead;
			entry.noRead = 0;
		}
		
		UserSession session = SessionManager.getSession();
		if (session == null)
			session = new UserSession();
		
		MessageMetaData.Entry selfEntry = new MessageMetaData.Entry();
		selfEntry.uid = session.getUserId() + "";
		selfEntry.nickName = session.getNickName();
		selfEntry.headUrl = session.getHeadUrl();
		selfEntry.headFrameUrl = session.headFrameUrl;
		selfEntry.isVip = session.vip ? 1 : 0;
		
		getModel().replaceEntry(entry, selfEntry);
		
		boolean isBlank = dbHelper.checkUserIsInBlank(entry.uid);
		getModel().setRefreshing(isBlank);
		refreshChatView();

		// Only this one uid also loads fetchHostProblem and a welcome word. Every other uid calls
		// sendWelcomeWord(null), which stores nothing but still reloads the messages.
		if ("37535164".equalsIgnoreCase(entry.uid)) {
			fetchHostProblem();
		
			NetWriter writer = new NetWriter();
			DataPuller puller = new DataPuller();
			
			final int protocol = 41006;
			String url = writer.url(protocol);

			puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.WelcomeWordResponse.class, null, null, new PullCallback<ProtocolData.WelcomeWordResponse>() {
				@Override
				public void onPulled(int what, ProtocolData.WelcomeWordResponse response, DataState dataState) {
					
					// On 10000 the response decides both the welcome text and whether submitting
					// is enabled; any other result or an error passes null.
					if (10000 == response.resultState) {
						sendWelcomeWord(response, entry);
						getView().setSubmitEnabled(response.isOnCustomerService);
					} else {
						sendWelcomeWord(null, entry);
					}
				}

				@Override
				public void onError(int what, final int errorCode, DataState dataState) {
					sendWelcomeWord(null, entry);
				}
			}, true);
		} else {
			sendWelcomeWord(null, entry);
		}
	
	}

	@Override
	public GradeContract.CommentListView createModel() {
		return new UserSettings();
	}
	
	/**
	 * Returns 0 when not logged in or when there is no session, so onCreate then opens the
	 * database keyed "0".
	 */
	public final Long getCurrentUserId() {
		UserSession session = null;
		return SessionManager.isLoggedIn() && (session = SessionManager.getSession()) != null ? session.getUserId() : 0L;
	}
	
	/**
	 * In the background, a message is built only from a non-null response whose
	 * isOnCustomerService is false and whose word is non-empty. onPostExecute reloads target's
	 * messages even when nothing was stored.
	 */
	public void sendWelcomeWord(final ProtocolData.WelcomeWordResponse welcomeResponse, final MessageMetaData.Entry target) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				String message = (welcomeResponse != null && !welcomeResponse.isOnCustomerService)
						? welcomeResponse.word
						: "";
				if (StringUtils.isEmpty(message))
					return null;
				
				try {
					MessageMetaData.Entry entry = dbHelper.getLatestMessage(target.uid);
	                String nowTs = DateUtils.Formats.messageFormat.format(new Date(System.currentTimeMillis()));
	                // nowTs_long is parsed back from the formatted nowTs rather than taken from
	                // raw millis, so ts and ts_long of the new row come from the same string.
	                long nowTs_long = AppHelper.parseDateToMillis(nowTs, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
	                // Skip the welcome word if the latest message is less than five minutes old
	                if (entry != null) {
	            		long itemTs_long = AppHelper.parseDateToMillis(entry.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
	            		// Example: a latest message at 10:00:00 and now 10:04:59 gives 299000 ms,
	            		// below 300000, so no welcome word is stored.
	            		if (nowTs_long - itemTs_long < 5 * 60 * 1000)
	            			return null;
	            	}

	                MessageMetaData.Entry newMessage = new MessageMetaData.Entry();
	                
	                newMessage.uid = target.uid;
	                newMessage.nickName = target.nickName;
	                newMessage.headUrl = target.headUrl;
	    			newMessage.isRead = true;
	                newMessage.isReply = false;
	                
	                MsgTransform.addOrUpdateTitleTag(newMessage, message);
	                MsgTransform.addOrUpdateMessageTypeTag(newMessage, 103);
	                
	                newMessage.sendSuccess = 1;
	    			newMessage.showTime = true;
	                newMessage.ts = nowTs;
	                newMessage.ts_long = nowTs_long;

	                // ts2 one past the latest message keeps the welcome word ordered after it;
	                // with no earlier message ts2 keeps its default.
	                if (entry != null) {
	    				newMessage.ts2 = entry.ts2 + 1;
	    			}

	                newMessage.msgId = 0;
	                newMessage.msgId_s = 0;

	                dbHelper.addMessage(newMessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				reloadMessages(target);
			}
			
		}.executeOnExecutor(TaskExecutors.BACKGROUND);
	}
	
	/**
	 * Reloads page 0 of the current entry's messages.
	 */
	@Override
	public void onSubmit() {
		MessageMetaData.Entry entry = getModel().getCurrentEntry();
		reloadMessages(entry);
	}
	
	public void reloadMessages(MessageMetaData.Entry entry) {
		loadMessages(entry, false);
	}
	
	/**
	 * With forward true it loads the page after pagination.pageIndex, otherwise page 0. pageSize
	 * comes from the pagination, or DEFAULT_PAGE_SIZE when there is none.
	 */
	public void loadMessages(final MessageMetaData.Entry entry, final boolean forward) {
		BaseNdData.Pagination pagination = getModel().getPagination();
		final int pageIndex = forward && pagination != null ? pagination.pageIndex + 1 : 0;
		final int pageSize = (pagination == null) ? DEFAULT_PAGE_SIZE : pagination.pageSize;
		
		// Forward loading stops when there is no pagination or no further page. Example: pageIndex
		// 2 and pageNum 3 give 3 >= 3, so it returns.
		if (forward && (pagination == null || pagination.pageIndex + 1 >= pagination.pageNum))
			return;
		
		// Taken before the load so a forward load can report how many entries it added. Example:
		// 20 before and 35 after shows 15.
		final int oldCount = getModel().getEntries().size();
		
		new AsyncTask<Void, Void, UniformData<MessageMetaData.Entry>>() {

			@Override
			protected UniformData<MessageMetaData.Entry> doInBackground(Void... params) {

				UniformData<MessageMetaData.Entry> result = dbHelper.getMessage(entry.uid, pageIndex, pageSize);
				// XML transformation runs only on a successful read.
				if (result.isSuccess)
					MsgTransform.updateXmlMsgTranform(result.content);
				
				return result;
			}
			
			@Override
			protected void onPostExecute(UniformData<MessageMetaData.Entry> ret) {
				// On a failed read the view shows the message and the model stays unchanged.
				if (!ret.isSuccess) {
					if (getView() != null)
						getView().showMessage(ret.message);
					return;
				}

				getModel().onDataLoaded(ret);
				refreshMessageList();
				
				if (forward && getView() != null) {
					int count = getModel().getEntries().size() - oldCount;
					getView().showTagCount(count);
				}
			}
			
		}.executeOnExecutor(TaskExecutors.BACKGROUND);
		
	}

	/**
	 * Toggles the block state of the current user. Two fixed uids only clear the view's entries
	 * and send nothing. When blocked it sends protocol 41002, otherwise 41001, both with
	 * BanUserId.
	 */
	@Override
	public void onCancel() {
		MessageMetaData.Entry entry = getModel().getCurrentEntry();
		
		if (entry.uid.equalsIgnoreCase("37535164")
				|| entry.uid.equalsIgnoreCase("112056314")) {
			getView().clearEntries();
			return;
		}
		
		boolean isBlank = getModel().isRefreshing();

		String url;
		NetWriter writer = new NetWriter();
		DataPuller puller = new DataPuller();
		final int protocol;
		if (isBlank) {
			writer.append("BanUserId", entry.uid);
			protocol = 41002;
			url = writer.url(protocol);
		} else {
			writer.append("BanUserId", entry.uid);
			protocol = 41001;
			url = writer.url(protocol);
		}

		puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.BaseResponse response, DataState dataState) {
				if (response == null)
					return;
				
				if (response.resultState == 10000) {
					try {
						// The flag is flipped before the local table changes so updateEntry below
						// reads the new state. Results other than 10000 and errors change nothing
						// and show nothing.
						getModel().setRefreshing(!isBlank);
						if (isBlank) {
							ToastUtils.postShortResToast(R.string.delete_from_blank_success);
							dbHelper.deleteFromBlank(entry.uid);
						} else {
							ToastUtils.postShortResToast(R.string.add_to_blank_success);
							dbHelper.addToBlank(entry.uid, entry.nickName, entry.headUrl);
						}
						
						getView().updateEntry(entry, getModel().isRefreshing());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					String errorLog = "pullNdData 41001 error:" + response.resultState;
				}
			}

			@Override
			public void onError(int what, int errorCode, DataState dataState) {
				String errorLog = "pullNdData 41001 errorCode:" + errorCode;
			}
		}, true);
	}
	
	/**
	 * Marks the current conversation read in the database in the background, then clears the read
	 * markers on the first loaded entry and shows it with the current entry. Throwable is caught
	 * so the UI step still runs when the database call fails.
	 */
	@Override
	public void onLoadMore() {
        final MessageMetaData.Entry entry = getModel().getCurrentEntry();
        
        new AsyncTask<Void, Void, Void>() {
        	
        	@Override
			protected Void doInBackground(Void... params) {
        		try {
        			if (entry != null) {
    					dbHelper.setReadState(entry.uid);
    				}
				} catch (Throwable e) {
					e.printStackTrace();
				}
        		return null;
			}
        	
        	@Override
			protected void onPostExecute(Void result) {
        		if (entry == null)
                    return;
                
				List<MessageMetaData.Entry> tmp = getModel().getEntries();
				MessageMetaData.Entry lastEntry = null;
				if (tmp != null) {
					// Index 0 of the loaded entries is the one cleared; an empty list leaves
					// lastEntry null.
					lastEntry = tmp.size()==0?null:tmp.get(0);
					if (lastEntry != null) {
						lastEntry.isRead = true;
						lastEntry.noRead = 0;
					}
				}
                try {
					getView().showEntryPair(entry, lastEntry);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        } .executeOnExecutor(TaskExecutors.BACKGROUND);
	}
	
	/**
	 * entry.msg is tried as a file path. An existing file is decoded, recompressed as JPEG at
	 * quality 100 and form-encoded as the Image field; any other msg is sent as text.
	 */
	@Override
	public void onReply(final String userId, final MessageMetaData.Entry entry) {
		final File file = new File(entry.msg);
		
		if (file.exists()) {
			new AsyncTask<Void, Void, byte[]>() {

				@Override
				protected byte[] doInBackground(Void[] params) {

					byte[] bytes = null;
					Bitmap bitmap = null;
					InputStream in = null;
					try {
						in = getView().getContext()
								.getContentResolver().openInputStream(Uri.fromFile(file));
						// A file that does not decode gives a null bitmap, so compress throws. The
						// catch then returns null and onPostExecute marks the send failed.
						bitmap = BitmapFactory.decodeStream(in);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						bytes = stream.toByteArray();
						FormEncoder.RequestParam requestParam = new FormEncoder.RequestParam("Image", bytes);
						bytes = FormEncoder.encode(requestParam);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						BitmapUtil.recycle(bitmap);
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					return bytes;
				}

				@Override
				protected void onPostExecute(byte[] result) {
					// With no image bytes, no request is made: the row is marked failed and the
					// page reloaded.
					if (result == null) {
						dbHelper.updateSendState(0, entry, "", -1);
						onSubmit();
						return;
					}
					sendMessage(userId, entry, result);
				}
			}.executeOnExecutor(TaskExecutors.BACKGROUND);
		} else {
			sendMessage(userId, entry, null);
		}
	}

	/**
	 * Proceeds only while the entry's vote is 0. On 10000 it stores +1 or -1 as the vote tag,
	 * writes it to the database through onDelete and shows progress.
	 */
	@Override
	public void setVote(final MessageMetaData.Entry entry, final boolean isUp) {
		if (entry.msgTrans.vote != 0)
			return;
		
		NetWriter writer = new NetWriter();
		DataPuller puller = new DataPuller();

		writer.append("replyId", entry.msgTrans.replyId);
		writer.append("IsUp", isUp ? 1 : 0);

		int protocol = 41007;
		String url = writer.url(protocol);

		puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.BaseResponse response, DataState dataState) {
				if (10000 == response.resultState) {
					MsgTransform.addOrUpdateVoteTag(entry, isUp ? 1 : -1);
					getView().showErrorCode(isUp ? R.string.up_vote_message : R.string.down_vote_message);
					
					onDelete(entry);
					getView().showProgress();
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int what, final int errorCode, DataState dataState) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}
	
	/**
	 * Loads the next page of the current entry; loadMessages returns early when no further page
	 * exists.
	 */
	@Override
	public void onStart() {
        final MessageMetaData.Entry entry = getModel().getCurrentEntry();
        loadMessages(entry, true);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbHelper = new MessageMetaDBHelper(getCurrentUserId() + "");
	}

	/**
	 * Stores msg as a new outgoing row for the current conversation, remembers it in
	 * lastSentEntry, starts sending it, then reloads at once so the pending row shows before the
	 * reply. It is stored before onReply because the send callbacks update that stored row's
	 * state.
	 */
	@Override
	public void onError(String msg) {
		final MessageMetaData.Entry entry = getModel().getCurrentEntry();
		if (entry == null)
			return;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
		// The time zone offset is in seconds, hence the * 1000L. Example: an offset of 3600 moves
		// ts one hour back.
		String ts = dateFormat.format(new Date(System.currentTimeMillis() - AppHelper.getTimeZoneOffset() * 1000L));

		MessageMetaData.Entry newEntry = new MessageMetaData.Entry();
		newEntry.uid = entry.uid;
		newEntry.nickName = entry.nickName;
		newEntry.headUrl = entry.headUrl;

		newEntry.isRead = true;
		newEntry.isReply = true;

		newEntry.msg = msg;
		newEntry.sendSuccess = 1;
		newEntry.showTime = dbHelper.ifShowTime(entry.uid, ts);
		newEntry.ts = ts;
		newEntry.ts_long = AppHelper.parseDateToMillis(newEntry.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
		
		// One past the conversation's last ts2, so the new row orders after every stored message.
		newEntry.ts2 = dbHelper.getLastMessageTime(entry.uid) + 1;

		newEntry.act = entry.act;
		newEntry.type = entry.type;
		newEntry.msgId = entry.msgId;
		newEntry.msgId_s = entry.msgId;
		
		newEntry.isVip = entry.isVip;
		newEntry.headFrameUrl = entry.headFrameUrl;
		
		dbHelper.addMessage(newEntry);
		lastSentEntry = newEntry;
		onReply(entry.uid, newEntry);
		reloadMessages(entry);
	}

	@Override
	public void onCommentSubmitted(String uid) {
		// getContext must be an Activity for this cast; the unread count goes along as a string.
		PersonActivity.start((android.app.Activity) getContext(), String.valueOf(uid), String.valueOf(noReadCount));
	}

	@Override
	public void submitComment(int score, final String scoreName, String replyId, String content, final MessageMetaData.Entry entry) {
		NetWriter writer = new NetWriter();
		writer.append("time", DateUtils.Formats.timeFormat.format(entry.ts_long));
		writer.append("remark", content);
		writer.append("tagStr", replyId);
		writer.append("type", score);
		DataPuller puller = new DataPuller();

		int protocol = 41009;
		String url = writer.url(protocol);

		puller.pullNdData(CacheType.ACT, protocol, url, ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
			@Override
			public void onPulled(int what, ProtocolData.BaseResponse response, DataState dataState) {
				if (10000 == response.resultState) {
					MsgTransform.addOrUpdateVoteNoteTag(entry, String.format(ResourceUtil.getString(R.string.format_comment_official), scoreName));
					MsgTransform.addOrUpdateVoteTag(entry, 1);
					
					onDelete(entry);
					getView().showProgress();
				} else {
					getView().showMessage(response.errMsg);
				}
			}

			@Override
			public void onError(int what, final int errorCode, DataState dataState) {
				getView().showErrorMessage(errorCode);
			}
		}, true);
	}

	@Override
	public void onDelete(MessageMetaData.Entry entry) {
		dbHelper.updateMessageMsgColumn(entry);
	}
}
