/*
 * Opens local book files in the reader screen that matches their format, and builds the sorted
 * lists of folders and books shown by a file browser. An instance holds the host Activity, the
 * read settings and the bookmark DAO. openFile checks the file extension and passes the file to an
 * open method for that format. Each open method reads the saved reading position from history,
 * packs it into a Bundle and starts a viewer activity. Static helpers split directory entries into
 * files and folders, sort them with a FileSorter chosen by the sort mode, and turn them into list
 * items while noting which entry was last opened. The static lastOpenedFile and the cached sorter
 * are shared by all callers.
 */
package com.tormelin.browser.filebrowser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tormelin.Analytics2;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.OpenBookTimer;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubBook;
import com.tormelin.bookread.epub.EpubCallbacks;
import com.tormelin.bookread.epub.EpubChapterRef;
import com.tormelin.bookread.epub.EpubLoader;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.compressfile.CompressedFile;
import com.tormelin.browser.compressfile.CompressedFileReader;
import com.tormelin.browser.iconifiedText.IconifiedEntry;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.database.BookShelfManager;
import com.tormelin.database.BookmarkDao;
import com.tormelin.favorite.data.Bookmark;
import com.tormelin.favorite.data.HistoryRecord;
import com.tormelin.setting.ReadSettings;
import com.tormelin.sort.comparator.DefaultSorter;
import com.tormelin.sort.comparator.FileNameComparator;
import com.tormelin.sort.comparator.FileSorter;
import com.tormelin.sort.comparator.PreloadedSorter;
import com.tormelin.sort.comparator.SimpleSorter;
import com.tormelin.util.AppHelper;
import com.tormelin.util.StringConstants;
import com.tormelin.util.ZipExtractor;
import com.tormelin.util.files.FileListHelper;
import com.tormelin.zip.ZipJNIInterface;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.w3c.dom.Document;

@SuppressWarnings("rawtypes")
public class FileBrowser2
{
	/**
	 * Log tag; the only use is a local copy in the error handler of addBookWithTitle.
	 */
	private static final String TAG = "e";
	public static final int MAX_PREVIEW_ITEMS = 12;

	/**
	 * 标识内部文件或者外部文件
	 */
	public static final String EXTRA_IS_FROM_EXTERNAL = "isFromExternal";

	/**
	 * Sort modes as returned by ReadSettings.getSortMode(). The createSorter family maps 0 to
	 * DefaultSorter, 1 to PreloadedSorter and 2 to SimpleSorter, and any other value falls back to
	 * DefaultSorter.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_ZIP_SORT = 1;
	public static final int MODE_RAR_SORT = 2;
	/**
	 * Computed when the class loads, so ApplicationInit.appContext must already be set the first
	 * time this class is used. isBrowsableDirectory compares storage-relative paths against this
	 * prefix.
	 */
	private static final String fontDirSuffix = File.separator
			+ ApplicationInit.appContext.getString(R.string.path_font);
	/**
	 * 最后一次打开文件
	 */
	public static File lastOpenedFile = null;
	/**
	 * 用于文件和文件夹排序的对象
	 */
	private static FileSorter<Object> cachedSorter = null;
	/**
	 * 记录最后一次排序生成的对象类型
	 */
	private static int cachedSorterType = MODE_ZIP_SORT;

	private Activity activity;
	private ReadSettings settings;
	private BookmarkDao database;
	/**
	 * One filter per entry of R.array.list_file, at the same index as that entry.
	 */
	private FileFilter[] fileFilters;

	// 滤波器
	private FileBrowser2(Activity activity) {
		super();
		this.activity = activity;
		settings = ReadSettings.getInstance();
		database = BookShelfManager.getDao();

		// The array length fixes which indexes getFileFilter can accept: any index from 1 to
		// length minus 1.
		String[] fileTypes = activity.getResources().getStringArray(R.array.list_file);
		fileFilters = new FileFilter[fileTypes.length];

		// Starts at 1, so slot 0 stays null. getFileFilter returns null for index 0 or below
		// without reading the array.
		for (int i = 1; i < fileFilters.length; i++) {
			fileFilters[i] = new TypeFileFilter(fileTypes[i]);
		}
	}

	/**
	 * The flag is accepted but not read; the result is the same as the single-argument
	 * constructor.
	 */
	private FileBrowser2(Activity activity, boolean fromStatistics) {
		this(activity);
	}

	/**
	 * The host's onActivityResult passes its arguments here so that EpubCallbacks can handle the
	 * result.
	 */
	public static void onEpubActivityResult(int requestCode, int resultCode, final Intent data) {
		EpubCallbacks.onActivityResult(requestCode, resultCode, data);
	}

	private void openChmBook(String bookPath, String zipPath, boolean fromExternal) {
		// A file that is no CHM opens nothing, with the message the CHM contents screen gives.
		com.tormelin.changdulib.parser.chm.CHMFile chm = com.tormelin.changdulib.parser.chm.CHMFile.open(bookPath);
		if (chm == null) {
			Toast.makeText(activity, R.string.unzip_fail, Toast.LENGTH_LONG).show();
			return;
		}
		// The handle only checks that the file parses as CHM; the viewer gets the path, not this
		// object.
		chm.close();
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", bookPath);
		Cursor info = null;
		try {
			// A non-null zipPath means a chapter inside a container, so history is looked up by
			// book and chapter together. Cursor columns 2, 3, 15 and 9 hold location, section
			// offset, actual offset and chapter index; openFile reads the same column layout.
			if (zipPath != null) {
				bundle.putString("chapterName", zipPath);
				try {
					info = database.queryHistoryByChapter(bookPath, zipPath);
					if (info.getCount() > 0) {
						info.moveToFirst();
						bundle.putLong("location", info.getLong(2));
						bundle.putInt("sectOffset", info.getInt(3));
						bundle.putInt("actualOffset", info.getInt(15));
						bundle.putInt("chapterIndex", info.getInt(9));
					}

				} catch (Exception e) {
					// A failed query is only logged, and the viewer still opens from the start
					// because the bundle has no position keys.
					Logger.d(e);
				} finally {
					// Runs whether or not the query succeeded; info may still be null at this
					// point.
					database.closeCursor(info);
				}
			} else {
				try {
					info = database.queryHistory(bookPath);
					if (info != null && info.getCount() > 0) {
						info.moveToFirst();
						bundle.putLong("location", info.getLong(2));
						bundle.putInt("sectOffset", info.getInt(3));
						bundle.putInt("actualOffset", info.getInt(15));
						bundle.putInt("chapterIndex", info.getInt(9));
					}
				} catch (Exception e) {
					Logger.d(e);
				} finally {
					database.closeCursor(info);
				}
			}
		} catch (Exception e) {
			Logger.d(e);
		}
		intent.putExtras(bundle);
		activity.startActivity(intent);		
	}

	/**
	 * Same history lookup as openChmBook. After it, the EPUB is loaded and the opening chapter is
	 * checked before the viewer starts.
	 */
	private void openEpubBook(String bookPath, String zipPath, boolean fromExternal, final String epub_dstat) {
		final Intent intent = new Intent(activity, TextViewerActivity.class);
		final Bundle bundle = new Bundle();
		// Extracts the DSTAT_PARAM_KEY parameter from the caller's string (openFile passes its own
		// filename argument). An empty result falls back to StringConstants.DEFAULT_DSTAT.
		String type = AppHelper.getParamValue(epub_dstat, StringConstants.DSTAT_PARAM_KEY);
		bundle.putString("epub_dstat", TextUtils.isEmpty(type) ? StringConstants.DEFAULT_DSTAT : type);
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", bookPath);
		/*
		 * 针对epub的处理和chm书 的逻辑相同
		 */
		Cursor info = null;
		try {
			if (zipPath != null) {
				bundle.putString("chapterName", zipPath);
				try {
					info = database.queryHistoryByChapter(bookPath, zipPath);
					if (info.getCount() > 0) {
						info.moveToFirst();
						bundle.putLong("location", info.getLong(2));
						bundle.putInt("sectOffset", info.getInt(3));
						bundle.putInt("actualOffset", info.getInt(15));
						bundle.putInt("chapterIndex", info.getInt(9));
					}

				} catch (Exception e) {
					Logger.d(e);
				} finally {
					database.closeCursor(info);
				}
			} else {
				try {
					info = database.queryHistory(bookPath);
					if (info != null && info.getCount() > 0) {
						info.moveToFirst();
						bundle.putLong("location", info.getLong(2));
						bundle.putInt("sectOffset", info.getInt(3));
						bundle.putInt("actualOffset", info.getInt(15));
						bundle.putInt("chapterIndex", info.getInt(9));
					}
				} catch (Exception e) {
					Logger.d(e);
				} finally {
					database.closeCursor(info);
				}
			}
		} catch (Exception e) {
			Logger.d(e);
		}

		// Falls back to chapter 0 when no history row set chapterIndex.
		int chapterIndex = bundle.getInt("chapterIndex", 0);
		String key = EpubLoader.getCachePath(bookPath);
		// The load below runs on the calling thread. The waiting indicator is shown only when no
		// cache file exists for the book and the host is a BaseActivity, since only then can
		// showWaiting be called.
		boolean needNotifyUser = (key == null || !(new File(key).exists()))
				&& activity instanceof BaseActivity;

		if (needNotifyUser) {
			((BaseActivity) activity).showWaiting(false, 0);
		}

		EpubBook book = EpubLoader.load(bookPath);
		EpubChapterRef chap = book.getChapter(chapterIndex);

		if (needNotifyUser) {
			((BaseActivity) activity).hideWaiting();
		}

		// The book id from the parsed metadata goes to the viewer together with the position.
		bundle.putString("bookID", book.getInfo().getId());

		// If checkBeforeOpen returns true, starting the viewer is left to onOpen. If it returns
		// false, the viewer starts here. Any change must keep the two paths from both firing.
		if (chap != null) {
			boolean hasMark = EpubCallbacks.checkBeforeOpen(activity, book, chapterIndex, new EpubCallbacks.OpenCallback() {
				@Override
				public void onOpen() {
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}
			});
			
			if(!hasMark) {
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		} else {
			// The saved chapter index does not resolve to a chapter, so no viewer starts.
			Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The PDF page comes from the bookmark's chapter index. It stays 0 when there is no bookmark
	 * or the lookup throws.
	 */
	private void openPdfBook(String fullPath) {
		int page = 0;
		try {
			Bookmark pdfMark = null;
			pdfMark = database.getBookmark(fullPath);
			if(pdfMark != null) {
				page = pdfMark.getChapterIndex();
			}
		}catch(Exception e) {
			Logger.d(e);
		}
		PdfViewActivity.openPdf(activity, fullPath, page);
	}

	/**
	 * bookFileList holds the sibling file paths that the viewer receives under "fileList". The
	 * history columns match openChmBook, but chapterIndex is not read here.
	 */
	private void openTextBook(String bookPath, String zipPath, ArrayList<String> bookFileList,
			boolean fromExternal) {
		Intent intent = new Intent(activity, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", bookPath);
		bundle.putStringArrayList("fileList", bookFileList);

		Cursor info = null;
		try {
			if (zipPath != null) {
				bundle.putString("chapterName", zipPath);
				info = database.queryHistoryByChapter(bookPath, zipPath);
				if (info.getCount() > 0) {
					info.moveToFirst();
					bundle.putLong("location", info.getLong(2));
					bundle.putInt("sectOffset", info.getInt(3));
					bundle.putInt("actualOffset", info.getInt(15));
				}
				// Closed here on the chapter path; the finally block also closes any cursor still
				// open after an exception.
				info.close();
			} else {
				info = database.queryHistory(bookPath);
				if (info != null && info.getCount() > 0) {
					info.moveToFirst();
					bundle.putLong("location", info.getLong(2));
					bundle.putInt("sectOffset", info.getInt(3));
					bundle.putInt("actualOffset", info.getInt(15));
					// Closed only when a row was found; the finally block closes the cursor in the
					// other cases.
					info.close();
				}
			}
		} catch (Exception e) {
			Logger.d(e);
		} finally {
			if (info != null && !info.isClosed()) {
				info.close();
			}
		}
		bundle.putString("from", "filebrowser");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 构相应的目录项数据
	 * 
	 * @param dirs           dir项目列表
	 * @param data           目录项数据缓存
	 * @param lastOpendDir  最后打开的目录
	 * @param bFreeDir       是否在使用完成后free dirs
	 * @return 最后打开的目录名称
	 */
	public static String collectBrowsableDirectories(ArrayList<File> dirs, ArrayList<IconifiedTextItem> data,
			File lastOpendDir, boolean bFreeDir) {
		// Adds an item for each entry that passes isBrowsableDirectory and returns the name of the
		// entry whose path equals lastOpendDir, ignoring case. Returns null when nothing matches.
		String title = null;
		String dirName = null;
		String dirFullPath = null;
		String lastOpenedPath = null;
		// On empty or null input the method returns null but still clears dirs when bFreeDir asks
		// for it.
		if (dirs == null || dirs.isEmpty() || data == null) {
			if (bFreeDir && dirs != null) {
				dirs.clear();
			}
			return title;
		}

		// A last-opened folder that no longer exists leaves lastOpenedPath null, so no title can
		// match. Example: lastOpendDir /sdcard/Books and an entry /SDCARD/books both lowercase to
		// /sdcard/books, so the title is "books", the entry's own name.
		if (lastOpendDir != null && lastOpendDir.exists()) {
			lastOpenedPath = lastOpendDir.getAbsolutePath().toLowerCase();
		}

		for (File f : dirs) {
			if (!isBrowsableDirectory(f)) {
				continue;
			}
			dirName = f.getName();
			dirFullPath = f.getAbsolutePath();

			data.add(new IconifiedTextItem(dirName, dirFullPath));
			if (!TextUtils.isEmpty(lastOpenedPath)
					&& lastOpenedPath.toLowerCase().equals(f.getAbsolutePath().toLowerCase())) {
				title = dirName;
			}

			dirFullPath = null;
			dirName = null;
		}
		// Empties the caller's source list only after every item has been copied into data.
		if (bFreeDir) {
			dirs.clear();
		}
		return title;
	}

	/**
	 * 构相应的目录项数据
	 * 
	 * @param dirs           dir项目列表
	 * @param data           目录项数据缓存
	 * @param lastOpendDir  最后打开的目录
	 * @param bFreeDir       是否在使用完成后free dirs
	 * @return 最后打开的目录名称
	 */
	public static String collectDirectoryEntries(ArrayList<File> dirs, ArrayList<IconifiedEntry> data, File lastOpendDir,
			boolean bFreeDir) {
		// Same steps as collectBrowsableDirectories, but the list holds IconifiedEntry items.
		String title = null;
		String dirName = null;
		String path = null;
		String lastOpenedPath = null;
		if (dirs == null || dirs.isEmpty() || data == null) {
			if (bFreeDir && dirs != null) {
				dirs.clear();
			}
			return title;
		}
		if (lastOpendDir != null && lastOpendDir.exists()) {
			lastOpenedPath = lastOpendDir.getAbsolutePath().toLowerCase();
		}
		for (File f : dirs) {
			if (!isBrowsableDirectory(f)) {
				continue;
			}
			dirName = f.getName();
			path = f.getAbsolutePath();
			data.add(new IconifiedEntry(dirName, path));
			if (!TextUtils.isEmpty(lastOpenedPath)
					&& lastOpenedPath.toLowerCase().equals(f.getAbsolutePath().toLowerCase())) {
				title = dirName;
			}
			dirName = null;
			path = null;
		}
		if (bFreeDir) {
			dirs.clear();
		}
		return title;
	}

	/**
	 * 	构造相应的文件数据
	 * 
	 * @param books          文件目录项列表
	 * @param data           文件数据缓存
	 * @param lastOpendDir  最后打开的目录
	 * @param bFreeFile      是否在使用完成后free list
	 * @return 最后打开的文件名称
	 */
	public static String collectBookEntries(ArrayList<File> books, ArrayList<IconifiedTextItem> data,
			File lastOpendDir, boolean bFreeFile) {
		// Adds only entries that pass isBookFile. The last-opened title is checked for every
		// entry, so it can name a file that was not added.
		String title = null;
		String filename = null;
		String path = null;
		String lastOpenedPath = null;
		// Null or empty input returns null and still clears books when bFreeFile is true.
		if (books == null || books.isEmpty() || data == null) {
			if (bFreeFile && books != null) {
				books.clear();
			}
			return title;
		}
		if (lastOpendDir != null && lastOpendDir.exists()) {
			lastOpenedPath = lastOpendDir.getAbsolutePath().toLowerCase();
		}
		for (File f : books) {
			filename = f.getName();
			path = f.getAbsolutePath();
			if (isBookFile(f)) {
				data.add(new IconifiedTextItem(filename, path));
			}
			// lastOpenedPath is already lowercase, so only the entry path is lowercased here.
			if (!TextUtils.isEmpty(lastOpenedPath) && lastOpenedPath.equals(f.getAbsolutePath().toLowerCase())) {
				title = filename;
			}
			filename = null;
			path = null;
		}
		if (bFreeFile) {
			books.clear();
		}
		return title;
	}

	/**
	 * 构造图片的数据项
	 * 
	 * @param images　     外部传递进来原始的目录项列表
	 * @param data       外部传递进来空的结果缓存
	 * @param lastOpendDir 外部传递进来该面板最后一次打开的目录
	 * @param bFreeList 释放外部传递进来的目录项列表，如果此时为真
	 * @return 最后打开的文件名称
	 */
	public static String collectImageEntries(ArrayList<File> images, ArrayList<IconifiedEntry> data, File lastOpendDir,
			boolean bFreeList) {
		// Same as collectBookEntries, but entries are kept when isImageFile accepts them.
		String title = null;
		String filename = null;
		String path = null;
		String lastOpenedPath = null;
		if (images == null || images.isEmpty() || data == null) {
			if (bFreeList && images != null) {
				images.clear();
			}
			return title;
		}
		if (lastOpendDir != null && lastOpendDir.exists()) {
			lastOpenedPath = lastOpendDir.getAbsolutePath().toLowerCase();
		}
		for (File f : images) {
			filename = f.getName();
			path = f.getAbsolutePath();
			if (isImageFile(f)) {
				data.add(new IconifiedEntry(filename, path));
			}
			// Checked for all entries, including ones that isImageFile rejected.
			if (!TextUtils.isEmpty(lastOpenedPath) && lastOpenedPath.equals(f.getAbsolutePath().toLowerCase())) {
				title = filename;
			}
			filename = null;
			path = null;
		}
		if (bFreeList) {
			images.clear();
		}
		return title;
	}

	/**
	 * 合并目录项列表
	 * 
	 * @param merge dirs和books的合并目录结果列表
	 * @param dirs 　　　　  目录项列表
	 * @param books　      文件目录项列表
	 */
	public static void mergeIconifiedItems(ArrayList<IconifiedTextItem> merge, ArrayList<IconifiedTextItem> dirs,
			ArrayList<IconifiedTextItem> books) {
		// Appends to merge without clearing it. Null or empty parts are skipped.
		if (merge == null) {
			return;
		}
		// A directory order of 1 puts folders before books; any other value puts books first.
		if (ReadSettings.getInstance().getDirOrder() == 1) {
			if (dirs != null && !dirs.isEmpty()) {
				merge.addAll(dirs);
			}
			if (books != null && !books.isEmpty()) {
				merge.addAll(books);
			}
		} else {
			if (books != null && !books.isEmpty()) {
				merge.addAll(books);
			}
			if (dirs != null && !dirs.isEmpty()) {
				merge.addAll(dirs);
			}
		}
	}

	/**
	 * 合并目录项列表
	 * 
	 * @param merge dirs和books的合并目录结果列表
	 * @param dirs 目录项列表
	 * @param books 文件目录项列表
	 */
	public static void mergeEntryItems(ArrayList<IconifiedEntry> merge, ArrayList<IconifiedEntry> dirs,
			ArrayList<IconifiedEntry> books) {
		// Same ordering rule as mergeIconifiedItems, for IconifiedEntry lists.
		if (merge == null) {
			return;
		}
		if (ReadSettings.getInstance().getDirOrder() == 1) {
			if (dirs != null && !dirs.isEmpty()) {
				merge.addAll(dirs);
			}
			if (books != null && !books.isEmpty()) {
				merge.addAll(books);
			}
		} else {
			if (books != null && !books.isEmpty()) {
				merge.addAll(books);
			}
			if (dirs != null && !dirs.isEmpty()) {
				merge.addAll(dirs);
			}
		}
	}

	/**
	 * 将目录项分为文件和目录并排序
	 * 
	 * @param curDir   当前目录
	 * @param allFiles 当前目录下所有目录项
	 * @param files    文件列表
	 * @param dirs     目录列表
	 */
	public static void sortFilesAndDirectories(File curDir, File[] allFiles, ArrayList<File> files,
			ArrayList<File> dirs) {
		// Entries that are neither a folder nor a regular file are dropped. Folders named exactly
		// "legacy" are left out.
		if (allFiles == null || allFiles.length <= 0 || files == null || dirs == null) {
			return;
		}
		for (File f : allFiles) {
			if (f.isDirectory()) {
				if (!f.getName().equals("legacy")) {
					dirs.add(f);
				}
			} else if (f.isFile()) {
				files.add(f);
			}
		}
		FileSorter sorter = null;
		try {
			// createSorter can return the shared cached sorter. A sort failure is logged, and the
			// lists stay in the order the entries were added.
			sorter = createSorter(curDir.getAbsolutePath(), ReadSettings.getInstance().getSortMode());
			Collections.sort(dirs, sorter);
			Collections.sort(files, sorter);
		} catch (Exception e) {
			Logger.d(e);
		} finally {
			if (sorter != null) {
				sorter.release();
				// The cache reference is dropped once its sorter is released, so createSorter
				// builds a new one instead of returning a released sorter.
				if (sorter == cachedSorter) {
					cachedSorter = null;
				}
			}
		}
	}

	/**
	 * 将目录项分为文件和目录并排序
	 * 
	 * @param allFileList        所有目录项
	 * @param fileInCurDirList   文件列表
	 * @param dirInCurDirList    目录列表
	 */
	public static void sortFileLists(ArrayList<File> allFileList, ArrayList<File> fileInCurDirList,
			ArrayList<File> dirInCurDirList) {
		// Unlike sortFilesAndDirectories, this keeps "legacy" folders and does not use the cached
		// sorter. The sorter is built from the whole list and released afterwards.
		if (allFileList == null || allFileList.isEmpty() || fileInCurDirList == null || dirInCurDirList == null) {
			return;
		}
		for (File f : allFileList) {
			if (f.isDirectory()) {
				dirInCurDirList.add(f);
			} else if (f.isFile()) {
				fileInCurDirList.add(f);
			}
		}
		FileSorter sorter = null;
		try {
			sorter = createSorterForList(allFileList, ReadSettings.getInstance().getSortMode());
			Collections.sort(dirInCurDirList, sorter);
			Collections.sort(fileInCurDirList, sorter);
		} catch (Exception e) {
			Logger.d(e);
		} finally {
			if (sorter != null) {
				sorter.release();
			}
		}
	}
	public static boolean isBrowsableDirectory(File df) {
		boolean result = false;
		String hackPath = null;
		if (df != null && df.exists() && df.isDirectory()) {
			// The check runs on the path relative to storage. Example: "/tmp" and "/tmp/a" are
			// excluded but "/tmpfiles" is kept, while any path starting with "/temp", such as
			// "/temporary", is excluded. "/TMP" matches because of equalsIgnoreCase, but "/TMP/a"
			// does not, since startsWith is case-sensitive.
			hackPath = StoragePaths.toRelativePath(df.getAbsolutePath());
			if (!hackPath.startsWith("/temp") && !hackPath.startsWith(fontDirSuffix)
					&& !hackPath.equalsIgnoreCase("/tmp") && !hackPath.startsWith("/tmp/")
					&& !hackPath.startsWith("/SettingScheme") && !hackPath.startsWith("/smiley_image")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Only the name is lowercased, so the resource entries must be lowercase to match. Example:
	 * "Book.TXT" becomes "book.txt" and matches an entry ".txt". The array is read from resources
	 * on every call.
	 */
	public static boolean endsWithAnyResource(String name, int arrayId) {
		if (name == null) {
			return false;
		}
		String[] arrays = ApplicationInit.appContext.getResources().getStringArray(arrayId);
		for (String array : arrays) {
			if (name.toLowerCase().endsWith(array)) {
				return true;
			}
		}
		return false;
	}

	public static FileBrowser2 create(Activity activity) {
		return new FileBrowser2(activity);
	}

	public static FileBrowser2 create(Activity activity, boolean fromStatistics) {
		final FileBrowser2 browser = new FileBrowser2(activity, fromStatistics);
		return browser;
	}

	/**
	 * 创建用于文件和目录排序的对象（根据应用设置的模式），同一模式下复用上次创建的对象
	 * 
	 * @param curDir 当前目录路径
	 * @param sortMode 排序模式
	 * @return
	 */
	public static FileSorter<Object> createSorter(String curDir, int sortMode) {
		// 如果是外部路径则采用默认排序
		if (!curDir.startsWith(StoragePaths.getRootPath())) {
			sortMode = MODE_DEFAULT;
		}
		// Reuses the cached sorter only when the mode matches and the cache is non-null. The first
		// call always builds one, because cachedSorter starts null even though the remembered type
		// starts as MODE_ZIP_SORT.
		if (cachedSorterType == sortMode && cachedSorter != null) {
			return cachedSorter;
		}

		switch (sortMode) {
		case MODE_ZIP_SORT:
			// PreloadedSorter receives the directory path; the other two sorters take no
			// arguments.
			cachedSorter = new PreloadedSorter(curDir);
			break;

		case MODE_RAR_SORT:
			cachedSorter = new SimpleSorter();
			break;
		case MODE_DEFAULT:
		default:
			cachedSorter = new DefaultSorter();
			break;
		}
		// Stores the mode after any fallback to MODE_DEFAULT for paths outside storage, so the
		// next call compares against that mode.
		cachedSorterType = sortMode;
		return cachedSorter;
	}

	/**
	 * 创建用于文件列表排序的对象
	 * 
	 * @param files 排序文件列表
	 * @return
	 */
	public static FileSorter<Object> createSorterForList(ArrayList<File> files, int sortMode) {
		// Builds a new sorter on every call and never caches it; the caller must release it. Modes
		// map as in createSorter.
		FileSorter<Object> sorter;
		switch (sortMode) {
		case MODE_ZIP_SORT:
			sorter = new PreloadedSorter(files);
			break;

		case MODE_RAR_SORT:
			sorter = new SimpleSorter();
			break;

		case MODE_DEFAULT:
		default:
			sorter = new DefaultSorter();
			break;
		}

		return sorter;
	}

	/**
	 * 创建用于文件和目录排序的对象
	 * 
	 * @param files 排序文件列表
	 * @return
	 */
	public static FileSorter<Object> createSorterForFiles(File[] files, int sortMode) {
		// Same as createSorterForList, but PreloadedSorter is built from an array.
		FileSorter<Object> sorter;
		switch (sortMode) {
		case MODE_ZIP_SORT:
			sorter = new PreloadedSorter(files);
			break;

		case MODE_RAR_SORT:
			sorter = new SimpleSorter();
			break;

		case MODE_DEFAULT:
		default:
			sorter = new DefaultSorter();
			break;
		}

		return sorter;
	}

	/**
	 * IconifiedTextItem视图中对应的下标
	 * 
	 * @param archivesLists 主视图(当前浏览的目录)
	 * @param fileName 文件项名称
	 * @return 在主视图中文件项对应的下标
	 */
	public static int indexOfCompressItem(ArrayList<IconifiedTextItem> archivesLists, String fileName) {
		// fileName is matched against each item's full path, ignoring case, and the first match is
		// returned. A null list, an empty list or a null name gives -1.
		if (archivesLists != null && archivesLists.size() > 0) {
			int size = archivesLists.size();
			for (int i = 0; i < size; i++) {
				if (fileName != null
						&& fileName.toLowerCase().equals(archivesLists.get(i).getPath().toLowerCase())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * IconifiedEntry视图中对应的下标
	 * 
	 * @param archivesLists        IconifiedEntry视图(当前浏览的目录)
	 * @param fileName    文件项名称
	 * @return 在主视图中文件项对应的下标
	 */
	public static int indexOfArchiveItem(ArrayList<IconifiedEntry> archivesLists, String fileName) {
		// Same search as indexOfCompressItem, over IconifiedEntry items.
		if (archivesLists != null && archivesLists.size() > 0) {
			int size = archivesLists.size();
			for (int i = 0; i < size; i++) {
				if (fileName != null
						&& fileName.toLowerCase().equals(archivesLists.get(i).getPath().toLowerCase())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 此类型文件是否是书籍类型,过滤其他不需展示的
	 * 
	 * @param f 文件的句柄
	 * @return isBook True，是书籍类型文件
	 */
	public static boolean isBookFile(File f) {
		// Missing files and folders are rejected before the name is checked.
		boolean isBook = false;
		if (f == null || !f.exists() || !f.isFile()) {
			return isBook;
		}
		isBook = isBookFileName(f.getName());
		return isBook;

	}

	/**
	 * 此类型文件是否是书籍类型
	 * 
	 * @param fileName 文件的名称
	 * @return isBook True，是书籍类型文件
	 */
	public static boolean isBookFileName(String fileName) {
		String pattern = null;
		boolean isBook = false;
		// The match is case-sensitive and must cover the whole name. "a.txt" matches, while
		// "a.TXT" and "a.txt.bak" do not. fileName must be non-null, because calling matches on
		// null throws.
		pattern = ".*\\.(txt|ndl|epub|umd|rar|zip|cbr|cbz|html|chm|pdf)$";
		isBook = fileName.matches(pattern);
		return isBook;
	}

	/**
	 * 是否是图片文件
	 * 
	 * @param f 文件的句柄
	 * @return
	 */
	public static boolean isImageFile(File f) {
		boolean isImage = false;
		if (f == null || !f.exists() || !f.isFile()) {
			return isImage;
		}
		isImage = isImageFileName(f.getName());
		return isImage;
	}

	/**
	 * 是否是图片文件名
	 * 
	 * @param fileName 文件的名称
	 * @return isImage True,是图片文件
	 */
	public static boolean isImageFileName(String fileName) {
		boolean isImage = false;
		// Same rules as isBookFileName: case-sensitive and anchored at the end, so "x.JPG" does
		// not match.
		String pattern = ".*\\.(png|jpg|jpeg)$";
		isImage = fileName.matches(pattern);
		return isImage;
	}

	/**
	 * 是否是CHM格式文件
	 * 
	 * @param actualPath 最终显示路径
	 * @return isChm ture,是CHM文件,否则不是
	 */
	public static boolean isChmFileName(String actualPath) {
		return actualPath.toLowerCase().endsWith(".chm");
	}

	/**
	 * 是否是压缩文件格式Archive(rar|zip)
	 * 
	 * @param actualPath 最终显示路径
	 * @return isArchive ture,是压缩文件,否则不是
	 */
	public static boolean isArchiveFileName(String actualPath) {
		return actualPath.toLowerCase().endsWith(".zip") || actualPath.toLowerCase().endsWith(".rar");
	}

	/**
	 * @param actualPath 最终显示路径
	 * @return isEpub ture,是EPUB文件,否则不是
	 */
	public static boolean isEpubFileName(String actualPath) {
		return actualPath.toLowerCase().endsWith(".epub");
	}

	public static boolean isPdfFileName(String actualPath) {
		// Lowercases with the default locale, unlike the other name checks, which call
		// toLowerCase() with no argument.
		return actualPath.toLowerCase(Locale.getDefault()).endsWith(".pdf");
	}

	/**
	 * 是否是系统的根路径
	 * 
	 * @param directory 目标路径
	 * @return isRootPath  True,是系统根路径,否则不是
	 */
	public static boolean isRootDirectory(File directory) {
		boolean isRootPath = false;

		if (directory == null) {
			return isRootPath;
		}

		// File.separator.startsWith(path) holds only when the absolute path is the separator
		// itself, such as "/". The second test compares against the app's folder under the storage
		// root, ignoring case. Either way the path must also be an existing folder.
		isRootPath = ((File.separator).startsWith(directory.getAbsolutePath())
				|| (StoragePaths.storageRoot
						+ StoragePaths.getAppDirName())
								.equalsIgnoreCase(directory.getAbsolutePath()));
		isRootPath = (directory.isDirectory() && isRootPath);

		return isRootPath;
	}

	/**
	 * An online URL takes priority over the local path. Otherwise the local file must exist, and
	 * the branch is picked by extension in the order txt, zip, rar, umd, html/htm, chm, epub,
	 * cbr/cbz, pdf. Other extensions open nothing.
	 */
	public void openFavoriteItem(final Bookmark bookMark) {
		String bookPathName = bookMark.getAbsolutePath();
		if (bookMark.getOnlineUrl() != null && !bookMark.getOnlineUrl().equals("")) {
			NdActionHandler.from(activity).openBookmark(bookMark);
			return;
		}
		if (!(new File(bookPathName).exists())) {
			ToastUtils.postShortResToast(R.string.common_message_fileNotExist);
			return;
		}
		if (bookPathName.toLowerCase().endsWith(".txt")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("absolutePath", bookMark.getAbsolutePath());
			bundle.putLong("location", bookMark.getLocation());
			bundle.putInt("sectOffset", bookMark.getSectOffset());
			bundle.putInt("actualOffset", bookMark.getActualOffset());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (bookPathName.toLowerCase().endsWith(".zip")) {
			String model = Build.MODEL;
			ArrayList unZippedFileList = null;
			ArrayList<String> imageList = null;
			ArrayList<IconifiedTextItem> compressFileList = null;
			CompressedFile compressFile = null;
			Intent intent = null;
			Bundle bundle = null;
			ArrayList<String> filePathList = null;
			ArrayList<String> compressEntryIdList = null;
			// On this device model the zip branch returns without opening anything.
			if ("SM-N7507".equalsIgnoreCase(model)) {
				return;
			}
			int index = -1;
			// 如果用户想看打开的是zip文件
			compressFile = CompressedFileReader.open(bookMark.getAbsolutePath());
			compressFileList = new ArrayList<IconifiedTextItem>();
			filePathList = new ArrayList<String>();
			compressEntryIdList = new ArrayList<String>();
			// If either the file list or the entry names come back null, the method returns with
			// no message.
			unZippedFileList = compressFile.getFileList();
			imageList = compressFile.getEntryNames();
			if (unZippedFileList == null) {
				return;
			}
			if (imageList == null) {
				return;
			}

			Collections.sort(unZippedFileList,
					new FileNameComparator(
							ApplicationInit.appContext));
			IconifiedTextItem compressFileItem;
			// Only HTML and text entries are kept, and each one records its position in the
			// entry-name list. Example: entries [a.jpg, b.txt, a.txt] give b.txt(1) and a.txt(2).
			// If the comparator orders them a.txt, b.txt, then a bookmark chapterIndex of 1 gives
			// filePosition 1. With no match, filePosition stays -1.
			for (int i = 0; i < imageList.size(); i++) {
				String fileName = imageList.get(i);
				if (AppHelper.matchesFileEnding(fileName, R.array.fileEndingHTML)
						|| AppHelper.matchesFileEnding(fileName,
								R.array.fileEndingText)) {
					compressFileItem = new IconifiedTextItem(fileName);
					compressFileItem.setEntryId(i);
					compressFileList.add(compressFileItem);
				}
			}
			Collections.sort(compressFileList,
					new FileNameComparator(
							ApplicationInit.appContext));

			for (int j = 0; j < compressFileList.size(); j++) {
				filePathList.add(compressFileList.get(j).getPath());
				int entryId = compressFileList.get(j).getEntryId();
				compressEntryIdList.add(Integer.toString(entryId));
				// 判断转为TextViewerActivity-转入界面用的index值
				if (entryId == bookMark.getChapterIndex()) {
					index = j;
				}
			}
			// 打开文本类型的文件
			intent = new Intent(activity, TextViewerActivity.class);
			bundle = new Bundle();
			bundle.putString("chapterName", bookMark.getChapterName());
			bundle.putString("absolutePath", bookMark.getAbsolutePath());
			bundle.putLong("location", bookMark.getLocation());
			bundle.putInt("sectOffset", bookMark.getSectOffset());
			bundle.putInt("actualOffset", bookMark.getActualOffset());
			bundle.putInt("chapterIndex", bookMark.getChapterIndex());
			bundle.putString("from", "RARBrowser");
			bundle.putStringArrayList("filePathList", filePathList);
			bundle.putStringArrayList("fileList", unZippedFileList);
			bundle.putStringArrayList("compressEntryIdList", compressEntryIdList);
			bundle.putInt("filePosition", index);
			bundle.putString("compressFileAbsolutePath", bookMark.getAbsolutePath());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (bookPathName.toLowerCase().endsWith(".rar")) {
			// The chapter's history row is deleted only after ZipExtractor reports success.
			// Failure is ignored.
			final String fileName = bookMark.getChapterName();
			ZipExtractor.extract(activity, bookMark.getAbsolutePath(), bookMark.getChapterName(),
					new ZipExtractor.ExtractCallback() {

						@Override
						public void onSuccess() {
							BookShelfManager.getDao().deleteChapterHistory(bookPathName, fileName);
						}

						@Override
						public void onFailure() {
						}
					});
		} else if (bookMark.getAbsolutePath().toLowerCase().endsWith(".umd")) {
			Intent intent = new Intent(activity, UMDContents.class);
			intent.putExtra("absolutePath", bookMark.getAbsolutePath());
			intent.putExtra("from", "FileBrowser");
			activity.startActivity(intent);
		} else if (bookMark.getAbsolutePath().endsWith(".html") || bookMark.getAbsolutePath().endsWith(".htm")) {
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("absolutePath", bookMark.getAbsolutePath());
			bundle.putLong("location", bookMark.getLocation());
			bundle.putInt("sectOffset", bookMark.getSectOffset());
			bundle.putInt("actualOffset", bookMark.getActualOffset());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (bookMark.getAbsolutePath().endsWith(".chm")) {// chm书籍
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("absolutePath", bookMark.getAbsolutePath());
			bundle.putLong("location", bookMark.getLocation());
			bundle.putInt("sectOffset", bookMark.getSectOffset());
			bundle.putInt("actualOffset", bookMark.getActualOffset());
			bundle.putInt("chapterIndex", bookMark.getChapterIndex());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (bookMark.getAbsolutePath().endsWith(".epub")) {// epub格式的电子书
			Intent intent = new Intent(activity, TextViewerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("absolutePath", bookMark.getAbsolutePath());
			bundle.putLong("location", bookMark.getLocation());
			bundle.putInt("sectOffset", bookMark.getSectOffset());
			bundle.putInt("actualOffset", bookMark.getActualOffset());
			bundle.putInt("chapterIndex", bookMark.getChapterIndex());
			intent.putExtras(bundle);
			activity.startActivity(intent);
		} else if (bookMark.getAbsolutePath().toLowerCase().endsWith(".cbr")
				|| bookMark.getAbsolutePath().toLowerCase().endsWith(".cbz")) {
			Intent intent = new Intent(activity, ComicActivity.class);
			intent.setData(Uri.fromFile(new File(bookMark.getAbsolutePath())));
			activity.startActivity(intent);
		} else if (bookMark.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
			PdfViewActivity.openPdf(activity, bookMark.getAbsolutePath(), bookMark.getChapterIndex());
		}
	}

	public void addBook(File file) {

		addBookWithTitle(file, "");
	}

	/**
	 * Adding to the shelf runs on a new thread while openFile runs right away on the calling
	 * thread, so neither waits for the other. PDFs are opened but not inserted here. A missing
	 * file only shows a toast.
	 */
	public void addBookWithTitle(final File file, String title) {
		// 这里判断文件是否存在
		if (file != null && file.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!isPdfFileName(file.getName().toLowerCase())) {
							BookShelfUtils.insertBook(file.getAbsolutePath());
						}
					} catch (Exception e) {
						String tag = TAG;
						String message = "Insert book error : " + e.getMessage();
						Logger.d(e);
					}
				}
			}).start();

			openFile(file, false, title);
		} else {
			ToastUtils.postShortResToast(R.string.file_not_exist);
		}
	}

	public void addBookFromFile(File file, boolean fromExternal) {
		openFile(file, fromExternal, "");
	}

	@SuppressWarnings("unchecked")
	public void openFile(File file, boolean fromExternal, String filename) {
		String actualPath = "";
		OpenBookTimer.startTime = System.currentTimeMillis();
		lastOpenedFile = file;
		String fileName = file.getName().toLowerCase();
		String fullPath = file.getAbsolutePath();

		// An archive with a history row reopens its last chapter; one with no row opens the
		// archive browser.
		if (isArchiveFileName(fileName)) {
			try {
				// 在书架上的打开，要分析出具体的报表
				if (fileName.endsWith(".zip")) {
					Analytics2.onEvent(activity, "10036", "书架_zip书籍");
				} else if (fileName.endsWith(".rar")) {
					Analytics2.onEvent(activity, "10035", "书架_rar书籍");
				}
				Cursor cursor = database.queryHistory(fullPath);
				try {
					if (cursor != null && cursor.getCount() > 0) {
						final HistoryRecord mark = new HistoryRecord();
						String displayName = "";
						cursor.moveToFirst();
						// Column 0 holds the stored path. It is replaced by the resolved absolute
						// path when StoragePaths can resolve it.
						displayName = cursor.getString(0);

						String temp = StoragePaths.resolveAbsolutePath(cursor.getString(0));
						if (temp != null) {
							displayName = temp;
						}
						mark.setAbsolutePath(displayName);
						mark.setType(cursor.getInt(7));
						mark.setLastReadTime(cursor.getLong(5));
						mark.setLocation(cursor.getLong(2));
						mark.setBookName(cursor.getString(1));
						mark.setSectOffset(cursor.getInt(3));
						mark.setChapterName(cursor.getString(8));
						mark.setChapterIndex(cursor.getInt(9));
						mark.setActualOffset(cursor.getInt(15));

						if (fileName.endsWith(".zip")) {
							ArrayList<IconifiedTextItem> compressFileList = null;// 记录解压目录可以打开的文件目录项
							ArrayList unZippedFileList = null;
							ArrayList<String> compressEntryIdList = null;// 记录解压目录可以打开的文件项，解压条目id
							ArrayList<String> filePathList = null;// 记录解压目录可以打开的文件-路径

							int index = -1;
							CompressedFile compressFile = CompressedFileReader.open(fullPath);
							compressFileList = new ArrayList<IconifiedTextItem>();
							filePathList = new ArrayList<String>();
							compressEntryIdList = new ArrayList<String>();

							unZippedFileList = compressFile.getFileList();
							ArrayList<String> imageList = compressFile.getEntryNames();
							// This early return does its own external-book removal and clears
							// lastOpenedFile, because it skips the cleanup at the end of openFile.
							if (unZippedFileList == null) {
								if (fromExternal) {
									BookShelfUtils.removeBook(file.getAbsolutePath());
								}
								lastOpenedFile = null;
								if (cursor != null && !cursor.isClosed()) {
									cursor.close();
								}
								return;
							}
							// Same as above; here the finally block below is what closes the
							// cursor.
							if (imageList == null) {
								if (fromExternal) {
									BookShelfUtils.removeBook(file.getAbsolutePath());
								}
								lastOpenedFile = null;
								return;
							}
							Collections.sort(unZippedFileList,
									new FileNameComparator(
											ApplicationInit.appContext));
							IconifiedTextItem compressFileItem;
							// Builds the same sorted text/HTML entry list and filePosition as
							// openFavoriteItem, matched on the history row's chapter index.
							for (int i = 0; i < imageList.size(); i++) {
								String fileNameItem = imageList.get(i);
								if (AppHelper.matchesFileEnding(fileNameItem, R.array.fileEndingHTML)
										|| AppHelper.matchesFileEnding(fileNameItem,
												R.array.fileEndingText)) {
									compressFileItem = new IconifiedTextItem(
											fileNameItem);
									compressFileItem.setEntryId(i);
									compressFileList.add(compressFileItem);
								}
							}
							Collections.sort(compressFileList,
									new FileNameComparator(
											ApplicationInit.appContext));

							for (int j = 0; j < compressFileList.size(); j++) {
								filePathList.add(compressFileList.get(j).getPath());
								int entryId = compressFileList.get(j).getEntryId();
								compressEntryIdList.add(Integer.toString(entryId));
								// 判断转为TextViewerActivity-转入界面用的index值
								if (entryId == mark.getChapterIndex()) {
									index = j;
								}
							}
							// 判断该文件是否是文本类型
							if (endsWithAnyOf(mark.getChapterName(), activity.getResources()
									.getStringArray(R.array.fileEndingText))) {
								// The viewer gets the resolved path; the raw stored path is used
								// when resolving yields no path.
								actualPath = StoragePaths
										.resolve(mark.getAbsolutePath(), 0L).getPath();
								if (actualPath == null) {
									actualPath = mark.getAbsolutePath();
								}
								// 打开文本类型的文件
								Intent intent = new Intent(activity,
										TextViewerActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("chapterName", mark.getChapterName());
								bundle.putString("absolutePath", actualPath);
								bundle.putLong("location", mark.getLocation());
								bundle.putInt("sectOffset", mark.getSectOffset());
								bundle.putInt("actualOffset", mark.getActualOffset());
								bundle.putInt("chapterIndex", mark.getChapterIndex());
								bundle.putString("from", "RARBrowser");
								bundle.putStringArrayList("filePathList",
										filePathList);
								bundle.putStringArrayList("fileList",
										unZippedFileList);
								bundle.putStringArrayList("compressEntryIdList",
										compressEntryIdList);
								bundle.putInt("filePosition", index);
								bundle.putString("compressFileAbsolutePath",
										fullPath);
								intent.putExtras(bundle);
								activity.startActivity(intent);
							} else if (endsWithAnyOf(mark.getChapterName(), ApplicationInit.appContext.getResources()
									.getStringArray(R.array.fileEndingHTML))) {
								// 判断该文件是否是html类型
								String model = Build.MODEL;
								// On this device model HTML chapters inside a zip are not opened.
								if (!"SM-N7507".equalsIgnoreCase(model)) {
									actualPath = StoragePaths
											.resolve(mark.getAbsolutePath(), 0L).getPath();
									if (actualPath == null) {
										actualPath = mark.getAbsolutePath();
									}
									// 打开文本类型的文件
									Intent intent = new Intent(activity,
											TextViewerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("chapterName", mark.getChapterName());
									bundle.putString("absolutePath", actualPath);
									bundle.putLong("location", mark.getLocation());
									bundle.putInt("sectOffset", mark.getSectOffset());
									bundle.putInt("actualOffset", mark.getActualOffset());
									bundle.putInt("chapterIndex", mark.getChapterIndex());
									bundle.putString("from", "RARBrowser");
									bundle.putStringArrayList("filePathList",
											filePathList);
									bundle.putStringArrayList("fileList",
											unZippedFileList);
									bundle.putStringArrayList("compressEntryIdList",
											compressEntryIdList);
									bundle.putInt("filePosition", index);
									bundle.putString("compressFileAbsolutePath",
											fullPath);
									intent.putExtras(bundle);
									activity.startActivity(intent);
								}
							}
						} else if (fileName.endsWith(".rar")) {
							ZipExtractor.extract(activity, mark.getAbsolutePath(), mark.getChapterName(),
									new ZipExtractor.ExtractCallback() {
										@Override
										public void onSuccess() {
											BookShelfManager.getDao().deleteChapterHistory(
													mark.getAbsolutePath(), mark.getChapterName());
										}

										@Override
										public void onFailure() {
										}
									});
						}
					} else {
						// No history for this archive, so the user picks an entry in the archive
						// browser.
						Intent intent = new Intent(activity, CompressFileActivity.class);
						intent.putExtra("compressfilepath", fullPath);
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					// Any failure while reopening from history deletes that history and falls back
					// to the archive browser. A failure there is only logged.
					Logger.d(e);
					try {
						BookShelfManager.getDao().deleteHistory(fullPath);
						Intent intent = new Intent(activity, CompressFileActivity.class);
						intent.putExtra("compressfilepath", fullPath);
						activity.startActivity(intent);
					} catch (Exception e2) {
						Logger.d(e2);
					}
				} finally {
					if (cursor != null) {
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			} catch (Exception e) {
				Logger.d(e);
			}
		} else if (endsWithAnyResource(fileName, R.array.fileEndingText)) {
			Analytics2.onEvent(activity, "10037", "书架_txt书籍");
			// The viewer receives the sorted paths of sibling files with the same kind of ending,
			// so it can move between files.
			openTextBook(fullPath, null,
					listSiblingPaths(file, R.array.fileEndingText),
					fromExternal);
		} else if (endsWithAnyResource(fileName, R.array.fileEndingHTML)) {
			Analytics2.onEvent(activity, "10038", "书架_html书籍");
			openTextBook(fullPath, null,
					listSiblingPaths(file, R.array.fileEndingHTML),
					fromExternal);
		} else if (endsWithAnyResource(fileName, R.array.fileEndingUMD)) {// 打开umd文件
			Analytics2.onEvent(activity, "10043", "书架_umd书籍");
			Intent intent = new Intent(activity, UMDContents.class);
			intent.putExtra("absolutePath", fullPath);
			intent.putExtra("from", "FileBrowser");
			activity.startActivity(intent);
		} else if (endsWithAnyResource(fileName, R.array.fileEndingCBR)
				|| endsWithAnyResource(fileName,
						R.array.fileEndingCBZ)) {// open cbr or cbz file
			Analytics2.onEvent(activity, "10039", "书架_cbr和cbz书籍");
			Intent intent = new Intent(activity, ComicActivity.class);
			intent.setData(Uri.fromFile(new File(fullPath)));
			activity.startActivity(intent);
		} else if (isChmFileName(fileName)) {
			Analytics2.onEvent(activity, "10040", "书架_chm书籍");
			openChmBook(fullPath, null, fromExternal);
		} else if (isEpubFileName(fileName)) {
			Analytics2.onEvent(activity, "10041", "书架_epub书籍");
			openEpubBook(fullPath, null, fromExternal, filename);
		} else if (BookOnlineStarter.isNdlFile(fileName)) {
			Analytics2.onEvent(activity, "10042", "书架_书城书籍");
			openNdlBook(fullPath, fromExternal);
		} else if (isPdfFileName(fileName)) {
			Analytics2.onEvent(activity, "10044", "书架_pdf书籍");
			openPdfBook(fullPath);
		}

		// Runs after every branch except the archive early returns, which handle this themselves.
		if (fromExternal) {
			BookShelfUtils.removeBook(file.getAbsolutePath());
		}
		lastOpenedFile = null;
	}

	public void openNdlBook(String fullPath, boolean fromExternal) {
		String uriString;
		// The book's BookInfo.xml is extracted with GBK names into a fixed temp path, parsed, and
		// its readUrl is turned into an action URL and run.
		String xmlPath = StoragePaths.getFullPath("/temp/BookInfo.xml");
		File temp = new File(xmlPath);
		// Creates the parent folder so the native unzip has somewhere to write.
		if (!temp.exists()) {
			File dir = temp.getParentFile();
			dir.mkdirs();
		}
		try {
			// When UnZip returns false nothing else happens and no message is shown. The temp file
			// is deleted only on the two failure paths below.
			if (ZipJNIInterface.UnZip(fullPath, "BookInfo.xml", xmlPath, "GBK")) {
				Document document = XmlUtil.parse(temp);
				if (document == null) {
					ToastUtils.postShortResToast(R.string.ndl_error);
					temp.delete();
					return;
				}
				uriString = XmlUtil.getChildText(document.getDocumentElement(),
						"readUrl");
				if (TextUtils.isEmpty(uriString)) {
					ToastUtils.postShortResToast(R.string.ndl_error);
					temp.delete();
					return;
				}
				uriString = BookOnlineStarter.toActionUrl(uriString);
				NdActionHandler.from(activity)
						.execute(uriString, false);
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public File[] listFilesInRange(File parent, String actions, int sIndex, int eIndex, FileListCallback handler) {
		// The index range and actions string are passed unchanged to RangeFileFilter; listing and
		// callbacks are left to FileListHelper.
		return FileListHelper.listRange(parent, new RangeFileFilter(sIndex, eIndex, actions), handler);
	}

	public File[] listFilesInRangeAlt(File parent, String actions, int sIndex, int eIndex, FileListCallback handler) {
		// Same as listFilesInRange, but with AltRangeFileFilter.
		return FileListHelper.listRange(parent, new AltRangeFileFilter(sIndex, eIndex, actions), handler);
	}

	public void releaseSortCache() {
		// Releases only FileListHelper's state; cachedSorter in this class is not touched.
		FileListHelper.release();
	}

	/**
	 * The match is case-sensitive. An empty array gives false, and a null actual throws on the
	 * first element.
	 */
	public boolean endsWithAnyOf(String actual, String[] expectArr) {
		for (String expect : expectArr) {
			if (actual.endsWith(expect)) {
				return true;
			}
		}

		return false;
	}

	public FileFilter  getFileFilter (int filterIndex) {
		// Index 0 or below returns null. An index at or past the array length throws
		// ArrayIndexOutOfBoundsException.
		FileFilter  result = filterIndex > 0 ? fileFilters[filterIndex] : null;
		return result;
	}

	/**
	 * Lists the files in the file's parent folder whose names match the suffix resource, including
	 * the file itself. They are sorted by the current sort mode and returned as absolute paths. No
	 * matches gives an empty list, not null.
	 */
	public ArrayList<String> listSiblingPaths(final File file, final int suffixRes) {
		File directory = file.getParentFile();
		File[] siblings = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return endsWithAnyResource(pathname.getName(), suffixRes);
			}
		});
		ArrayList<String> result = null;
		if (siblings == null || siblings.length <= 0) {
			result = new ArrayList<String>(0);
		} else {
			int index, count = siblings.length;
			result = new ArrayList<String>(count);
			FileSorter merge = null;
			try {
				// The cache is cleared after release, as in sortFilesAndDirectories. If the sort
				// throws, listFiles order is kept.
				merge = createSorter(directory.getAbsolutePath(), settings.getSortMode());
				Arrays.sort(siblings, merge);
			} catch (Exception ex) {
				Logger.d(ex);
			} finally {
				if (merge != null) {
					merge.release();
					if (merge == cachedSorter) {
						cachedSorter = null;
					}
				}
			}
			for (index = 0; index < siblings.length; index++) {
				result.add(siblings[index].getAbsolutePath());
			}
		}

		return result;
	}

	public File[] listFilesByFilter(File directory, int filterIndex, boolean includeDir) {
		// Index 0 passes a null filter to FileListHelper, because getFileFilter maps it to null.
		FileFilter fileFilter = getFileFilter (filterIndex);
		return FileListHelper.listFiles(directory, fileFilter, includeDir);
	}

	public File[] listFilesBySuffix(File directory, String suffix, boolean includeDir) {
		return FileListHelper.listFiles(directory, new SuffixFileFilter(suffix), includeDir);
	}

	/**
	 * handleNull is not passed on, and the include-folders flag is fixed to true.
	 */
	public File[] listFilesWithExclusions(File directory, String suffix, boolean handleNull, String[] excludeSet) {
		return FileListHelper.listFilesExcluding(
				directory,
				new SuffixFileFilter(suffix), true,
				excludeSet);
	}
}
