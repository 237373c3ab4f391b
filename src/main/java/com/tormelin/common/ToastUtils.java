/*
 * Queues every toast through one handler bound to the main looper, so toasts can be requested from
 * any thread. Each post method wraps its payload in a Message whose what code picks the kind
 * (plain text, string resource, custom view, styled resource, styled text), with the duration in
 * arg1 or in a ToastMessage. Before queuing, a request matching one still waiting is removed, so
 * quick repeats collapse into one toast; the volatile pending fields remember the last request of
 * each kind for that check. init must supply the context before anything is shown.
 */
package com.tormelin.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.changdulib.util.StringUtils;

/**
 * <p>
 * Title: ToastUtils
 * </p>
 * <p>
 * Description: 用一个handler统一管理toast
 * </p>
 */
public class ToastUtils {

	
	private static Context appContext;
	
	private static ToastHandler toastHandler;
	
	private static volatile Integer pendingResId;
	private static volatile ToastMessage pendingTextStyled;
	private static volatile ToastMessage pendingView;
	private static volatile ToastMessage pendingResStyled;
	
	/**
	 * Five distinct negative what codes, ten apart, let handleMessage tell the kinds apart.
	 */
	private static int MSG_TOAST_TEXT = -1000;
	private static int MSG_TOAST_RES = MSG_TOAST_TEXT - 10;
	private static int MSG_TOAST_VIEW = MSG_TOAST_TEXT - 20;
	private static int MSG_TOAST_RES_STYLED = MSG_TOAST_TEXT - 30;
	private static int MSG_TOAST_TEXT_STYLED = MSG_TOAST_TEXT - 40;
	
	/**
	 * Carries text or resource id, view, offsets, margins and duration for the styled and view
	 * kinds; the handler reads only the fields its kind needs.
	 */
	public static final class ToastMessage{
		public int getTopOffset() {
			return topOffset;
		}

		public void setTopOffset(int topOffset) {
			this.topOffset = topOffset;
		}

		private int duration;

		protected int getDuration() {
			return duration;
		}

		protected void setDuration(int duration) {
			this.duration = duration;
		}

		protected int getTextRes() {
			return textRes;
		}

		protected void setTextRes(int textRes) {
			this.textRes = textRes;
		}

		protected String getText() {
			return text;
		}

		protected void setText(String text) {
			this.text = text;
		}

		private int topOffset;
		
		public int getXOffset() {
			return xOffset;
		}

		public void setXOffset(int xOffset) {
			this.xOffset = xOffset;
		}

		private int xOffset;
		
		private int textRes;
		
		private String text;
		
		private int leftOffset;
		
		public int getLeftOffset() {
			return leftOffset;
		}

		public void setLeftOffset(int leftOffset) {
			this.leftOffset = leftOffset;
		}

		private float marginX;
		
		private float marginY;

		public float getMarginX() {
			return marginX;
		}

		public void setMarginX(float marginX) {
			this.marginX = marginX;
		}

		public float getMarginY() {
			return marginY;
		}

		public void setMarginY(float marginY) {
			this.marginY = marginY;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		private View view;
		
	}

	private static final class ToastHandler extends Handler{

		public ToastHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Stores the duration in arg1, where handleMessage reads it back for the plain text and
		 * resource kinds.
		 */
		public final boolean sendWithDuration(Message msg, int duration) {			
			if(msg != null){				
				msg.arg1 = duration;
			}

			return sendMessage(msg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {				
				// Plain text toasts are skipped when StringUtils.isEmpty reports the string empty.
				if (MSG_TOAST_TEXT == msg.what && !StringUtils.isEmpty((String)msg.obj)) {
					Toast.makeText(appContext, (String)msg.obj, msg.arg1).show();
				} else if(MSG_TOAST_RES == msg.what){
					Toast.makeText(appContext, (Integer)msg.obj, msg.arg1).show();
				} else if(MSG_TOAST_VIEW == msg.what && msg.obj != null){
					ToastMessage toastMessage = (ToastMessage)msg.obj;
					
					Toast toast = new Toast(appContext);
					toast.setView(toastMessage.getView());
					toast.setDuration(toastMessage.getDuration());
					toast.setMargin(toastMessage.marginX, toastMessage.marginY);
					// Clears the pending marker only if no newer view request has replaced it, so
					// a later post still finds its own queued message.
					if (pendingView == toastMessage) {
						pendingView = null;
					}
					
					toast.show();
				} else if(MSG_TOAST_RES_STYLED == msg.what && msg.obj != null){
					ToastMessage toastMessage = (ToastMessage)msg.obj;
					
					Toast toast = Toast.makeText(appContext, toastMessage.getTextRes(), toastMessage.getDuration());

					toast.show();
				} else if(MSG_TOAST_TEXT_STYLED == msg.what && msg.obj != null){
					ToastMessage toastMessage = (ToastMessage)msg.obj;
					
					Toast toast = Toast.makeText(appContext, toastMessage.getText(), toastMessage.getDuration());
					// Keeps the toast's own gravity and x offset and moves it down by topOffset
					// pixels; for example a y offset of 100 plus a topOffset of 30 gives 130.
					toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + toastMessage.getTopOffset());

					toast.show();
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
		
	}
	
	/**
	 * Synchronized so concurrent first calls from different threads create only one handler.
	 */
	private static synchronized ToastHandler getHandler(){
		if(toastHandler == null){
			toastHandler = new ToastHandler(Looper.getMainLooper());
		}
		
		return toastHandler;
	}
	
	public static void init(Context context){
		appContext = context;
		getHandler();
	}
	
     
	public static void showLongResToast(int pResId) {
		postLongResToast(pResId);
	}

	public static void showLongToast(String pText) {
		postLongToast(pText);
	}
	
	public static void showLongFormattedToast(int pResId, Object... pArgs) {
		postFormattedToast(Toast.LENGTH_LONG, pResId, pArgs);
	}

	public static void postLongResToast(int pResId){
		postResToast(pResId, Toast.LENGTH_LONG);
	}
	
	public static void postLongToast(String pText){
		postToast(pText, Toast.LENGTH_LONG);
	}
	
	public static void showLongViewToast(View pView) {
		postViewToast(pView, 0, 0, 0, 0, 0, Toast.LENGTH_LONG);
	}
	
	
	private static void postResToast(int pResId, int duration){
		Integer resId = Integer.valueOf(pResId);
		Integer pending = pendingResId;
		// removeMessages matches obj by identity, and Integer.valueOf returns a fresh box for ids
		// outside its small cache; reusing the pending box for an equal id lets a repeat of, say,
		// an id above 127 remove the first one still queued.
		if (resId.equals(pending)) {
			resId = pending;
		}
		getHandler().removeMessages(MSG_TOAST_RES , resId);
		pendingResId = resId;
		getHandler().sendWithDuration(getHandler().obtainMessage(MSG_TOAST_RES , resId), duration);
	}
	

	private static void postFormattedToast(int duration, int pResId, Object... pArgs){
		String messageText = String.format(appContext.getString(pResId), pArgs); 
		// intern makes equal formatted strings the same object, so the identity match in
		// removeMessages drops an identical toast still queued.
		messageText = messageText.intern();
		getHandler().removeMessages(MSG_TOAST_TEXT , messageText);
		getHandler().sendWithDuration(getHandler().obtainMessage(MSG_TOAST_TEXT , messageText), duration);
	}
	

	private static void postToast(String pText, int duration){
		// The text is not interned here, so only a still-queued message holding this same String
		// instance is removed.
		getHandler().removeMessages(MSG_TOAST_TEXT , pText);
		getHandler().sendWithDuration(getHandler().obtainMessage(MSG_TOAST_TEXT , pText), duration);
	}


	public static void showToast(int pResId) {
		postShortResToast(pResId);
	}

	public static void showToastText(String pText) {
		postShortToast(pText);
	}

	public static void showShortResToast(int pResId) {
		postShortResToast(pResId);
	}
	
	public static void showShortToast(String pText) {
		postShortToast(pText);
	}
	
	public static void showShortFormattedToast(int pResId, Object... pArgs) {
		postFormattedToast(Toast.LENGTH_SHORT, pResId, pArgs);
	}
	
	public static void showStyledToast(String zLText, int pLYOffset, int pDuration) {
		postStyledToast(zLText, 0, 0, pLYOffset, 0, 0, pDuration);
	}

	public static void showStyledResToast(int zLText, int pLYOffset, int pDuration) {
		postStyledResToast(zLText, pLYOffset, 0, 0, 0, 0, pDuration);
	}
	

	public static void showShortViewToast(View pView) {
		postViewToast(pView, 0, 0, 0, 0, 0, Toast.LENGTH_SHORT);
	}
	
	public static void showViewToast(View pView, int xOffset, int pDuration) {
		postViewToast(pView, xOffset, 0, 0, 0, 0, pDuration);
	}

	public static void postShortResToast(int pResId){
		postResToast(pResId, Toast.LENGTH_SHORT);
	}
	
	public static void postShortToast(String pText){
		postToast(pText, Toast.LENGTH_SHORT);
	}

	public static void postStyledToast(String zLText, int xOffset, int pLeftOffset,
			int pTopOffset, float marginX, float marginY , int pDuration){
		ToastMessage pending = pendingTextStyled;
		// TextUtils.equals accepts nulls; only a waiting message with equal text is withdrawn, and
		// the new one becomes the pending entry.
		if (pending != null && TextUtils.equals(pending.getText(), zLText)) {
			getHandler().removeMessages(MSG_TOAST_TEXT_STYLED , pending);
		}

		ToastMessage message = new ToastMessage();
		message.setText(zLText);
		message.setLeftOffset(pLeftOffset);
		message.setTopOffset(pTopOffset);
		
		message.setMarginX(marginX);
		
		message.setMarginY(marginY);
		message.setDuration(pDuration);
		
		pendingTextStyled = message;
		// getHandler() is evaluated before the argument, so toastHandler is already set when
		// obtainMessage uses it.
		getHandler().sendMessage(toastHandler.obtainMessage(MSG_TOAST_TEXT_STYLED, message));
	}
	

	public static void postViewToast(View pView, int xOffset, int pLeftOffset,
			int pTopOffset, float marginX, float marginY, int pDuration){
		ToastMessage pending = pendingView;
		// Views are compared by reference, so re-posting the same View replaces its queued toast
		// while different views queue separately.
		if (pending != null && pending.getView() == pView) {
			getHandler().removeMessages(MSG_TOAST_VIEW , pending);
		}

		ToastMessage message = new ToastMessage();
		message.setView(pView);

		message.setXOffset(xOffset);
		
		message.setLeftOffset(pLeftOffset);
		message.setTopOffset(pTopOffset);
		
		message.setMarginX(marginX);
		
		message.setMarginY(marginY);
		message.setDuration(pDuration);
		
		pendingView = message;
		getHandler().sendMessage(toastHandler.obtainMessage(MSG_TOAST_VIEW, message));	
	}



	public static void postStyledResToast(int resText, int xOffset, int pLeftOffset,
			int pTopOffset, float marginX, float marginY, int duration) {
		
		ToastMessage pending = pendingResStyled;
		// Matches on resource id alone, so a request with the same id but a different duration or
		// offsets still replaces the queued one.
		if (pending != null && pending.getTextRes() == resText) {
			getHandler().removeMessages(MSG_TOAST_RES_STYLED , pending);
		}

		ToastMessage message = new ToastMessage();

		message.setTextRes(resText);
		
		message.setLeftOffset(pLeftOffset);
		message.setTopOffset(pTopOffset);
		message.setMarginX(marginX);
		message.setMarginY(marginY);
		
		message.setDuration(duration);
		
		pendingResStyled = message;
		getHandler().sendMessage(toastHandler.obtainMessage(MSG_TOAST_RES_STYLED, message));
	}
	
}
