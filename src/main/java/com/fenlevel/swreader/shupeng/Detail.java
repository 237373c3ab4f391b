/*
 * Fetches one book's details by id from the remote API, parses the JSON reply into a status and a
 * Book, and adds links of unknown format by scanning the raw text. getBookDetail returns null when
 * the status code is not 0 or when anything throws.
 */
package com.fenlevel.swreader.shupeng;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

//书籍详情的Detail封装类
public class Detail {
	Status status;
    Book result;

    public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}
	public Book getResult() {
		return result;
	}
	public void setResult(Book result) {
		this.result = result;
	}
	public static Book getBookDetail(String id) {   
		return getBookDetail(id, CallShupeng.SHUPENG_TOKEN);
	}
	//取得单本小说的具体信息,参数id为小说的编号
    public static Book getBookDetail(String id, String token) {   
    	Book book = null;
    	try{
    		String sHttp = "book?id=" + id;
    	    String result = CallShupeng.callShupengApi(sHttp, token);
    	    result = CallShupeng.UnicodeToString(result);
    	    Gson gson  = new Gson();
    	    Detail detail = gson.fromJson(result, Detail.class);
    	    // Only a zero status counts as success; a links holder is created if the reply had
    	    // none so the unknown-format list can be set.
    	    if (detail.getStatus().getCode() == 0) {
    	    	if (detail.getResult().getLinks() == null)
    	    		detail.getResult().setLinks(new BookLinks());
    	    	detail.getResult().getLinks().setUnknow(addUnknowLink(result));
    		    book = detail.getResult();
    	    }
    	}catch(Exception ex){    		
    		ex.printStackTrace();
    	} 
    	return book;
    }
    
    //从返回的文本中取出format为未知的url,作为TXT链接返回
    public static List<BookLink> addUnknowLink(String result) {
        List<BookLink> ret = new ArrayList<BookLink>();    	
        int iPos1, iPos2 = 0;    
        while (true) {
            // Each pass finds the next unknown-format marker after the previous url, then the
            // first url key after it, and cuts up to the next quote, e.g. "format": "未知", "url":
            // "abc" yields abc, labeled TXT with size 1000K. Exactly one space must follow each
            // colon, and any missing piece ends the loop.
            iPos1 = result.indexOf("\"format\": \"未知\"", iPos2); 
            if (iPos1 < 0) break;
            iPos1 = result.indexOf("\"url\": \"", iPos1);
            if (iPos1 < 0) break;
            iPos2 = result.indexOf("\"", iPos1 + "\"url\": \"".length());
            if (iPos2 <= iPos1) break;  
            String surl = result.substring(iPos1 + "\"url\": \"".length(), iPos2);
            BookLink booklink = new BookLink();
            booklink.setUrl(surl); booklink.setFormat("TXT");
            booklink.setPwd(""); booklink.setSize("1000K");
            ret.add(booklink);
        }
        return ret;
    }	
}
