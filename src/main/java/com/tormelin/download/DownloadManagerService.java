/*
 * Keeps a list of download tasks loaded from the bookshelf store, runs them on the shared
 * DownloadEngine through one DownloadSession, and reports their state to a single registered
 * DownloadClient. Requests arrive through the binder stub, and every start ends in openDownload,
 * whose returned session id is mapped to its task in runningTasks. Engine events come back on the
 * session listeners wired in onCreate, find the task by session id, persist its status through
 * BookshelfManager and notify the client. Stops are asynchronous: callers set pendingAction before
 * DownloadEngine.stop, and onStop reads it to pause, suspend to waiting or remove the stopped
 * task, then resets it. A connectivity receiver starts auto-download tasks on Wi-Fi and pauses
 * them on mobile data.
 */
package com.tormelin.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.file.BookFileManager;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.TaskScheduler;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.url.UrlMapper;
import com.tormelin.download.url.UrlResolverFactory;
import com.tormelin.game.DownloadGameActivity;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.ndaction.DownloadNdAction;
import downloadlib.http.core.engine.DownloadEngine;
import downloadlib.http.core.engine.DownloadSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadManagerService extends Service {
	/**
	 * Values for pendingAction that tell onStop what a requested stop was for; ACTION_NONE means
	 * no stop is pending.
	 */
	private static final int ACTION_NONE = -1;
	private static final int ACTION_REMOVE = 1;
	private static final int ACTION_SUSPEND = 2;
	private static final int ACTION_PAUSE = 3;
	private static final int ACTION_RESUME = 4;

	public static final String CODE_DOWNLOAD_DATA = "code_download_data";
	public static final String DOWNLOAD_DATA = "download_data";


	/**
	 * A single slot shared by every stop: it is set just before DownloadEngine.stop and reset to
	 * ACTION_NONE by onStop, so of two stops requested before onStop runs, the later value wins.
	 */
	private int pendingAction = -1;
	/**
	 * All known downloads, loaded from BookshelfManager in onCreate; setListener locks on this
	 * list, the other binder methods do not.
	 */
	private ArrayList<DownloadData> tasks;
	/**
	 * Maps engine session ids to the task that owns them; static, so it is shared across service
	 * instances and is cleared in onDestroy.
	 */
	private static SparseArray<DownloadData> runningTasks = new SparseArray<DownloadData>();
	/**
	 * The one listener object passed to every engine start and stop; its callbacks are set in
	 * onCreate.
	 */
	private DownloadSession downloadSession = new DownloadSession();
	/**
	 * Session id of the last error toast, so repeated errors from one session show a single toast.
	 */
	private int lastErrorSessionId = -1;
	/**
	 * Kept on each DownloadData; setListener treats STATUS_UNKNOWN (-1) as a task with no
	 * bookshelf row yet.
	 */
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_DOWNLOADING = 0;
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_COMPLETED = 2;
	public static final int STATUS_WAITING = 3;
	public static final int STATUS_QUEUED = 4;
	public static final int STATUS_ERROR = 5;

	DownloadService.Stub binder = new DownloadService.Stub() {

		// A task that is downloading is only stopped here, and onStop then removes it under
		// ACTION_REMOVE; any other task is removed from the list, its bookshelf row and its .temp
		// file at once.
		@Override
		public void removeDownload(int type, String id) throws RemoteException {
			DownloadData task = findTaskById(id, tasks);
			if (task != null) {
				if (task.getStatus() == STATUS_DOWNLOADING) {
					pendingAction = ACTION_REMOVE;
					DownloadEngine.getInstance().stop(task
							.getSessionId(), downloadSession);
				} else {
					tasks.remove(task);
					BookshelfManager.getInstance().deleteDownload(
							task.getType(), task.getId(), task.getPath());
					// The partial data lives at the task path plus ".temp", the same suffix
					// startTask passes to openDownload.
					new File(task.getPath() + ".temp").delete();
					if (callback != null) {
						callback.delete(task.getType(), task.getId());
					}
				}
			}
		}

		// The pause is applied here directly instead of in onStop: the status is persisted, the
		// client gets callback.complete, the session leaves runningTasks and the next waiting task
		// is opened.
		@Override
		public void pauseDownload(int type, String id) throws RemoteException {
			DownloadData task = findTaskById(id, tasks);
			if (task != null) {
				pendingAction = ACTION_PAUSE;
				DownloadEngine.getInstance().stop(task.getSessionId
						(), downloadSession);
				task.setStatus(STATUS_PAUSED);
				BookshelfManager.getInstance().updateDownload(task);
				if (callback != null) {
					callback.complete(task.getType(), task.getId());
				}
				runningTasks.remove(task.getSessionId
						());
				// startNextWaitingTask never reads its callback argument, so passing null here
				// changes nothing.
				startNextWaitingTask(ApplicationInit.baseContext, null, tasks,
						downloadSession);
			}
		}

		// True when a task with this type name is downloading, queued, paused or waiting;
		// completed, error and unknown tasks do not count, and a task with a null type name would
		// throw on equals.
		@Override
		public boolean isDownloading(String typeName) throws RemoteException {

			if (tasks != null) {
				for (int i = 0; i < tasks.size(); i++) {
					if ((tasks.get(i).getStatus() == DownloadManagerService.STATUS_DOWNLOADING || tasks.get(i).getStatus() == DownloadManagerService.STATUS_QUEUED
							|| tasks.get(i).getStatus() == DownloadManagerService.STATUS_PAUSED || tasks.get(i).getStatus() == DownloadManagerService.STATUS_WAITING)
							&& tasks.get(i).getTypeName().equals(typeName)) {
						return true;
					}
				}
			}
			return false;
		}

		// Adds or restarts a task: a task whose id is already listed is simply restarted, while a
		// new one gets its default path when empty, has any stale row replaced when its status is
		// -1, is started and then appended to tasks.
		@Override
		public void setListener(DownloadTaskInfo info)
				throws RemoteException {

			synchronized (tasks) {

				if (info != null) {
					// The AIDL parameter must really be a DownloadData; any other DownloadTaskInfo
					// makes this cast throw ClassCastException.
					DownloadData task = (DownloadData) info;
					if (findTaskById(task.getId(), tasks) != null) {
						startTask(ApplicationInit.baseContext, callback,
								tasks, downloadSession, task, true);
						return;
					}
					String dst = task.getPath();
					if (TextUtils.isEmpty(dst)) {
						dst = task.getDefaultPath();
						task.setPath(dst);
					}
					if (task.getStatus() == -1) {
						Logger.info("addTask where type=" + task.getType()
								+ ",id="
								+ task.getId());

						BookshelfManager.getInstance()
								.deleteDownload(
										task.getType(), task.getId(), task.getPath());

						BookshelfManager
								.getInstance()
								.insertDownload(
										task.getType(),
										task.getId(),
										dst,
										task.getUrl(),
										"0",
										"3",
										null,
										System.currentTimeMillis() + "",
										task.getName(),
										task.getTypeName(),task.getExtra(),
										task.getMode(),
										task.getAutoDownload(),task.getSource(),task.getChannel(),task.getVersion());

					}
					// startTask runs before the add, so its findTaskByStatus and hasActiveGameTask
					// checks do not yet see this task.
					startTask(ApplicationInit.baseContext, callback,
							tasks, downloadSession, task, true);
					tasks.add(task);

					// For auto-download tasks one toast is shown, unless a silent add was flagged;
					// the flag is then cleared, so it suppresses only one toast.
					if (task.getAutoDownload() == 1) {
						if (AppHelper.isSilentAdd()){
							AppHelper.setSilentAdd(false);
						}else {
							ToastUtils.postShortToast(ResourceUtil.getString(R.string.already_download_game));
						}
					}
				}
			}

		}

		// Only one client is kept: a new registration replaces the old one, and onUnbind clears
		// it.
		@Override
		public void registerCallback(DownloadClient callback)
				throws RemoteException {
			DownloadManagerService.this.callback = callback;
		}

		// Restarts a listed task by id with onlyWifi false, so the game-task gate in startTask is
		// skipped; type, name and url are not read, and an unknown id leaves findTaskById with
		// null, which startTask ignores.
		@Override
		public void startDownload(int type, String id, String name,
				String url) throws RemoteException {
			DownloadData task = findTaskById(id, tasks);
			startTask(ApplicationInit.baseContext, callback, tasks, downloadSession,
					task, false);
		}

		// Runs the same steps as startDownload: the task found by id is started.
		@Override
		public void cancelDownload(int type, String id) throws RemoteException {
			Logger.error("notifyWaitTask");
			DownloadData task = findTaskById(id, tasks);
			startTask(ApplicationInit.baseContext, callback, tasks, downloadSession,
					task, false);
		}

		// Deletes the task right away whatever its status; pendingAction is still set to
		// ACTION_REMOVE, so an onStop for a session still in runningTasks runs the remove branch
		// for it too.
		@Override
		public void stopDownload(int type, String id) throws RemoteException {
			DownloadData task = findTaskById(id, tasks);
			if (task != null) {
				pendingAction = ACTION_REMOVE;
				DownloadEngine.getInstance().stop(task.getSessionId
						(), downloadSession);
				tasks.remove(task);
				BookshelfManager.getInstance().deleteDownload(
						task.getType(), task.getId(), task.getPath());
				new File(task.getPath() + ".temp").delete();
				if (callback != null) {
					callback.delete(task.getType(), task.getId());
				}
			}
		}

	};
	/**
	 * Null until registerCallback and after onUnbind, which is why every use checks it first.
	 */
	private DownloadClient callback;
	/**
	 * Reacts only when an active network is available: on Wi-Fi every task with getAutoDownload()
	 * == 1 is started, on mobile data each such task is paused, and other network types change
	 * nothing.
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isAvailable()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						// Calls go through the binder stub in-process, and each is wrapped in its
						// own try so one failing task does not end the loop.
						for (DownloadData data : tasks) {
							if(data!=null){
								try {
									if (data.getAutoDownload() == 1){
										binder.startDownload(
												data.getType(),
												data.getId(),
												data.getName(),
												data.getUrl());
									}

								}catch (Exception e){
									e.printStackTrace();
								}

							}
						}
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						for (DownloadData data : tasks) {

							if(data!=null){
								try {
									if (data.getAutoDownload() == 1)
										binder.pauseDownload(
												data.getType(),
												data.getId());
								}catch (Exception e){
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

	};
	UrlMapper urlMapper;

	/**
	 * Linear scan that returns the first non-null task whose id equals id, or null for a null list
	 * or no match; a listed task with a null id would throw on equals.
	 */
	private DownloadData findTaskById(String id,
			ArrayList<DownloadData> taskList) {
		DownloadData task = null;
		if (taskList != null) {
			for (DownloadData t : taskList) {
				if (t != null && t.getId().equals(id)) {
					task = t;
					break;
				}
			}
		}
		return task;
	}

	/**
	 * Returns the first task in list order with that status, so startNextWaitingTask picks waiting
	 * tasks in the order they sit in tasks.
	 */
	private DownloadData findTaskByStatus(int status,
			ArrayList<DownloadData> tasks) {
		DownloadData task = null;
		if (tasks != null) {
			for (DownloadData t : tasks) {
				if (t != null && t.getStatus() == status) {
					task = t;
					break;
				}
			}
		}
		return task;
	}

	/**
	 * True when a task of type 13 and mode 1 is downloading, queued, waiting or unknown, that is,
	 * anything but paused, completed or error.
	 */
	private boolean hasActiveGameTask() {

		if (tasks != null) {
			for (DownloadData t : tasks) {
				if (t != null
					&& (t.getType() == 13)
					&& t.getMode() == 1
					&& t.getStatus() != STATUS_PAUSED
					&& t.getStatus() != STATUS_COMPLETED
					&& t.getStatus() != STATUS_ERROR) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the engine session id; the url passes through urlMapper only when one exists and is
	 * enabled, and the engine is always started with true in place of append. Example:
	 * "/sdcard/a.epub.temp" is 5 characters longer than "/sdcard/a.epub", so substring yields the
	 * latter.
	 */
	private int openDownload(String url, String path, boolean append,
			HashMap<String, String> params, DownloadSession listener,
			Context context) {
		if (urlMapper != null && urlMapper.isEnabled()) {
			url = urlMapper.map(url);
		}
		// The engine keeps its own "<path>.temp" and resumes it: the callers' ".temp" is dropped here.
		return DownloadEngine.getInstance().start(url, path.endsWith(".temp") ? path.substring(0, path.length() - 5) : path,
								  true, params, listener, context);
	}

	/**
	 * A null task, meaning a session not in runningTasks, is ignored. A url AppHelper flags as an
	 * unknown file removes the task completely and re-adds a rebuilt copy; any other failure marks
	 * the task as an error, persists it and reports fail.
	 */
	private void onDownloadError(DownloadData task, int result, int sessionId) {
		if (task != null) {
			Logger.info("Error download url=" + task.getUrl());
			if (AppHelper.isUnknownFileUrl(task.getUrl())) {
				tasks.remove(task);
				runningTasks.remove(sessionId);
				BookshelfManager.getInstance().deleteDownload(
						task.getType(), task.getId(), task.getPath());
				new File(task.getPath() + ".temp").delete();
				String typeName = AppHelper.getTypeNameByUrl(task.getUrl());
				task.setTypeName(typeName);
				task.setStatus(STATUS_UNKNOWN);
				// The rebuilt task takes the dropped task's url, name, type, extra, mode, auto
				// flag, version, source, channel and id.
				final DownloadData newTask = DownloadNdAction.toDownloadData(
						DownloadNdAction.createAction(true, task.getUrl(),
														 task.getName(),
														 task.getType(),
														 task.getExtra(), task.getMode(),
														 task.getAutoDownload(), task.getVersion(), task.getSource(),
														 task.getChannel(), task.getId()));
				// Binds to this same service class and, once connected, registers the current
				// callback again and adds the rebuilt task through setListener.
				DownloadServiceConnection connection = new DownloadServiceConnection() {

					@Override
					public void onServiceReady() {
						try {
							DownloadService service = getService();
							service.registerCallback(DownloadManagerService.this.callback);
							service.setListener(newTask);
						} catch (RemoteException e) {
							Logger.error(e);
						}
					}
				};

				TaskScheduler.getInstance().bindService(ApplicationInit.baseContext, DownloadManagerService.class, null, connection, 1, true);

				AppHelper.trackEvent("unknown---download",task.getUrl());
				return;
			}
			task.setStatus(STATUS_ERROR);
			BookshelfManager.getInstance().updateDownload(task);
			if (callback != null) {
				try {
					callback.fail(task.getType(), task.getId());
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			// -7 picks the out-of-space message, internal or SD card by StorageUtils; this branch
			// does not start the next waiting task.
			if (result == -7) {
				if (lastErrorSessionId != sessionId) {
					lastErrorSessionId = sessionId;
					int resId = R.string.space_insufficient_mem;
					if (StorageUtils.isSdcardAvailable()) {
						resId = R.string.space_insufficient_sdcard;
					}
					Toast.makeText(getBaseContext(), resId,
								   Toast.LENGTH_SHORT).show();
				}
			} else {
				// lastErrorSessionId is updated even when shouldShowToast is false, so a later
				// error on that session stays silent either way.
				if (lastErrorSessionId != sessionId) {
					lastErrorSessionId = sessionId;
					if (task.shouldShowToast())
						Toast.makeText(getBaseContext(), task.getName() + ":" + getText(R.string
										.toast_msg_download_index_fail),
							Toast.LENGTH_SHORT).show();
				}
				startNextWaitingTask(ApplicationInit.baseContext,
						callback, tasks, downloadSession);
			}
		}
	}

	/**
	 * Every bind gets the same stub instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Logger.trace();
		return binder;
	}

	/**
	 * With onlyWifi set, a type-13 mode-1 task is only marked waiting while such a task is active,
	 * and for a listed task that is itself waiting or queued this check counts the task itself.
	 * Otherwise a downloading task is stopped under ACTION_SUSPEND, the new task is marked queued
	 * and opened at once, and it becomes downloading only when onConnect reports 0.
	 */
	private void startTask(Context context, DownloadClient callback,
			ArrayList<DownloadData> tasks, DownloadSession session,
			DownloadData task, boolean onlyWifi) {
		if (task != null) {
			Logger.info("startTask where type=" + task.getType() + ",id="
					+ task.getId());
			if (onlyWifi && hasActiveGameTask() && task.getType() == 13 && task.getMode() == 1) {
				task.setStatus(STATUS_WAITING);
				return;
			}
			DownloadData active = findTaskByStatus(STATUS_DOWNLOADING,
					tasks);
			if (active != null) {
				pendingAction = ACTION_SUSPEND;
				DownloadEngine.getInstance().stop(active.getSessionId
						(), session);
			}
			task.setStatus(STATUS_QUEUED);
			if (TextUtils.isEmpty(task.getPath()))
				task.setPath(task.getDefaultPath());
			DownloadEngine.getInstance()
					.setSpeedLimit(0l);
			// The params map passed to the engine is always empty here.
			HashMap<String, String> params = new HashMap<String, String>();
			int sessionId = openDownload(task.getUrl(),
					task.getPath() + ".temp", false, params, session,
					context);
			task.setSessionId(sessionId);

			runningTasks.put(task.getSessionId(), task);
			Logger.info("startTask path=" + task.getPath() + ".temp");
			Logger.info("url=" + task.getUrl());
		}
	}

	/**
	 * Opens only the first waiting task and does nothing when none exists; unlike startTask it
	 * does not stop a running task first, and it never reads its callback argument.
	 */
	private void startNextWaitingTask(Context context, DownloadClient callback,
			ArrayList<DownloadData> tasks, DownloadSession session) {
		DownloadData task = findTaskByStatus(
				STATUS_WAITING, tasks);
		if (task != null) {
			DownloadEngine.getInstance()
					.setSpeedLimit(0l);
			String url = task.getUrl();
			HashMap<String, String> params = new HashMap<String, String>();
			
			int sessionId = openDownload(url, task.getPath() + ".temp", false,
					params, session, context);
			task.setStatus(STATUS_QUEUED);
			task.setSessionId(sessionId);
			runningTasks.put(task.getSessionId(), task);
		}
	}

	/**
	 * Nulling the field keeps a second call from unregistering again and makes
	 * registerConnectivityReceiver do nothing afterwards.
	 */
	private void unregisterConnectivityReceiver() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
	}

	@Override
	public void onCreate() {
		// The scale of 1000 matches the clamp in onProgress, so progress runs from 0 to 1000.
		DownloadEngine.getInstance().setProgressScale(1000);
		DownloadEngine.getInstance().setSpeedLimit(0l);
		DownloadEngine.getInstance().setCacheEnabled(true);

		// A null list from the store becomes an empty one so the loops below and the binder can
		// iterate it.
		tasks = BookshelfManager.getInstance().getDownloadList();
		if (tasks == null) {
			tasks = new ArrayList<DownloadData>();
		}

		// tasks without a path get the default one
		for (int index = 0; index < tasks.size(); index++) {
			if (TextUtils.isEmpty(tasks.get(index).getPath())) {
				String dst = tasks.get(index).getDefaultPath();
				tasks.get(index).setPath(dst);
			}
		}

		// register for network connectivity change
		registerConnectivityReceiver();
		// Created once per service instance; openDownload skips mapping when it is null or
		// disabled.
		urlMapper = UrlResolverFactory.create();
		downloadSession.setConnectListener(new DownloadSession.ConnectListener() {

			// Status 0 marks the task downloading, persists it and sends the client
			// callback.cancel; any other status stores "1", the value of STATUS_PAUSED, and shows
			// a network toast.
			@Override
			public void onConnect(int sessionId, int connectStatus) {
				Logger.info("sessionId=" + sessionId + ",connectStatus="
						+ connectStatus);
				DownloadData task = runningTasks.get(sessionId);
				if (task != null) {
					if (connectStatus == 0) {
						task.setStatus(STATUS_DOWNLOADING);
						BookshelfManager.getInstance().updateStatus(
								task.getType(), task.getId(), task.getStatus()
										+ "");
						if (callback != null) {
							try {
								callback.cancel(task.getType(), task.getId());
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					} else {
						task.setStatus(STATUS_PAUSED);
						BookshelfManager.getInstance().updateStatus(
								task.getType(), task.getId(), "1");
						Toast.makeText(getBaseContext(),
								getText(R.string.common_message_netConnectFail),
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});
		downloadSession.setHttpStatusListener(new DownloadSession.HttpStatusListener() {

			@Override
			public void onHttpStatus(int sessionId, int httpStatus,
					String responsMessage) {
				Logger.error("sessionId" + sessionId + ", httpStatus=" + httpStatus);
				// Integer division gives the status class, e.g. 404 / 100 = 4 and 503 / 100 = 5;
				// both are passed on with result 5, which is not -7, so they take the
				// toast-and-next-task branch.
				int type = httpStatus / 100;
				// 4xx客户端错误 5xx服务器错误
				if (type == 4 || type == 5) {
					DownloadData task = runningTasks.get(sessionId);
					onDownloadError(task, 5,
							sessionId);
				}
			}
		});

		// 下载文件头信息
		downloadSession.setMessageListener(new DownloadSession.MessageListener() {

			@Override
			public void onMessage(int sessionId, String messageHeader) {
				Logger.info(messageHeader);
				// Headers for sessions that are no longer mapped are dropped.
				DownloadData task = runningTasks.get(sessionId);
				if (task != null) {
					task.setMessageHeader(messageHeader);
				}
			}
		});
		// Result 0 hands the finished file to a background AsyncTask and any other result goes to
		// onDownloadError; the engine session is released in both cases, while its runningTasks
		// entry stays.
		downloadSession.setCompleteListener(new DownloadSession.CompleteListener() {

			@Override
			public void onComplete(final int sessionId, int result) {

				final DownloadData task = runningTasks.get(sessionId);


				if (task != null) {
					if (result == 0) {//result=0 下载成功
						// doInBackground handles the file and path off the main thread;
						// onPostExecute then updates status, the list and the client on the main
						// thread.
						AsyncTask<String, Integer, Integer> copyTask = new AsyncTask<String, Integer, Integer>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Integer doInBackground(String... params) {

								if (task != null) {
									String srcPath = task.getPath();
									if (!TextUtils.isEmpty(task.getPath())) {

										// srcPath is captured before this call, and the extension
										// and rename steps below work from srcPath.
										String targetPath = DownloadManager.getTargetPath(task.getFileName(), task.getType());
										BookFileManager.processDownloadedFile(task, targetPath);
									}
									// dstPath starts equal to srcPath, so a task with a fixed file
									// name keeps its path.
									String dstPath = srcPath;

									if (!task.isFileNameFixed()) {
										int dotPos = srcPath.lastIndexOf(".");
										int sepratorPos = srcPath.lastIndexOf(File.separator);

										// 如果下载完后的文件没有扩展名，得从url中得到
										String tempFileType = "";
										// Example: a url ending in "/book.epub?v=2" is cut at "?"
										// and the last dot gives ".epub"; a url without a dot
										// leaves tempFileType empty.
										try {
											String url = task.getUrl();
											int t = task.getUrl().indexOf("?");
											if (t > -1) {
												url = url.substring(0, t);
											}
											t = url.lastIndexOf(".");
											if (t > -1) {
												tempFileType = url.substring(t);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										// 如果从流中能获得filename，则取出；否则从url中获取
										if (dotPos > 0 && sepratorPos <= dotPos) {
											// 文件名处理，存在类型只能是filename和url获得二选一
											if (!TextUtils.isEmpty(tempFileType)) {
												// Applies when the name already has a dot after the
												// last separator: "file.bin" with ".epub" becomes
												// "file.bin.epub", while "book.EPUB" is kept because
												// the comparison ignores case.
												if (!srcPath.toLowerCase().endsWith(tempFileType.toLowerCase())) {
													dstPath = srcPath + tempFileType;
												}
											}
										} else {
											// With no extension in srcPath, a name reported by the
											// engine for this session sets the new path through
											// DownloadManager.getSavePath.
											String fileName = DownloadEngine.getInstance().
													getFileName(sessionId);
											// (no name from the stream: the file keeps its own)
											dstPath = TextUtils.isEmpty(fileName) ? srcPath : DownloadManager.getSavePath(task, fileName);
										}
									}

									try {
										if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath)) {
											File fSrc = new File(srcPath);
											File fDst = new File(dstPath);
											// An existing file at the destination is never
											// overwritten. The stored path keeps srcPath when
											// the rename does not run or fails.
											if (fSrc.exists()) {
												if (fDst.exists() || !fSrc.renameTo(fDst)) {
													dstPath = srcPath;
												}
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									// Both the row and the task take dstPath, which is srcPath
									// again when the rename was skipped or failed.
									BookshelfManager.getInstance().updatePath(
											task.getType(),
											task.getId(), dstPath);
									task.setPath(dstPath);
								}
								return null;
							}

							@Override
							protected void onPostExecute(Integer integer) {
								super.onPostExecute(integer);
								if (task != null) {
									// Finished tasks leave the in-memory list but keep their
									// bookshelf row, now stored as completed.
									task.setStatus(STATUS_COMPLETED);
									BookshelfManager.getInstance().updateDownload(task);
									if (tasks != null && tasks.contains(task))
										tasks.remove(task);

									if (callback != null && task != null) {
										try {
											callback.delete(task.getType(),
													task.getId());
										} catch (Exception e) {
											Logger.error(e);
										}
									}
									task.onDownloaded();
									// A game-download client also receives onGameDownloaded,
									// between the task's onDownloaded and callback.resume.
									if (callback instanceof DownloadGameActivity.GameDownloadCallback) {
										((DownloadGameActivity.GameDownloadCallback) callback).onGameDownloaded(task.getId());
									}
									try {
										if (callback != null)
											callback.resume(task.getType(), task.getId());
									} catch (Throwable r) {
										r.printStackTrace();
									}
									// After a success, the next waiting task opens only once the
									// file step above has finished.
									if (tasks != null && downloadSession != null) {
										startNextWaitingTask(ApplicationInit.baseContext, callback, tasks, downloadSession);
									}

								}
							}
						};
						copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					} else {
						onDownloadError(task, result, sessionId);
					}
				}
				DownloadEngine.getInstance().release(sessionId);
			}
		});

		// 下载进度
		downloadSession.setProgressListener(new DownloadSession.ProgressListener() {

			@Override
			public void onProgress(int sessionId, int progress) {
					// Updates are dropped when no client is registered; values above 1000 are
					// clamped to the scale set earlier.
					if (callback != null) {
						DownloadData task = runningTasks.get(sessionId);
						if (task != null) {
							try {
								if (progress > 1000)
									progress = 1000;
										callback.startWithPriority(
										task.getType(), task.getId(), progress);
							} catch (Exception e) {
								Logger.error(e);
							}
						}
					}
			}
		});

		// 发生异常
		downloadSession.setErrorListener(new DownloadSession.ErrorListener() {

			@Override
			public void onError(int sessionId, int result, Exception exception) {

				// Shares onDownloadError with failed completions and 4xx or 5xx statuses; a null
				// task is ignored there.
				DownloadData task = runningTasks.get(sessionId);
				onDownloadError(task, result, sessionId);
				Logger.error(exception);
			}
		});

		downloadSession.setStopListener(new DownloadSession.StopListener() {

			@Override
			public void onStop(int sessionId) {
				// Only sessions still in runningTasks are handled; afterwards the session is
				// unmapped and pendingAction reset, even when a callback throws.
				DownloadData task = runningTasks.get(sessionId);
				if (task != null) {
					try {
						switch (pendingAction) {
						// Set by pauseDownload and onDestroy; the task is stored as paused and the
						// next waiting task opened.
						case ACTION_PAUSE:
							task.setStatus(STATUS_PAUSED);
							BookshelfManager.getInstance().updateDownload(task);
							if (callback != null) {
								callback.complete(task.getType(), task.getId());
							}
							startNextWaitingTask(ApplicationInit.baseContext, callback,
									tasks, downloadSession);
							break;

						// The interrupted task becomes waiting so startNextWaitingTask can pick it
						// up later. The task startTask marked queued before the stop is then
						// looked up and given a session here if it has none yet.
						case ACTION_SUSPEND:
							task.setStatus(STATUS_WAITING);
							BookshelfManager.getInstance().updateDownload(task);
							if (callback != null) {
								callback.pause(task.getType(), task.getId());
							}
							DownloadData newTask = findTaskByStatus(STATUS_QUEUED, tasks);
							// indexOfValue compares by reference, so a queued task whose session
							// is already mapped is not opened a second time.
							if (newTask != null && runningTasks.indexOfValue(newTask) < 0) {
								DownloadEngine.getInstance().setSpeedLimit(0l);
								String url = newTask.getUrl();
								HashMap<String, String> params = new HashMap<String, String>();
								int newSessionId = openDownload(url,
															  newTask.getPath() + ".temp", false, params, downloadSession, ApplicationInit.baseContext);
								newTask.setSessionId(newSessionId);
								runningTasks.put(newTask.getSessionId(), newTask);
							}
							break;
						case ACTION_REMOVE:
							// The next waiting task is opened before the stopped task is deleted
							// from the list, its row and its .temp file.
							startNextWaitingTask(ApplicationInit.baseContext, callback,
									tasks, downloadSession);
							tasks.remove(task);
							BookshelfManager.getInstance().deleteDownload(
									task.getType(), task.getId(), task.getPath());
							new File(task.getPath() + ".temp").delete();
							if (callback != null) {
								callback.delete(task.getType(), task.getId());
							}
							break;
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					runningTasks.remove(sessionId);
					pendingAction = ACTION_NONE;
				}
			}
		});

		// 下载字节数
		downloadSession.setByteProgressListener(new DownloadSession.ByteProgressListener() {

			@Override
			public void onByteProgress(int sessionId, long download, long total) {

				DownloadData task = runningTasks.get(sessionId);
				if (task != null) {
					// Sizes are stored on the task as decimal strings, e.g. 1048576 becomes
					// "1048576", and sent to the client as raw longs.
					task.setDownloadedSize(Long.toString(download));
					task.setTotalSize(Long.toString(total));
					if (callback != null) {
						try {
							callback.reportProgress(task.getType(),
									task.getId(), download, total);
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
		});

		// Every restored task is stored as paused, so restored downloads run again only through
		// startDownload, setListener or the connectivity receiver.
		for (DownloadData data : tasks) {
			if (data == null) {
				continue;
			}
			if (data.getStatus() != STATUS_PAUSED) {
				data.setStatus(STATUS_PAUSED);
				BookshelfManager.getInstance().updateDownload(data);
			}
		}

	}

	@Override
	public void onDestroy() {
		// Downloading and queued tasks are stopped under ACTION_PAUSE and stored as paused;
		// waiting tasks are only stored as paused and reported with callback.complete. All engine
		// sessions are then released.
		unregisterConnectivityReceiver();
		{
			for (DownloadData data : tasks) {
				if (data == null) {
					continue;
				}
				int status = data.getStatus();
				if (status == STATUS_DOWNLOADING
						|| status == STATUS_QUEUED) {
					pendingAction = ACTION_PAUSE;
					DownloadEngine.getInstance()
							.stop(data.getSessionId
									(), downloadSession);
					data.setStatus(STATUS_PAUSED);
					BookshelfManager.getInstance().updateDownload(data);
				}
				if (status == STATUS_WAITING) {
					data.setStatus(STATUS_PAUSED);
					BookshelfManager.getInstance().updateStatus(
							data.getType(), data.getId(), 1 + "");
					BookshelfManager.getInstance().updateDownload(data);
					if (callback != null) {
						try {
							callback.complete(data.getType(), data.getId());
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
			}
		}
		DownloadEngine.getInstance().releaseAll();
		// The list is nulled only when non-empty; an empty list object stays in place.
		if (tasks != null && tasks.size() > 0) {
			tasks.clear();
			tasks = null;
		}
		runningTasks.clear();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.trace();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * Drops the client; returning false means the system does not call onRebind on later binds.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.trace();
		if (callback != null) {
			callback = null;
		}
		return false;
	}

	/**
	 * Called from onCreate; once unregisterConnectivityReceiver has nulled the receiver, it does
	 * nothing.
	 */
	public void registerConnectivityReceiver() {
		if (connectivityReceiver != null) {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, intentFilter);
		}
	}

}
