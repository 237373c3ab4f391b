/*
 * Fetches one chapter's text from the remote API and holds it as a Gson-mapped object.
 * getChapterContent tries the chapter.m endpoint first and falls back to getChapterContent2. The
 * fallback reads the chapter name from the local E_CHAPTER table and posts a batch_chapter.m form
 * request. A successful result has its content rewritten before it is returned; null means the
 * fallback produced nothing.
 */
package com.fenlevel.swreader.easou.pojo;

import com.google.gson.Gson;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.pojo.E_BOOK;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EasouChapterContent {
	/**
	 * Read from the response JSON; it stays false when the field is absent, and that is what
	 * triggers the fallback.
	 */
	boolean success = false;
	String errorlog;
	int sort;  //章节序号
	String chapterName;  //章节名
	String srcurl;
	String ctype; //类型
	String name;  //书名
	int nid = 0;  //书的id
	int gid = 0;
	String content;  //正文
	
	/**
	 * bookid is used only by the fallback route; nid and sort go into the chapter.m query.
	 */
	public static EasouChapterContent getChapterContent(String bookid, int nid, int sort){
		EasouChapterContent chapterContent = null;
		try {
			String result = CallEasouApi.callApi("chapter.m", "nid="+nid+"&sort="+sort);
			Gson gson = new Gson();
			chapterContent = gson.fromJson(result, EasouChapterContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result or success=false from the first endpoint sends the same arguments to the
		// second route.
		if(chapterContent==null || !chapterContent.isSuccess()){
			chapterContent = getChapterContent2(bookid, nid, sort);
		}
		if(chapterContent!=null && chapterContent.isSuccess()){
			// Content whose ss(...) length is one character or less is replaced by a fixed
			// no-content notice; anything longer gets a fixed notice line put in front of it.
			if(wwpublic.ss(chapterContent.getContent()).length()<=1)
				chapterContent.setContent("本章无内容");
			else{
				chapterContent.setContent("（该网页已经技术转码）\n" + chapterContent.getContent());
			}
		}
		return chapterContent;
		
	}
	
	
	/**
	 * Fallback route: returns the first item of the batch_chapter.m response, or null if the
	 * request, the parse or the item lookup fails.
	 */
	public static EasouChapterContent getChapterContent2(String bookid, int nid, int sort){		
		String sRet = "";
		InputStream ret = null;
		HttpClient httpclient = null;
		try {			 
			// Loads the book row whose BOOK_CODE equals bookid; its DOWNURL value is sent as gid
			// below.
			E_BOOK ebook = new E_BOOK(MyApplication.myApp, "BOOK_CODE='"+bookid+"'");
			String ss = MyApplication.myApp.dbAdapter.queryOneReturn("select CHAPTER_NAME from E_CHAPTER where BOOK_CODE='"+bookid+"' and CHAPTER_NUM="+sort);
			// When the chapter-name lookup yields the single-space value,
			// EasouChapterList.getChapterList is called for this book and sort, and then the name
			// is queried again. The form always carries the second query's result.
			if(wwpublic.ss(ss).equalsIgnoreCase(" ")){
				EasouChapterList.getChapterList(ebook, sort, 1);
			}
			String chpName = MyApplication.myApp.dbAdapter.queryOneReturn("select CHAPTER_NAME from E_CHAPTER where BOOK_CODE='"+bookid+"' and CHAPTER_NUM="+sort);
			String urlStr = "http://api.easou.com/api/bookapp/batch_chapter.m?a=1&cid=eef_easou_book&version=002&os=android&udid=YOUR_UDID&appverion=1006";
			HttpPost httpRequest = new HttpPost(urlStr);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
            // sequence repeats sort, and gsort is fixed at 0.
            params.add(new BasicNameValuePair("gid", ebook.getDOWNURL() + ""));
            params.add(new BasicNameValuePair("nid", nid + ""));
            params.add(new BasicNameValuePair("sort", sort + ""));
            params.add(new BasicNameValuePair("gsort", "0"));
            params.add(new BasicNameValuePair("sequence", sort + ""));
            params.add(new BasicNameValuePair("chapter_name", chpName));
            
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			httpRequest.addHeader("Accept-Encoding", "gzip");
			httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);

			// As in CallEasouApi, a non-200 status leaves ret null, the reader throws and sRet
			// stays empty.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream in = httpResponse.getEntity().getContent();
				Header contentEncoding = httpResponse
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					GZIPInputStream gzin = new GZIPInputStream(in);
					ret = gzin;
				} else {
					ret = in;
				}
			}

			InputStreamReader inputReader = new InputStreamReader(ret, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputReader);
			String lineTmp = null;
			StringBuffer lineBuff = new StringBuffer();
			while ((lineTmp = bufReader.readLine()) != null)
				lineBuff.append(lineTmp).append("\n");
			sRet = lineBuff.toString();
			bufReader.close();
			inputReader.close();
			ret.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		EasouChapterContent chapterContent = null;
		try {
			Gson gson = new Gson();
			// An empty sRet parses to null, and an empty items list makes get(0) throw; both end
			// in the catch and a null return.
			EasouChapterContentList chapterContentList = gson.fromJson(sRet, EasouChapterContentList.class);
			chapterContent = chapterContentList.items.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapterContent;
		
	}
	
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getErrorlog() {
		return errorlog;
	}
	public void setErrorlog(String errorlog) {
		this.errorlog = errorlog;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getSrcurl() {
		return srcurl;
	}
	public void setSrcurl(String srcurl) {
		this.srcurl = srcurl;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNid() {
		return nid;
	}
	public void setNid(int nid) {
		this.nid = nid;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
