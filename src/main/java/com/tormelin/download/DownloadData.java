/*
 * Holds a download task's fields and carries them between components as a Parcelable.
 * writeToParcel and CREATOR must write and read the fields in the same order, with the two
 * booleans sent as 1 or 0. getFileName derives a name when none is set. onDownloaded marks the
 * task done and hands a known path to the bookshelf.
 */
package com.tormelin.download;

import java.io.File;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download task: what is fetched (url), where to (path), its kind (type, typeName, mode), and its
 * progress (status: 0 downloading, 1 paused, 2 done, 3 waiting, 4 queued, 5 error, -1 new).
 */
public class DownloadData extends DownloadTaskInfo {
	private String id;
	private int type;
	private String typeName;
	private String name;
	private String url;
	private String path;
	private String defaultPath;
	private int size;
	/**
	 * Starts at -1 (new) so a fresh task is not read as 0, downloading.
	 */
	private int status = -1;
	private int state;
	private int sessionId;
	private int mode;
	private int autoDownload;
	private String extra;
	private String source;
	private String channel;
	private String version;
	private int priority;
	private String messageHeader;
	private String downloadedSize;
	private String totalSize;
	private String bookId;
	/**
	 * Left null so that getFileName falls back to path or url.
	 */
	private String fileName;
	private boolean fileNameFixed;
	private boolean showToast;

	public DownloadData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDefaultPath() {
		return defaultPath;
	}

	public void setDefaultPath(String defaultPath) {
		this.defaultPath = defaultPath;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(int autoDownload) {
		this.autoDownload = autoDownload;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getMessageHeader() {
		return messageHeader;
	}

	public void setMessageHeader(String messageHeader) {
		this.messageHeader = messageHeader;
	}

	public String getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(String downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isFileNameFixed() {
		return fileNameFixed;
	}

	public void setFileNameFixed(boolean fileNameFixed) {
		this.fileNameFixed = fileNameFixed;
	}

	public boolean shouldShowToast() {
		return showToast;
	}

	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	/** Same as {@link #setUrl}. */
	public void setDownloadUrl(String url) {
		// Writes the same field as setUrl, so whichever of the two runs last wins.
		this.url = url;
	}

	/** The file name: the one set, else the last part of the path or of the url. */
	public String getFileName() {
		if (fileName != null) {
			return fileName;
		}
		String p = path != null ? path : url;
		// null when neither path nor url is set.
		return p == null ? null : new File(p).getName();
	}

	/** The file a download of a data type is saved as: "<type>.zip". */
	public static String getFileNameByType(int dataType) {
		// For example, type 3 gives "3.zip".
		return dataType + ".zip";
	}

	/** Called by the service once the file is complete at its final path: a book goes on the shelf. */
	public void onDownloaded() {
		// status and state are both set to 2, done.
		status = 2;
		state = 2;
		// Without a path the task is still marked done, but nothing goes on the shelf.
		if (path != null) {
			com.tormelin.bookshelf.BookShelfUtils.insertBook(path);
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the parcel format: createFromParcel reads the same fields in this
		// order. A new field must go at the same position in both, or every later field is
		// misread.
		dest.writeString(id);
		dest.writeInt(type);
		dest.writeString(typeName);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(path);
		dest.writeString(defaultPath);
		dest.writeInt(size);
		dest.writeInt(status);
		dest.writeInt(state);
		dest.writeInt(sessionId);
		dest.writeInt(mode);
		dest.writeInt(autoDownload);
		dest.writeString(extra);
		dest.writeString(source);
		dest.writeString(channel);
		dest.writeString(version);
		dest.writeInt(priority);
		dest.writeString(messageHeader);
		dest.writeString(downloadedSize);
		dest.writeString(totalSize);
		dest.writeString(bookId);
		dest.writeString(fileName);
		// Booleans travel as ints, 1 for true and 0 for false.
		dest.writeInt(fileNameFixed ? 1 : 0);
		dest.writeInt(showToast ? 1 : 0);
	}

	public static final Parcelable.Creator<DownloadData> CREATOR = new Parcelable.Creator<DownloadData>() {
		@Override
		public DownloadData createFromParcel(Parcel in) {
			// Assigns fields directly rather than through setters; the written status replaces the
			// -1 default.
			DownloadData d = new DownloadData();
			d.id = in.readString();
			d.type = in.readInt();
			d.typeName = in.readString();
			d.name = in.readString();
			d.url = in.readString();
			d.path = in.readString();
			d.defaultPath = in.readString();
			d.size = in.readInt();
			d.status = in.readInt();
			d.state = in.readInt();
			d.sessionId = in.readInt();
			d.mode = in.readInt();
			d.autoDownload = in.readInt();
			d.extra = in.readString();
			d.source = in.readString();
			d.channel = in.readString();
			d.version = in.readString();
			d.priority = in.readInt();
			d.messageHeader = in.readString();
			d.downloadedSize = in.readString();
			d.totalSize = in.readString();
			d.bookId = in.readString();
			d.fileName = in.readString();
			// Any value other than 1 reads back as false.
			d.fileNameFixed = in.readInt() == 1;
			d.showToast = in.readInt() == 1;
			return d;
		}

		@Override
		public DownloadData[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator requires.
			return new DownloadData[size];
		}
	};
}
