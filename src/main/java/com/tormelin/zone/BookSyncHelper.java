/*
 * Refreshes the stored chapter-update records of bookshelf books from a server on a background
 * thread. syncBookshelf collects the ids of unzipped, finished and imported books from the
 * bookmark store into a map and two id strings. It reads the stored records for those ids with
 * queryLocalBooks and posts the id list with fetchRemoteChapters. It then hands both lists and the
 * map to mergeChapterUpdates, which writes records through saveBookRecord. The map supplies book
 * names and hrefs during the merge, and the callback runs on the worker thread after the merge
 * returns.
 */
package com.tormelin.zone;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookread.history.BookHistoryRecord;
import com.tormelin.bookread.online.BookOnlineStarter;
import com.tormelin.bookshelf.BookShelfUtils;
import com.tormelin.changdulib.util.LoadResUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlUtils;
import com.tormelin.database.BookRecordDao;
import com.tormelin.database.BookmarkDao;
import com.tormelin.database.BookshelfManager;
import com.tormelin.download.DownloadClient2;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadRequest;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.request.RequestBodyHelper;
import com.tormelin.util.AppHelper;
import com.tormelin.util.NumberParser;
import com.tormelin.zone.style.StyleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class BookSyncHelper {

	/**
	 * Invoked on the worker thread started by syncBookshelf, not on the UI thread.
	 */
	public interface SyncCallback {
		void onCallback();
	}
	
	/**
	 * Chapter state of one book, used for stored records, server results and the name lookup map;
	 * which fields are filled depends on the constructor, and fields a constructor skips keep
	 * null, 0 or false.
	 */
	class BookChapterInfo {
		
		public String bookId = null;
		/**
		 * Server entries hold seconds since the epoch; stored entries take the value of column 4
		 * of the record query as it is.
		 */
		public long updateTime = 0;
		public String lastChapterName = null;
		public boolean isFull = false;
		public String bookName = null;
		public String href = null;
		/**
		 * For server entries this is the server's chapter count; for entries built by
		 * queryLocalBooks it is total minus unread, the chapters already seen.
		 */
		public int chapterCount = 0;
		
		public BookChapterInfo(String id, long ut, String last, boolean isf, String name, String href, int count) {
			bookId = id;
			updateTime = ut;
			lastChapterName = last;
			isFull = isf;
			bookName = name;
			this.href = href;
			chapterCount = count;			
		}
		
		public BookChapterInfo(String id, long ut, String last, boolean isf, int count) {
			bookId = id;
			updateTime = ut;
			lastChapterName = last;
			isFull = isf;
			chapterCount = count;			
		}
		
		public BookChapterInfo(String id, long ut, String last, boolean isf, String name, String href) {
			bookId = id;
			updateTime = ut;
			lastChapterName = last;
			isFull = isf;
			bookName = name;
			this.href  = href;
		}
	}
	
	/**
	 * Orders entries by bookId with plain string comparison, which the merge loop needs so it can
	 * walk both sorted lists in step.
	 */
	class BookIdComparator implements Comparator<BookSyncHelper.BookChapterInfo> {

		@Override
		public int compare(BookChapterInfo t1, BookChapterInfo t2) {
			return t1.bookId.compareTo(t2.bookId);
		}
		
	}
	
	/**
	 * Stores one history record through the record DAO; an empty id writes nothing, and a failed
	 * save is only logged so the merge loop carries on.
	 */
	private void saveBookRecord(String bookName, String bookId, String href,boolean isBookFull, int bookChapterCount, int unreadChapterNumber, long updateTime, String lastChapterName)
	{
		if (TextUtils.isEmpty(bookId))
			return;
		BookHistoryRecord bookDownRecord = new BookHistoryRecord(null, bookId, bookName, 
				5, updateTime, href, isBookFull, bookChapterCount, unreadChapterNumber, lastChapterName);
		
		BookRecordDao bookDao = BookshelfManager.getBookRecordDao();
		try {
			bookDao.saveRecord(bookDownRecord);			
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * With no stored records, every server entry is saved with zero unread. Otherwise both lists
	 * are sorted by id and walked like a merge join: smaller stored ids are skipped, equal ids are
	 * saved only when the server time is later, and server ids with no stored record are saved
	 * only when localBooks knows the book.
	 */
	private void mergeChapterUpdates(HashMap<String, BookChapterInfo> localBooks, ArrayList<BookChapterInfo> remoteList, ArrayList<BookChapterInfo> localList)
	{
		if (remoteList == null || remoteList.size() <= 0)
			return;
		// In the unmatched cases, a server update time at or after this threshold marks the saved
		// record as full; a matched book with a newer server time is always saved as full.
		long now = BookOnlineStarter.getUpdateTimeThreshold();
		if (localList == null || localList.size() <= 0) {
			BookChapterInfo tmp = null;
			for (int i = 0; i < remoteList.size(); ++i) {
				BookChapterInfo remoteInfo = remoteList.get(i);
				// Name and href come from localBooks when it has the id, else both are empty
				// strings; the record is saved either way.
				tmp = localBooks == null ? null : localBooks.get(remoteInfo.bookId);
				String bookName = tmp == null ? "" : tmp.bookName;
				String href =  "";
				if (tmp != null) {
					href = tmp.href;
				}
				long updateTime = remoteInfo.updateTime;
				boolean isFull = updateTime >= now ? true : false;
				saveBookRecord(bookName,remoteInfo.bookId, href, isFull, remoteInfo.chapterCount, 0, remoteInfo.updateTime, remoteInfo.lastChapterName);
			}
			return;
		}
		Comparator<BookChapterInfo> cmp = new BookIdComparator();
		//模拟merge
		Collections.sort(localList, cmp);
		Collections.sort(remoteList, cmp);
		
		BookChapterInfo remoteItem = null;
		BookChapterInfo localItem = null;
		int remoteIndex = 0;
		int localIndex = 0;
		int remoteCount = remoteList.size();
		int localCount = localList.size();
		int  compareResult = 0;
		// Each pass handles one server item. remoteIndex advances at the bottom except when a
		// smaller stored id is skipped. Example: stored [a,c] and server [b,c]: a is skipped, then
		// b meets c and is handled as unmatched, then c meets c and is compared by time.
		while (remoteIndex < remoteCount) {
			remoteItem = remoteList.get(remoteIndex);
			if (localIndex < localCount) {
				localItem = localList.get(localIndex);				
				compareResult = localItem.bookId.compareTo(remoteItem.bookId);
				if (compareResult < 0) {
					//远端数据中没有该本地记录，跳过
					++localIndex;
					continue;
				}
				// Matching ids write a record only when the server time is strictly later, so
				// equal or older times write nothing; the stored index advances in both cases.
				if (compareResult == 0) {
					//在此做比较
					if (localItem.updateTime < remoteItem.updateTime) {
						// Example: 120 remote chapters with 100 chapters seen locally give 20 unread.
						int unreadCount = remoteItem.chapterCount - localItem.chapterCount;
						if (AppConfig.flagUnused) {
							Logger.debug("=======================compare=0======bookid = " + localItem.bookId);
						}
						saveBookRecord(localItem.bookName, localItem.bookId, localItem.href, true, remoteItem.chapterCount, unreadCount, remoteItem.updateTime, remoteItem.lastChapterName);
					}
					
					++localIndex;
				}
				// The stored id is larger, so no stored record exists for this server id; a record
				// is saved only if localBooks has the book, since name and href come from there.
				if (compareResult > 0) {
					//本地记录中没有该书，按远端数据保存
					BookChapterInfo tmp = localBooks.get(remoteItem.bookId);
					if (tmp != null) {
						boolean isFull = remoteItem.updateTime >= now ? true : false;
						if (AppConfig.flagUnused) {
							Logger.debug("=======================compare>0======bookid = " + tmp.bookId);
						}
						saveBookRecord(tmp.bookName, tmp.bookId, tmp.href, isFull, remoteItem.chapterCount, 0, remoteItem.updateTime, remoteItem.lastChapterName);
					}
				}
			}
			else {//本地记录已遍历完，处理剩下的远端数据
				// Stored records are exhausted, so each remaining server item gets the same
				// handling as the unmatched case above.
				BookChapterInfo tmp = localBooks.get(remoteItem.bookId);
				if (tmp != null) {
					if (AppConfig.flagUnused) {
						Logger.debug("=============================bookid = " + tmp.bookId);
					}
					long updateTime = remoteItem.updateTime;
					boolean isFull = updateTime >= now ? true : false;
					saveBookRecord(tmp.bookName,tmp.bookId, tmp.href, isFull, remoteItem.chapterCount, 0, remoteItem.updateTime, remoteItem.lastChapterName);
				}
			}
			
			++remoteIndex;
		}
		
	}
	/**
	 * Posts the comma-separated ids to the book-update address and converts the parsed reply into
	 * entries. Returns null for empty ids, an empty address, an empty reply, a result state other
	 * than 10000 or an empty info list.
	 */
	private ArrayList<BookChapterInfo> fetchRemoteChapters(String bookIds)
	{
		if (TextUtils.isEmpty(bookIds))
			return null;
		ArrayList<BookChapterInfo> remoteRes = null;
		final String location = StyleUtils.getBookUpdateUrl();
		if (TextUtils.isEmpty(location))
			return null;
		byte[] res = null;
		byte[] params = null;
		try {
			// If building the body throws, the request is still sent, but without a body or the
			// extra headers.
			params = RequestBodyHelper.buildBody(
					new RequestBodyHelper.RequestParam("bookids", LoadResUtil.encode(bookIds, "UTF-8")));
		} catch (Exception e) {
			Logger.debug(e);
		}
		DownloadClient2 client = DownloadManager.createClient(DownloadRequest.RequestMethod.post);
		if (params != null) {
			client.recycleBuffer(params);
			client.setHeaders(RequestBodyHelper.getHeaders());
		}
		
		res = client.downloadBytes(UrlUtils.formatUrl(location), -1);
		if(res != null && res.length > 0){
			ProtocolData.Response_1013 remoteData = ProtocolData.getInstance().new Response_1013(res);
			if (remoteData.resultState == 10000) {
				ArrayList<ProtocolData.PandaChapterInfo> infoList = remoteData.pandaChapterInfoList;
				if (infoList == null || infoList.isEmpty())
					return null;
				remoteRes = new ArrayList<BookChapterInfo>(infoList.size());
				
				for (ProtocolData.PandaChapterInfo info : infoList) {
					if(info == null)
						continue;
					
					// Only a parsed value of exactly 1 counts as full.
					boolean isFull = NumberParser.parseInt(info.isFull) == 1 ? true : false;
					int chapterCount = NumberParser.parseInt(info.chapterNum);
					long utime = 0;
					try {
						String updateTime = info.lastUpdateTime;
						// A missing or malformed time leaves utime at 0; a parsed time is cut from
						// milliseconds to seconds, for example 1,500,000,000,123 ms becomes
						// 1,500,000,000.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");				
						Date date = formatter.parse(updateTime);
						utime = date.getTime() / 1000; 
					} catch (Exception e) {
						Logger.debug(e);						
					}
					
					// The five-argument constructor leaves name and href unset, so they are copied
					// in afterwards.
					BookChapterInfo tmp = new BookChapterInfo(info.bookID, utime, info.lastChapterName, isFull, chapterCount);
					tmp.href= info.href;
					tmp.bookName= info.bookName;
					remoteRes.add(tmp);	
			}
		}
	}
		
		return remoteRes;
}
	
	/**
	 * Reads stored records for a quoted, comma-separated id list by column position: 1 id, 2 name,
	 * 4 update time, 5 href, 7 total chapters, 8 unread. Returns null when the cursor is null or
	 * empty, or when any read throws. Once the DAO has been obtained, the cursor is handed back to
	 * it for closing in every case.
	 */
	private ArrayList<BookChapterInfo> queryLocalBooks(String bookIds)
	{
		BookRecordDao catalogDao= null;
		ArrayList<BookChapterInfo> res = null;
		int count = 0;
		Cursor cursor = null;
		try {
			catalogDao = BookshelfManager.getBookRecordDao();
			cursor = catalogDao.queryByBookIds(bookIds);
			if(cursor!=null)
			{
				count = cursor.getCount();
				if(count>0)
				{
					res = new ArrayList<BookChapterInfo>();
					cursor.moveToFirst();
					for(int i=0;i<count;i++)
					{
					    String id = cursor.getString(1);
					    long preUpdateTime = cursor.getLong(4);
					    String name = cursor.getString(2);
					    String href = cursor.getString(5);
					    int allCount = cursor.getInt(7);
					    int readCount = cursor.getInt(8);
					    
					    // Column 8 is the unread count, so chapterCount holds the chapters already seen.
					    // Example: 100 total chapters with 20 unread gives 80.
					    BookChapterInfo info=new BookChapterInfo(id, preUpdateTime,null,false,name, href, allCount - readCount);
					    res.add(info);
					    cursor.moveToNext();
					}
				}
			}
			
		} catch (Exception e) {
			Logger.error(e);
			res = null;
		} finally {
			if(catalogDao != null)
				catalogDao.closeCursor(cursor);
			
		}
		return res;
	}
	
	/**
	 * Starts a new thread for the whole sync and returns at once. When listenBookSuffix is set,
	 * ids from getListenBookIds are added to the request sent to the server but not to the local
	 * record query.
	 */
	public void syncBookshelf(final boolean listenBookSuffix, final SyncCallback callback) 
	{
		new Thread() {
			public void run() {
				BookmarkDao bookmarkDao = BookshelfManager.getBookmarkDao();
				Cursor bookRecordCursor = null;
				HashMap<String, BookChapterInfo> localBooks = null;
				StringBuffer bookId = null;
				StringBuffer bookIds = null;
				try {					
					Cursor unzipCursor = bookmarkDao.getUnzipBooks(null);
					Cursor finishedCursor = bookmarkDao.getFinishedBooks();
					Cursor importCursor = bookmarkDao.getImportedBooks();
					// MergeCursor presents the three result sets as one row sequence, so a single
					// counted loop covers all of them.
					Cursor[] cursors = {unzipCursor,finishedCursor,importCursor};
					bookRecordCursor = new  MergeCursor(cursors);
					int count = bookRecordCursor.getCount();
					// Two id strings grow side by side: bookId as 7,9 for the request and bookIds
					// as '7','9' for the database query.
					if (count > 0) {
						localBooks = new HashMap<String, BookSyncHelper.BookChapterInfo>();
						  bookId = new StringBuffer();
						  bookIds = new StringBuffer();
						 bookRecordCursor.moveToFirst();
						
						 // The BOOK_ID_TAG text is stripped from the id in column 11; the column
						 // 14 value is passed through extractBookName for the name and kept whole
						 // as href.
						 String id = bookRecordCursor.getString(11).replace(RealVoiceActivity.BOOK_ID_TAG, "");
						 bookId.append(id);
						 bookIds.append("'");
						 bookIds.append(id);
						 bookIds.append("'");
						 String bookName = bookRecordCursor.getString(14);
						 String fileName = AppHelper.extractBookName(bookName);
						 localBooks.put(id, new BookChapterInfo(id,0,null,false, fileName, bookName));
						 bookRecordCursor.moveToNext();
						 
						// The first row is read before this loop, so separators are written only
						// between ids.
						for (int i = 1; i < count; ++i) {
							id = bookRecordCursor.getString(11).replace(RealVoiceActivity.BOOK_ID_TAG, "");
							bookId.append(',');
							bookId.append(id);
							bookIds.append(",");
							 bookIds.append("'");
							 bookIds.append(id);
							 bookIds.append("'");
							 bookName = bookRecordCursor.getString(14);
							 fileName = AppHelper.extractBookName(bookName);
							 localBooks.put(id, new BookChapterInfo(id,0,null,false, fileName, bookName));
							 bookRecordCursor.moveToNext();
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					if (bookRecordCursor != null && !bookRecordCursor.isClosed()) {
						try {
							bookRecordCursor.close();
						} catch (Exception e) {
							Logger.error(e);
						}
					}
				}
				// Both strings stay null if there are no rows or reading failed before the first
				// row; the query and the request then return null, and the merge does nothing.
				String bookIdArg = bookId == null ? null : bookId.toString();
				String bookArgs = bookIds == null ? null : bookIds.toString();
				
				ArrayList<BookChapterInfo> localList = queryLocalBooks(bookArgs);
				if (listenBookSuffix) {
					String idSuffix = BookShelfUtils.getListenBookIds(bookArgs);
					if (TextUtils.isEmpty(idSuffix))
						idSuffix = "";
					// With no local ids, the listen-book ids alone form the request; otherwise the
					// suffix is appended, and an empty suffix leaves the list as it is.
					bookIdArg = bookIdArg == null ? BookShelfUtils.getListenBookIds(bookArgs) : bookIdArg + idSuffix;
				}
				
				ArrayList<BookChapterInfo> remoteList = fetchRemoteChapters(bookIdArg);
				mergeChapterUpdates(localBooks, remoteList, localList);
				
				if (callback != null) {
					callback.onCallback();
				}
			}	
			
		}.start();
	}
}
