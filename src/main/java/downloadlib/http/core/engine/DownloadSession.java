/*
 * Keeps at most one listener of each kind for the downloads started with this session, plus a
 * Handler bound to one looper, which is the main looper unless another is given. Work is queued
 * through post so that it runs on that looper's thread and not on the caller's. Each setter
 * replaces the listener of its kind, and a listener field stays null until it is set.
 */
package downloadlib.http.core.engine;

import android.os.Handler;
import android.os.Looper;

/** The listeners of downloads started with one session; they are told on the main thread. */
public class DownloadSession {
	public interface ConnectListener { void onConnect(int sessionId, int connectStatus); }
	public interface HttpStatusListener { void onHttpStatus(int sessionId, int httpStatus, String message); }
	public interface MessageListener { void onMessage(int sessionId, String messageHeader); }
	public interface CompleteListener { void onComplete(int sessionId, int result); }
	public interface ProgressListener { void onProgress(int sessionId, int progress); }
	public interface ErrorListener { void onError(int sessionId, int result, Exception exception); }
	public interface StopListener { void onStop(int sessionId); }
	public interface ByteProgressListener { void onByteProgress(int sessionId, long downloaded, long total); }

	/**
	 * Fixed at construction, so everything posted for this session runs on the same looper's
	 * thread, in the order it was posted.
	 */
	final Handler handler;
	ConnectListener connectListener;
	HttpStatusListener httpStatusListener;
	MessageListener messageListener;
	CompleteListener completeListener;
	ProgressListener progressListener;
	ErrorListener errorListener;
	StopListener stopListener;
	ByteProgressListener byteProgressListener;

	public DownloadSession() {
		// With the main looper, posted callbacks run on the UI thread.
		this(Looper.getMainLooper());
	}

	public DownloadSession(Looper looper) {
		handler = new Handler(looper);
	}

	/**
	 * Setting a listener again replaces the earlier one; passing null clears it.
	 */
	public void setConnectListener(ConnectListener l) { connectListener = l; }
	public void setHttpStatusListener(HttpStatusListener l) { httpStatusListener = l; }
	public void setMessageListener(MessageListener l) { messageListener = l; }
	public void setCompleteListener(CompleteListener l) { completeListener = l; }
	public void setProgressListener(ProgressListener l) { progressListener = l; }
	public void setErrorListener(ErrorListener l) { errorListener = l; }
	public void setStopListener(StopListener l) { stopListener = l; }
	public void setByteProgressListener(ByteProgressListener l) { byteProgressListener = l; }

	/**
	 * Returns at once: r runs later on the handler's looper, and handler.post's boolean result is
	 * dropped.
	 */
	void post(Runnable r) {
		handler.post(r);
	}
}
