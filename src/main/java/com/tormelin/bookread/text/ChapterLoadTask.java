/*
 * Loads one chapter's text as a list of lines on a background thread. It uses a local .txt copy
 * when one exists; otherwise it downloads a zip from the book's first-chapter URL and unzips it.
 * It then reads the text line by line, optionally passing each line through LanguageConverter, and
 * hands the list to the callback on the UI thread. A null list means there was no book info, no
 * text file, or a read error.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.ChapterFile;
import com.tormelin.changdulib.reader.BookContent;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage2;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.LanguageConverter;
import com.tormelin.util.ResourceUtil;
import com.tormelin.zone.novelzone.NovelChapterList;

import java.io.File;
import java.util.ArrayList;

public class ChapterLoadTask  extends AsyncTask<String, String, ArrayList<String>>{

	private ChapterNameCallback listener;
	private ProtocolData.Response_40026_BookInfo bookInfo;
	
	
	public ChapterLoadTask( ProtocolData.Response_40026_BookInfo bookInfo,
                            ChapterNameCallback listener) {
		this.listener = listener;
		this.bookInfo = bookInfo;
	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		if (bookInfo != null) {
			// The optional first execute argument is the chapter id given to ChapterFile; it
			// defaults to an empty string.
			String chapterId = "";
			if (params != null && params.length > 0) {
				chapterId = params[0];
			}
			String chapterName = bookInfo.chapterName;
			// Example: bookName "A" and chapterName "Ch1" give "/download/A/Ch1.zip" and the text
			// path "/download/A/Ch1.txt". Note that replace changes every ".zip" in the path,
			// including any inside the book name.
			String dir = "/download/" + bookInfo.bookName;
			String name = chapterName + ".zip";
			String path = dir + "/" + name;
			String filePath = path.replace(".zip", ".txt");
			boolean isFileExists = StoragePaths.exists(filePath);
			if (!isFileExists) {
				//远程获取
				ResultMessage2 message = DownloadManager.getInstance().downloadFile(
						bookInfo.firstChapterUrl, path, -1);
				// Only result code 0 counts as a successful download; any other result skips the
				// unzip, and the existence check below then decides the outcome.
				if (message != null && message.getResultCode() == 0) {
					String out = NovelChapterList.unzipChapter(path, bookInfo.chapterName);
					// An empty unzip result deletes the downloaded zip from storage.
					if (TextUtils.isEmpty(out)) {
						File file = new File(StoragePaths.getAbsolutePath(path));
						if (file.exists()) {
							file.delete();
						}
					}
				}
			}
			ArrayList<String> bookTexts = new ArrayList<String>();
			if (StoragePaths.exists(filePath)) {
				filePath = StoragePaths.getAbsolutePath(filePath);
				BookContent bookContent = new ChapterFile(filePath, 0L, bookInfo.firstChapterUrl, chapterId, 0, bookInfo.chapterName);
				try {
					bookContent.open();
					bookContent.seek(0L, true);
					long index = bookContent.getPosition();
					long size = bookContent.getSize();
					String line;
					// Reading stops when the position reaches the size or when readLine returns
					// null. The position is read again after each line because readLine moves it
					// forward.
					while (index < size) {
						line = bookContent.readLine();
						if (line == null) {
							break;
						}
						//支持阅读页的简体中文，繁体中间转换
						if (ResourceUtil.getBoolean2(R.bool.support_read_language_switch)) {
							// Conversion happens only when the bool resource enables it:
							// convertToDefault when the setting is not switched, convertToSwitched
							// otherwise.
							if (!ReadSettings.getInstance().isLanguageSwitched()) {
								line = LanguageConverter.getInstance().convertToDefault(line);
							} else {
								line = LanguageConverter.getInstance().convertToSwitched(line);
							}
						}
						bookTexts.add(line);
						index = bookContent.getPosition();
					}
					bookContent.close();
					return bookTexts;
				} catch (Exception e) {
					e.printStackTrace();
					bookContent.close();
				}
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> result) {
		// onResult may receive null; onFinish is called after it in every case.
		if (listener != null) {
			listener.onResult(result);
			listener.onFinish();
		}
	}
	
	@Override
	protected void onPreExecute() {
	}
}
