/*
 * Holds one page of search results, parsed by Gson from the search.m endpoint, with a success
 * flag, error text, total count and the page's Cover items.
 */
package com.fenlevel.swreader.easou.pojo;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

public class EasouCatBookList{
	boolean success = false;
	String errorlog;
	int total;
	List<Cover> items;
	
	/**
	 * Requests page pageId at 20 items per page, with word URL-encoded as UTF-8. Returns null when
	 * the call or the parse throws, or when the body is empty and Gson yields null.
	 */
	public static EasouCatBookList getCatBookList(String type, String word, int pageId){
		EasouCatBookList chapterList = null;
		try {
			String result = CallEasouApi.callApi("search.m", "type="+type+"&word="+URLEncoder.encode(word, "UTF-8")+"&pageId="+pageId+"&count=20");
			Gson gson = new Gson();
			chapterList = gson.fromJson(result, EasouCatBookList.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapterList;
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
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Cover> getItems() {
		return items;
	}
	public void setItems(List<Cover> items) {
		this.items = items;
	}
}
