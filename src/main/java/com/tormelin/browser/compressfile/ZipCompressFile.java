/*
 * Wraps a zip archive behind the CompressFile interface so callers can list entries, filter them
 * and extract single entries or the whole archive to disk. The constructor opens the archive once
 * into the zipFile field, and the instance methods read entries from it, with entry names decoded
 * as GBK. If the file starts with a three-byte header matching AppHelper.sDefaultKey, the
 * remaining bytes are DES-decrypted and written over the original file before it is opened.
 * Extraction methods pick an entry by position, exact name or case-insensitive name, resolve a
 * destination through StoragePaths and stream the bytes out. Static helpers extract the first
 * readable entry under a chosen name, build temp paths and choose which screen opens an archive.
 */
package com.tormelin.browser.compressfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.crypto.DesUtil;
import com.tormelin.changdulib.util.crypto.TextFileCodec;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.util.AppHelper;
import com.tormelin.util.filter.EntryFilter;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Implements Closeable so callers such as extractEntry can release the archive through
 * IoUtils.closeQuietly.
 */
public class ZipCompressFile extends CompressFile implements Closeable {

	/**
	 * Null when opening failed; callers should check isOpen before using methods that read entries
	 * from it.
	 */
	private ZipFile zipFile = null;

	/**
	 * Never throws: every failure is logged and leaves zipFile null.
	 */
	public ZipCompressFile(String filePath) {
		super(filePath);
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			Logger.log("ZIPCompressFile Create zip file " + filePath);
			fis = new FileInputStream(filePath);

			// Only the first three bytes are read; if the file is shorter, the unfilled slots stay
			// zero.
			byte[] b = new byte[3];
			bos = new ByteArrayOutputStream();

			int read = fis.read(b, 0, b.length);

			String fileHeader = "";

			StringBuilder stringBuilder = new StringBuilder();
			// Builds an uppercase hex string with two digits per byte, so bytes 0x0A, 0xFF, 0x00
			// give "0AFF00".
			for (int i = 0; i < b.length; i++) {
				String sInt = Integer.toHexString(b[i] & 0xFF).toUpperCase();
				// Pads single-digit hex values with a leading zero so each byte always contributes
				// exactly two characters.
				if (sInt.length() < 2)
					stringBuilder.append(0);
				stringBuilder.append(sInt);
			}
			fileHeader = stringBuilder.toString();

			// 文件头匹配时，先解密剩余内容再作为zip打开
			if (!TextUtils.isEmpty(fileHeader)
					&& fileHeader.equalsIgnoreCase(AppHelper.sDefaultKey)) {

				// The stream is already past the three header bytes, so only the payload after
				// them is buffered and decrypted.
				b = new byte[1024];
				while ((read = fis.read(b)) != -1) {
					bos.write(b, 0, read);
				}

				byte[] byteZipFile = bos.toByteArray();

				DesUtil mDESUtil = new DesUtil("YOUR_DES_KEY");
				byte[] byteZipFile2 = mDESUtil.decrypt(byteZipFile);

				// Decrypted bytes go to a sibling file with ".zip" appended, which then replaces
				// the original, so later opens see a plain zip. If the write fails, the
				// IOException reaches the outer catch and the original file is left untouched.
				String tempFile = filePath + ".zip";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(tempFile);
					fos.write(byteZipFile2);
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				} finally {
					IoUtils.closeQuietly(fos);
				}

				File fileOld = new File(filePath);
				if (fileOld.exists()) {
					fileOld.delete();
				}

				File file = new File(tempFile);
				if (file.exists()) {
					file.renameTo(fileOld);
				}
				// Both branches open the same path, which by this point holds a plain zip.
				zipFile = new ZipFile(filePath, "gbk");
			} else {
				zipFile = new ZipFile(filePath, "gbk");
			}
		} catch (Exception e) {
			// Closes a partly opened archive; the error is only logged, so callers learn of the
			// failure through isOpen.
			try {
				if (zipFile != null)
					zipFile.close();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
			Logger.logError(e);
			Logger.log("Zip Compress file is : " + sourcePath);
		} finally {
			// Closes the header stream in every case, including after decryption.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}			
		}
	}
	/**
	 * 处理zip文件名与压缩包中首个文件扩展名不同时
	 */
	public static ResultMessage extractEntry(String uri, String newDest,
			String newName, boolean keepTime) {
		// Returns -90 when uri does not end in ".zip", -9 when the entry name escapes the target
		// folder or extraction fails, 0 on success, and null if an exception is thrown.
		ResultMessage message = null;
		ZipCompressFile file = null;

		if (!uri.endsWith(".zip")) {
			message = new ResultMessage(-90);
			return message;
		}
		try {
			String dir = "";

			file = new ZipCompressFile(uri);
			// With no newDest the entry is written beside the zip, so "/a/b/book.zip" gives dir
			// "/a/b/".
			if (TextUtils.isEmpty(newDest)) {
				dir = uri.substring(0, uri.lastIndexOf(File.separator))
						+ File.separator;
			} else {
				dir = StoragePaths.resolvePath(newDest)
						+ (newDest.endsWith(File.separator) ? "" : File.separator);
			}
			String finalName = "";
			// The first readable entry supplies the extension. For example, newName "cover" with
			// entry "x.jpg" becomes "cover.jpg". A dotted name such as "v1.2" gets ".jpg" appended
			// only when keepTime is true and the name has no ".txt". With no readable entries,
			// get(0) throws and the method returns null.
			if (!TextUtils.isEmpty(newName)) {
				String tmp = file.getReadableNames().get(0);
				if (newName.indexOf(".") < 0) {
					finalName = newName;
					finalName += tmp.substring(tmp.lastIndexOf("."));
				} else {
					finalName = newName;
					if (keepTime == true && -1 == newName.indexOf(".txt")) {
						finalName += tmp.substring(tmp.lastIndexOf("."));
					}
				}
			} else {
				finalName = file.getReadableNames().get(0);
				// Rejects an entry name that resolves outside dir, such as one with "../"
				// segments.
				if (!isWithin(dir, finalName)) {
					message = new ResultMessage(-9);
					return message;
				}
			}
			String tempFilePath = dir + finalName;
			// GIF output goes beside the zip, with ".zip" in the uri replaced, and ignores dir and
			// finalName.
			if (tempFilePath.endsWith(".gif")) {
				tempFilePath = uri.replace(".zip", ".gif");
			}
			// Text files under the root download folder, except magazine paths, go through
			// extractToFile with TextFileCodec processing. Everything else is copied unchanged by
			// extractFirstEntry. Both delete the source zip on success.
			boolean hasTxt = tempFilePath.endsWith(".txt") && tempFilePath
					.indexOf(StoragePaths.getRootPath() + "/download/") != -1
					&& tempFilePath.indexOf("magazineOnline") == -1 && tempFilePath
					.indexOf("magazineAd") == -1;

			// A null or empty path from either extractor maps to -9.
			if (TextUtils.isEmpty(hasTxt ? file.extractToFile(tempFilePath,
					true) : file.extractFirstEntry(tempFilePath)))
				message = new ResultMessage(-9);
			else {
				message = new ResultMessage(0);
			}
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			// Runs on every exit, including the early returns, so the archive is always released.
			IoUtils.closeQuietly(file);
		}

		return message;
	}
	/**
	 * 获取zip解压缩的临时目录路径
	 */
	public static String getTempDir(String zipFileFullPath){
		// Mirrors the zip's relative storage path under "/temp/zip_cache", giving each archive its
		// own cache folder. Empty input yields "".
		if(TextUtils.isEmpty(zipFileFullPath)){
			Logger.log("input path is empty!");
			return "";
		}
		return StoragePaths.resolvePath("/temp/zip_cache" +
				StoragePaths.getRelativePath(zipFileFullPath));
	}
	/**
	 * 获取一个zip解压缩后所生成的临时文件的路径
	 * @param zipFileFullPath zip文件的绝对路径
	 * @param picPath zip解压缩后所对应的文件名
	 */
	public static String getTempPath(String zipFileFullPath, String picPath){
		// Joins the cache folder and picPath with "/" and resolves the result again. An empty zip
		// path gives "" for the folder, so only "/" + picPath is resolved.
		return StoragePaths.resolvePath(getTempDir(zipFileFullPath) + "/" + picPath);
	}
	/**
	 * 根据path所指定的zip文件，创建一个intent
	 * @param context 上下文
	 * @param path zip文件的完整路径
	 * @param bundle intent extras
	 * @param nFileType 文件的类型
	 */
	public static Intent createOpenIntent(Context context, String path,
			Bundle bundle, int nFileType) throws IOException {
		Intent intent = null;
		// Opens the archive with the library's default name encoding, separately from any
		// instance, only to count its entries. An IOException from opening propagates to the
		// caller.
		ZipFile zipFile = new ZipFile(path);
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		int iFiles = 0;
		while (zipEnum.hasMoreElements()) {
			iFiles++;
			entry = zipEnum.nextElement();
		}
		zipFile.close();
		// An empty archive yields a null intent.
		if (iFiles <= 0) {
			return intent;
		}
		// A single-entry archive opens directly in the text viewer, which receives only the
		// archive path. bundle must be non-null here and below.
		if (iFiles == 1) {
			intent = new Intent(context, TextViewerActivity.class);
			bundle.putString("absolutePath", path);
			entry.getName();
			intent.putExtras(bundle);
			return intent;
		}
		// Multi-entry archives open in the file browser, and "noBack" is set in the extras.
		intent = new Intent(context, FileBrowser.class);
		bundle.putString("Path", path);
		bundle.putBoolean("noBack", true);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	public void close() throws IOException {
		// Does nothing when the archive never opened.
		if (zipFile != null) {
			zipFile.close();
		}
	}

	private static boolean isWithin(String baseDir, String name)
			throws IOException {
		// Both paths are canonicalized, resolving ".." segments. Appending the separator to base
		// stops a sibling like "/temp2/x" from passing for base "/temp".
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(baseDir, name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/**
	 * Copies in 512-byte blocks. The explicit closes let a close error propagate, while the
	 * finally closes both streams on the failure path.
	 */
	private void copyStream(InputStream is, FileOutputStream fos)
			throws IOException {
		byte[] b = new byte[512];
		int read = -1;
		try {
			while ((read = is.read(b)) != -1) {
				fos.write(b, 0, read);
			}

			fos.close();
			is.close();
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(is);
		}
	}

	@Override
	public ArrayList<String> getReadableNames() {
		// Keeps the names whose ending matches the image, text, HTML, TTF or SO lists, in archive
		// order. Returns an empty list when the archive is not open and null on error.
		ArrayList<String> readable = new ArrayList<String>();
		try {
			if (zipFile != null) {
				Enumeration<ZipEntry> zipEnum = zipFile
						.getEntries();
				ZipEntry entry = null;
				while (zipEnum.hasMoreElements()) {
					entry = zipEnum.nextElement();
					String name = entry.getName();
					if (AppHelper.matchesFileEnding(name,
							R.array.fileEndingImage)
							|| AppHelper.matchesFileEnding(name,
									R.array.fileEndingText)
							|| AppHelper.matchesFileEnding(name,
									R.array.fileEndingHTML)
							|| AppHelper.matchesFileEnding(name,
									R.array.fileEndingTTF)
							|| AppHelper.matchesFileEnding(name,
									R.array.fileEndingSO)) {
						readable.add(name);

					}
				}
			}

		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}

		return readable;
	}

	/**
	 * Collects every entry in archive order and throws if the archive never opened.
	 */
	public ArrayList<ZipEntry> getEntries() throws IOException {
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();

		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();
			entries.add(entry);
		}
		return entries;
	}

	public Enumeration entries() {
		return zipFile.getEntries();
	}

	public ZipEntry getEntry(String name) {
		return zipFile.getEntry(name);
	}

	/**
	 * The returned stream belongs to the caller, who must close it.
	 */
	public InputStream openStream(ZipEntry entry) throws IOException {
		return zipFile.getInputStream(entry);
	}

	public boolean isOpen() {
		return zipFile != null;
	}

	@Override
	public ArrayList<String> getEntryNames() {
		// Returns null rather than an empty list on error, so callers can tell a failure from an
		// empty archive.
		ArrayList<String> entryNames = new ArrayList<String>();
		try {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			while (zipEnum.hasMoreElements()) {
				ZipEntry ze = zipEnum.nextElement();
				entryNames.add(ze.getName());
			}
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}
		return entryNames;
	}

	/**
	 * Keeps archive order and includes only entries for which filter.accept returns true.
	 */
	public ArrayList<ZipEntry> filterEntries(EntryFilter filter) throws IOException {
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();
			if (filter.accept(entry)) {
				entries.add(entry);
			}
		}
		return entries;
	}

	public String[] getPasswords() throws IOException {
		return null;
	}

	/**
	 * Extracts the zero-based index-th entry into temp storage and returns its path, or null on
	 * any failure.
	 */
	public String extractEntryAt(final String entryName, final int index) {
		InputStream is = null;
		FileOutputStream fos = null;
		ZipEntry entry = null;
		String tempFile = null;
		try {
			// Rejects names that canonicalize outside "/temp" before anything is read.
			if (!isWithin("/temp", entryName)) {
				return null;
			}
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			// If index exceeds the entry count, the walk stops at the last entry, so that entry is
			// extracted.
			for (int i = 0; i <= index; i++) {
				if (zipEnum.hasMoreElements()) {
					entry = zipEnum.nextElement();
				}
				if (i == index) {
					break;
				}
			}
			is = zipFile.getInputStream(entry);

			// Passes the stream's available() count as the size argument when choosing the temp
			// path.
			tempFile = StoragePaths.getPathInfo("/temp/" + entryName, is.available()).getPath();
			new File(tempFile).getParentFile().mkdirs();
			
			fos = new FileOutputStream(tempFile);
			byte b[] = new byte[1024];
			int len = -1;
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			fos.flush();
			return tempFile;
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(fos);
		}
	}

	/**
	 * Copies the first entry in archive order to filePath and returns that path, or null on any
	 * exception.
	 */
	public String extractFirstEntry(final String filePath) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			ZipEntry entry = zipEnum.nextElement();
			is = zipFile.getInputStream(entry);
			File f = new File(filePath);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(filePath);
			byte b[] = new byte[1024];
			int len = -1;
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}
			// 删除zip文件
			f = new File(sourcePath);
			// Deletes the source archive on disk after the copy; the instance still needs close
			// afterwards.
			if (f.exists()) {
				f.delete();
			}
			return filePath;
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Works like extractFirstEntry, but when bDeleteOld is true it prepares filePath with
	 * TextFileCodec and passes every block to TextFileCodec.process before writing it.
	 */
	public String extractToFile(final String filePath,
			final boolean bDeleteOld) {
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			ZipEntry entry = zipEnum.nextElement();

			is = zipFile.getInputStream(entry);

			File f = new File(filePath);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
			}

			if (bDeleteOld) {
				TextFileCodec.prepare(filePath);
			}
			fos = new FileOutputStream(filePath);
			byte b[] = new byte[1024];
			int len = -1;
			// Offset of the current block within the entry; blocks of 1024, 1024 and 300 bytes get
			// start indexes 0, 1024 and 2048.
			int iStartIndex = 0;
			while ((len = is.read(b)) != -1) {
				if (bDeleteOld) {
					TextFileCodec.process(entry.getSize(), b,
							0, len, iStartIndex);
				}
				iStartIndex += len;
				fos.write(b, 0, len);
			}
			fos.flush();
			// 删除zip文件
			f = new File(sourcePath);
			if (f.exists()) {
				f.delete();
			}
			return filePath;
		} catch (Exception e) {
			Logger.logError(e);
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(is);
		}
		return null;
	}

	public void extractIndexTo(String entryName, String tempName, int index)
			throws IOException {
		// Uses the same zero-based index walk as extractEntryAt but writes straight to tempName.
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		InputStream zipIs = null;
		for (int i = 0; i <= index; i++) {
			if (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
			}

			if (i == index) {
				zipIs = zipFile.getInputStream(entry);
				break;
			}
		}
		if (zipIs == null) {
			return;
		}

		// tempName must contain '/', otherwise substring throws.
		String path = tempName.substring(0, tempName.lastIndexOf('/'));
		File f = new File(path);
		f.mkdirs();

		copyStream(zipIs, new FileOutputStream(tempName));
	}

	/**
	 * Copies the first entry whose name equals tempName ignoring case to wb, and returns false if
	 * none matches. wb must contain '/'.
	 */
	public boolean extractIgnoreCase(String tempName, String wb) throws IOException {
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		boolean bFound = false;
		InputStream zipIs = null;
		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();

			if (entry.getName().toLowerCase()
					.equals(tempName.toLowerCase())) {
				bFound = true;
				zipIs = zipFile.getInputStream(entry);
				break;
			}
		}
		if (!bFound) {
			return false;
		}

		String path = wb.substring(0, wb.lastIndexOf('/'));
		File f = new File(path);
		f.mkdirs();

		copyStream(zipIs, new FileOutputStream(wb));

		return true;
	}

	public void extractNamedTo(String tempName, String wb) throws IOException {
		// Rejects a destination that canonicalizes outside "/temp". The actual file is resolved
		// through getPathInfo under "/temp/".
		if (!isWithin("/temp", wb)) {
			return;
		}
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		boolean bFound = false;
		InputStream zipIs = null;
		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();

			if (entry.getName().toLowerCase()
					.equals(tempName.toLowerCase())) {
				bFound = true;
				zipIs = zipFile.getInputStream(entry);
				break;
			}
		}
		// A missing entry returns silently, with no error reported.
		if (!bFound) {
			return;
		}

		String tempFile = StoragePaths.getPathInfo("/temp/" + wb, zipIs.available()).getPath();
		
		String path = tempFile.substring(0, tempFile.lastIndexOf('/'));
		File f = new File(path);
		f.mkdirs();

		copyStream(zipIs, new FileOutputStream(tempFile));

		return;
	}

	public void extractIndexToTemp(String entryName, String tempName, int index)
			throws IOException {
		// Returns early for destinations outside "/temp".
		if (!isWithin("/temp", tempName)) {
			return;
		}
		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;
		InputStream zipIs = null;
		for (int i = 0; i <= index; i++) {
			if (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
			}

			if (i == index) {
				zipIs = zipFile.getInputStream(entry);
				break;
			}
		}
		// zipIs stays null only when index is negative, because the loop body never runs; for
		// example, index -1 writes nothing.
		if (zipIs == null) {
			return;
		}

		String tempFile = StoragePaths.getPathInfo("/temp/" + tempName, zipIs.available()).getPath();

		String path = tempFile.substring(0, tempFile.lastIndexOf('/'));
		File f = new File(path);
		f.mkdirs();

		copyStream(zipIs, new FileOutputStream(tempFile));
	}

	/**
	 * 直接把zip里面的文件转移出来
	 * 
	 * @param aFilter
	 *            通过过滤器转移
	 * @param destFolder
	 *            转移到
	 * @throws IOException
	 */
	public void extractFilteredTo(EntryFilter aFilter, String destFolder)
			throws IOException {

		// An empty destFolder does nothing. A null filter accepts every entry.
		if (TextUtils.isEmpty(destFolder)) {
			return;
		}

		Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
		ZipEntry entry = null;

		while (zipEnum.hasMoreElements()) {
			entry = zipEnum.nextElement();
			if (aFilter == null || (aFilter != null && aFilter.accept(entry))) {
				String name = entry.getName();

				// Skips entries whose names would land outside destFolder instead of failing the
				// whole extraction.
				if (!isWithin(destFolder, name)) {
					continue;
				}

				String destFilePath = destFolder + File.separator + name;

				File file = new File(destFilePath);

				// Directory entries only create folders. File entries get their parent folders
				// first, then their bytes.
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					InputStream zipIs = null;
					zipIs = zipFile.getInputStream(entry);

					copyStream(zipIs, new FileOutputStream(destFolder + "/"
							+ name));
				}
			}
		}
	}

	public void extractAllTo(String dir) throws IOException {
		// Extracts every entry without restoring modification times.
		extractAllWithTime(dir, false);
	}

	/**
	 * 解压全部条目，可选保留条目的修改时间
	 * 
	 * @param dir 解压到的目录
	 * @param isKeepTime 是否保留修改时间
	 * @throws IOException
	 */
	public void extractAllWithTime(String dir, boolean isKeepTime)
			throws IOException {
		// An empty dir does nothing. Entries that would resolve outside dir are skipped.
		if (!TextUtils.isEmpty(dir)) {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			ZipEntry entry = null;
			while (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
				String name = entry.getName();

				if (!isWithin(dir, name)) {
					continue;
				}

				// Each entry's path is resolved through getPathInfo with the entry's declared
				// size.
				String desDir = StoragePaths.getPathInfo(dir + File.separator + name, entry.getSize()).getPath();
				File file = new File(desDir);

				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}

					InputStream zipIs = null;
					zipIs = zipFile.getInputStream(entry);

					copyStream(zipIs, new FileOutputStream(file));

				}

				// Timestamps are applied to directory entries as well as files.
				if (isKeepTime) {
					file.setLastModified(entry.getTime());
				}
			}
		}
	}

	@Override
	public synchronized String extractTo(String tempName, boolean bCheckExists) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			ZipEntry entry = null;
			while (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
				if (entry.getName() != null
						&& entry.getName().equals(tempName)) {
					break;
				}
			}
			if (!isWithin("/temp", tempName)) {
				return null;
			}
			// If the loop ends without a match, entry holds the last entry, so its name is checked
			// again here.
			if (entry == null || !tempName.equals(entry.getName())) {
				return null;
			}
			is = zipFile.getInputStream(entry);

			String tempFile = StoragePaths.getWritablePath("/temp/" + tempName, is.available());

			File f = new File(tempFile);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
			} else {
				// When the file already exists, false returns it unchanged and true rewrites it
				// from the archive.
				if (!bCheckExists) {
					return tempFile;
				}
			}
			fos = new FileOutputStream(tempFile);
			byte b[] = new byte[1024];
			int len = -1;
			while ((len = is.read(b)) != -1) {
				fos.write(b, 0, len);
			}

			return tempFile;
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(is);
		}
	}

	@Override
	public ArrayList<String> getImageNames() {
		ArrayList<String> imageNames = new ArrayList<String>();

		try {
			Enumeration<ZipEntry> zipEnum = zipFile.getEntries();
			ZipEntry entry = null;
			while (zipEnum.hasMoreElements()) {
				entry = zipEnum.nextElement();
				String name = entry.getName();

				if (AppHelper.matchesFileEnding(name,
						R.array.fileEndingImage)) {
					imageNames.add(name);
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
			return null;
		}

		return imageNames;
	}
}
