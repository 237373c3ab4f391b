/*
 * Measures reading time for one book and reports it. start stamps the elapsed-realtime clock and
 * arms a handler message that calls reportTime every 60 seconds. stop and stopAndReport cancel
 * that message, report the remaining time and clear the stamp. reportTime sends the span in whole
 * seconds; on a successful response it moves the stamp to now, so the next report covers only new
 * time.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;
import com.tormelin.util.StringConstants;

import java.util.HashMap;

/**
 * 阅读时间统计
 */
public class ReadTimeReporter {
	private final static long REPORT_INTERVAL = 60000;
	private static final int MSG_REPORT = 444;
	private Handler handler;
	private Long startTime = null;
	private String bookId;
	private String sourceTag;
	public static final long MAX_SPAN = 12L * 3600L * 1000L;//12h 的毫秒数
	
	public ReadTimeReporter(String bookId, String sourceTag) {
		this.bookId = bookId;
		this.sourceTag = sourceTag;
		// A Handler built with no arguments uses the constructing thread's Looper, so the reporter
		// must be created on a thread that has one.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_REPORT){
					reportTime();
					handler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL);
				}
			}
		};
	}
	
	public boolean isRunning(){
		return startTime != null;
	}
	
	public void reportEvent(String verb, String param){
		StringConstants.report(verb, StringConstants.SYS_OBJECT, StringConstants.READ_TIME, param , null, null, null, null);
	}
	
	public void stopAndReport(String verb, String param ){
		handler.removeMessages(MSG_REPORT);
		reportTime();
		reportEvent(verb, param);
		startTime = null;
	}
	
	public void start(){
		startTime = SystemClock.elapsedRealtime();
		handler.removeMessages(MSG_REPORT);
		handler.sendEmptyMessageDelayed(MSG_REPORT, REPORT_INTERVAL);
	}
	
	public void stop(){
		handler.removeMessages(MSG_REPORT);
		reportTime();
		startTime = null;
	}
	
	public void reportTime(){
		if (startTime == null) return;
		
		long timeSpan = SystemClock.elapsedRealtime() - startTime;
		// A rejected span does not reset startTime, so a 2 s span stays pending and is counted in
		// the next tick.
		if(timeSpan < 3000 || timeSpan > MAX_SPAN){//只统计3s到12小时之间的时长
			if (AppConfig.flagUnused)
				Logger.d("time not valid:" + timeSpan);
			return ;
		}
		
		HashMap<String,Object> param = new HashMap<String,Object>();
		// Milliseconds are truncated to seconds: 61500 ms is sent as 61.
		param.put("TimeSpan", timeSpan/1000);
		
		StringConstants.reportWithCallback( bookId, StringConstants.BOOK_OBJECT , StringConstants.READ_TIME,
				sourceTag, null, null, null, param, 
				new PullCallback<BaseResponse>() {
			
			@Override
			public void onPulled(int protocol, BaseResponse entity, DataState state) {
				// After a failed report startTime stays where it was, so the next report covers
				// the whole time since the last success; the null check skips the reset once stop
				// has run.
				if(10000 == entity.resultState && startTime != null){//上报成功之后要重置
					startTime = SystemClock.elapsedRealtime();
				}
			}
			
			@Override
			public void onError(int protocol, int errCode, DataState dataState) {
				
			}
		});
	}
}
