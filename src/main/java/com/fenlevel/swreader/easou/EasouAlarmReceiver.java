/*
 * Posts a notification of up to four hot search words at a configured time each day, and re-arms
 * its own alarm. onReceive checks EASOU_IF_ALARM_HOT ("1" always, "2" only on Wi-Fi) and builds
 * the notification on a background thread. It then calls setTiming whether or not a notification
 * was shown, so the next day stays scheduled. Tapping the notification opens EaSouWebActivity with
 * the first hot word as the query of its data URI, which that activity reads as its keyword.
 */
package com.fenlevel.swreader.easou;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.RemoteViews;

import com.fenlevel.pub.PC_SYS_CONFIG;
import com.fenlevel.pub.SrvProxy;
import com.fenlevel.pub.wwpublic;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.R;

import java.util.Calendar;

public class EasouAlarmReceiver extends BroadcastReceiver {
	/**
	 * Stored by onReceive so that note, running on another thread, can reach it.
	 */
	private Context context;
	private RemoteViews views;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context=context;
		String easouSetup=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"EASOU_IF_ALARM_HOT","1");
		if (wwpublic.ss(easouSetup).equalsIgnoreCase("1") ||  (wwpublic.ss(easouSetup).equalsIgnoreCase("2") && SrvProxy.isWifiConnected(context))){
			// the hot words may come from the server, so the note is built off the main thread
			final PendingResult pending = goAsync();
			new Thread() {
				public void run() {
					try {
						note();
					} finally {
						pending.finish();
					}
				}
			}.start();
		}
		setTiming(context);
	}
	
	private void note() {
		// This fixed label is kept if the fetch fails or the first word is null. Below, a shorter
		// array throws at the first missing index, so with two words hot2 is set and hot3 and hot4
		// keep the layout text.
		String hot="热点";
		String [] searchEasouKey=null;
		try{
			searchEasouKey=EasouChannelActivity.getEasouHot(MyApplication.myApp, false);
			if (searchEasouKey[0]!=null) hot=searchEasouKey[0];
		}catch (Exception e) {
			e.printStackTrace();
		}
		views=new RemoteViews(context.getPackageName(),R.layout.notification_easou);
		views.setTextViewText(R.id.hot1, 	Html.fromHtml("<a href=''>"+hot+"</a>"));
		try{
			views.setTextViewText(R.id.hot2, 	Html.fromHtml("<a href=''>"+searchEasouKey[1]+"</a>"));
			views.setTextViewText(R.id.hot3, 	Html.fromHtml("<a href=''>"+searchEasouKey[2]+"</a>"));
			views.setTextViewText(R.id.hot4, 	Html.fromHtml("<a href=''>"+searchEasouKey[3]+"</a>"));
		}catch (Exception e) {
		}
		try{
			NotificationManager m_NotificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);	
			Intent intent=new Intent();
			intent.setClass(context, EaSouWebActivity.class);
			// Uri.encode escapes the word so it survives as the query, which EaSouWebActivity
			// reads back decoded through getQuery.
			Uri content_url=Uri.parse("http://www.books.example/book?"+Uri.encode(hot));
			intent.setDataAndType(content_url, "text/plain");
			// FLAG_CANCEL_CURRENT replaces the earlier pending intent, so a tap carries the newest
			// word.
			PendingIntent m_PendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			Notification m_Notification=new Notification();
			m_Notification.icon=R.drawable.icon_easou;
			m_Notification.tickerText=hot;
			m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
			m_Notification.contentView=views;
			
			m_Notification.contentIntent=m_PendingIntent;
			// Every notification uses the same id, so each one replaces the previous one.
			m_NotificationManager.notify(R.id.app_name, m_Notification);
		}catch (Exception e) {
		}
	}
	
	// 设置闹钟
    public static void setTiming(Context context) {
    	Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        
        // EASOU_ALARM_TIME is read as "H:MM", for example "7:30" gives 7 and 30. With no ':',
        // substring throws and 10:00 is kept. If only the minutes fail to parse, the parsed hour
        // stays with minute 0.
        int hour=10,min=0;
        String easouTime=PC_SYS_CONFIG.getConfValue(MyApplication.myApp,"EASOU_ALARM_TIME","19:00");
        try{
        	int iPos=easouTime.indexOf(':');
        	hour=Integer.parseInt(easouTime.substring(0,iPos));
        	min =Integer.parseInt(easouTime.substring(iPos+1));
        }catch (Exception e) {
		}
	    calendar.set(Calendar.HOUR_OF_DAY, hour); 
        calendar.set(Calendar.MINUTE, min);  
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
    	Intent intent = new Intent(context, EasouAlarmReceiver.class);
        // cancelTiming builds the same intent with request code 0, so its PendingIntent matches
        // this one and can cancel it. Setting the alarm again replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
       
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar c= Calendar.getInstance();
        
        // If today's time is more than a minute ahead, the alarm is set for today; otherwise it is
        // set a day later. For example, at 19:00:30 with target 19:00 it goes to tomorrow, and an
        // alarm firing right at 19:00 likewise schedules tomorrow instead of firing again.
        if (calendar.getTimeInMillis() > c.getTimeInMillis()+(1000*60)){
        	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }else{
        	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+(1000*60*60*24), pendingIntent);
        }
        
    }
    // 取消定时
    public static void cancelTiming(Context context){
    	Intent intent = new Intent(context, EasouAlarmReceiver.class);
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
	
}
