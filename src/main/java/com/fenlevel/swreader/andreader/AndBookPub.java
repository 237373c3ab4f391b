/*
 * Fetches book details from the remote API, stores a fetched book as a local shelf row, and
 * requests chapter access through either a signed paid call or a free call. getBookInfo yields the
 * Book that addToShelf maps into an E_BOOK row, reusing the cover cached at the getPicFileName
 * path. payChapter updates the shared user balance when the server reports a paid chapter.
 */
package com.fenlevel.swreader.andreader;

import com.alipay.android.appDemo4.Rsa;
import com.google.gson.Gson;
import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.date;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.pojo.Book;
import com.fenlevel.swreader.pojo.BookDetail;
import com.fenlevel.swreader.pojo.ChapterPay;
import com.fenlevel.swreader.pojo.E_BOOK;

import android.database.DatabaseUtils;

import java.io.File;
import java.net.URLEncoder;

public class AndBookPub {

	/**
	 * Cover paths depend only on the remote book id, e.g. id 42 gives
	 * .../tmppic/and_book_42_pic.jia, so every screen showing that book shares one cached file.
	 */
	public static String getPicFileName(String book_id) {
		return "/sdcard/fenlevel/andreader/tmppic/and_book_" + book_id + "_pic.jia";
	}
	
	public static String getBigPicFileName(String book_id) {
		return "/sdcard/fenlevel/andreader/tmppic/and_book_" + book_id + "_bigpic.jia";
	}

	/**
	 * Returns null when the call throws, the JSON does not parse, or the response code is not 0.
	 */
	public static Book getBookInfo(String book_id) {
		Book book = null;
		try {
			String sRet = CallApi.callApiByPost(1,
					"bookdetail", "book_id=" + book_id);
			Gson gson = new Gson();
			BookDetail bookdetail = gson.fromJson(sRet, BookDetail.class);
			if (bookdetail != null && bookdetail.getCode() == 0) {
				book = bookdetail.getResult();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return book;
	}
	
	/**
	 * Returns the code of an existing row whose DOWNURL is this book id and IF_CHAPTER is '8',
	 * otherwise inserts a row and returns its newly allocated code; a null book gives an empty
	 * string.
	 */
	public static String addToShelf(Book book){
		String sRet="";
		if(book!=null){
			sRet=MyApplication.myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where DOWNURL="+DatabaseUtils.sqlEscapeString(String.valueOf(book.getId()))+" and IF_CHAPTER='8'");
			// A lookup result that ss maps to a single space means the book is not on the shelf
			// yet.
			if(wwpublic.ss(sRet).equalsIgnoreCase(" ")){
				E_BOOK bookRt=new E_BOOK(MyApplication.myApp);
				bookRt.getNextBookCode("BOOK");
				sRet=bookRt.getBOOK_CODE();
				bookRt.setBOOK_NAME(book.getName());
				bookRt.setAUTHOR(book.getAuthor());
				if("1".equalsIgnoreCase(book.getBooksts()))
					bookRt.setBOOK_STS("连载");
				else
					bookRt.setBOOK_STS("完成");
				bookRt.setBOOK_INFO(book.getIntro());
				bookRt.setDOWNURL(book.getId() + "");
				// Columns are reused: FILENAME keeps the free chapter count, READ_COUNT the total
				// chapter count, and READY1 to READY3 the latest chapter, thumbnail URL and
				// source.
				bookRt.setFILENAME(book.getFree_chapter() + "");
				bookRt.setUPDATE_DATE(book.getUpdatetime());
				bookRt.setDOWN_TIME(date.GetLocalTime());
				bookRt.setREAD_COUNT(book.getChaptercount()+"");
				bookRt.setREAD_POS("1");
				bookRt.setSTART_POS("0");
				bookRt.setEND_POS("0");
				bookRt.setSTS("A");
				bookRt.setIF_CHAPTER("8");
				bookRt.setREADY1(book.getChapter());
				bookRt.setREADY2(book.getThumb());
				bookRt.setREADY3(book.getSource());
				bookRt.insert();
				
				//delete ch content
				wwpublic.delDirAndFile(new File("/sdcard/fenlevel/andreader/book/" + bookRt.getBOOK_CODE() + "/"));
				File fileNew;
				String pic_filename=AndBookPub.getPicFileName(book.getId());
				fileNew = new File("/sdcard/fenlevel/andreader/pic/" + bookRt.getBOOK_CODE() + ".jia");
				if (fileNew.exists()) { // 文件目录存在
					fileNew.delete(); // 如果已存在，删除
				}
				File file = new File(pic_filename);
				// The cover is copied only when the temp download has content; a failed copy is
				// ignored and the row simply has no cover.
				if (file.exists() && file.length() > 0)
					try {
						wwpublic.copyFile(file, fileNew);
					} catch (Exception e) {
					}
			}
		}
		return sRet;
	}

	public static ChapterPay payChapter(String book_id,int chapter_id,boolean authupdate) {
		ChapterPay chpPay = null;
		
		try {
			String sRet;
			// The paid endpoint is used when authupdate is set or the balance is positive; with
			// authupdate false and balance 0 the request goes to chapterfree.
			boolean tp=false;
			if(authupdate)
				tp=true;
			else{
				if(MyApplication.myApp.user!=null && MyApplication.myApp.user.getAccu()>0)
					tp=true;
			}
			if (tp){
				String sSig = "";
				// Book id and chapter id are joined by an underscore, e.g. book 12 chapter 5 signs
				// "12_5", and the signature is URL-encoded to travel as a request parameter.
				String sOri = book_id+"_" + chapter_id;
				String credential="";
				
				credential="YOUR_RSA_PRIVATE_KEY";
				sSig = Rsa.sign(sOri,credential);
				sSig=java.net.URLEncoder.encode(sSig);
				sRet = CallApi.callApiByPost(2,
						"chapterpay", "book_id="+book_id+"&chapter_id="+ chapter_id,sSig);
			} else
				sRet = CallApi.callApiByPost(3,
						"chapterfree", "book_id="+book_id+"&chapter_id=" + chapter_id);
			
			Gson gson = new Gson();
			chpPay = gson.fromJson(sRet, ChapterPay.class);
			// Only paid value 2 updates the in-memory balance and stores it under APP_LOGIN_ACCU.
			if(chpPay!=null && chpPay.getPaid()==2){
				MyApplication.myApp.user.setAccu(chpPay.getBalance());
				PC_SYS_CONFIG.setConfValue(MyApplication.myApp,"APP_LOGIN_ACCU",MyApplication.myApp.user.getAccu() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chpPay;
	}
}
