package com.tormelin.download;

import android.os.IInterface;
import android.os.RemoteException;

/** The download service as its clients call it. */
public interface IDownloadService extends IInterface {

	/** Adds a new task (status -1) or starts a listed one. */
	void setListener(DownloadTaskInfo info) throws RemoteException;

	/** Starts (or resumes) a listed task; it waits while another one runs. */
	void startDownload(int type, String id, String name, String url) throws RemoteException;

	/** Starts a waiting task now. */
	void cancelDownload(int type, String id) throws RemoteException;

	void pauseDownload(int type, String id) throws RemoteException;

	/** Stops a task and drops it with its temp file. */
	void stopDownload(int type, String id) throws RemoteException;

	/** Drops a task with its temp file. */
	void removeDownload(int type, String id) throws RemoteException;

	boolean isDownloading(String typeName) throws RemoteException;

	void registerCallback(DownloadClient callback) throws RemoteException;
}
