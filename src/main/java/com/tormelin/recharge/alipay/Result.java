/*
 * Turns a stored payment result string into the text of its memo field, and holds a table from
 * result code strings to localized messages. The static initializer reads those messages through
 * ApplicationInit.applicationContext, so that context must be set before this class is first used.
 */
package com.tormelin.recharge.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.fenlevel.swreader.R;

import java.util.HashMap;
import java.util.Map;

public class Result extends Activity{

    /**
     * Raw result text, set from outside this class and read by getResult.
     */
    public static String resultString;
    private static final Map<String, String> errorMessages = new HashMap<String,String>();

    static {
        errorMessages.put("9000", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_9000));
        errorMessages.put("4000", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4000));
        errorMessages.put("4001", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4001));
        errorMessages.put("4003", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4003));
        errorMessages.put("4004", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4004));
        errorMessages.put("4005", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4005));
        errorMessages.put("4006", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4006));
        errorMessages.put("4010", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_4010));
        errorMessages.put("6000", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_6000));
        errorMessages.put("6001", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_6001));
        errorMessages.put("7001", ApplicationInit.applicationContext.getResources().getString(R.string.msg_result_error_7001));
    }
    
    /**
     * Removes all braces, then takes the text between memo= and ;result. For example,
     * memo={paid};result={ok} becomes memo=paid;result=ok and yields paid. A null or empty
     * resultString gives an empty string, because the extraction below fails on it and returns its
     * input.
     */
    public static String getResult() {
    	String msg = "";
    	if (!TextUtils.isEmpty(resultString)) {
    		msg = resultString.replace("{", "");
    	}
    	msg = msg.replace("}", "");
    	msg = extractValue(msg, "memo=", ";result");
    	return msg;
    }
    /**
     * Returns the text after beginStr, up to the first endStr when one is given. If the substring
     * bounds are invalid, for example when endStr is absent and indexOf gives -1, the exception is
     * printed and the input comes back unchanged.
     */
    private static String extractValue(String resultData, String beginStr, String endStr) {
    	int beginIndex = resultData.indexOf(beginStr);
    	int headLength = beginStr.length();
    	
    	// 取 beginStr 之后的内容,若给出 endStr 则截止到 endStr 处.
    	try {
	    	if (endStr != null) {
	        	resultData = resultData.substring(beginIndex + headLength, resultData.indexOf(endStr));
	    	} else {
	    		resultData = resultData.substring(beginIndex + headLength);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return resultData;
    }
}
