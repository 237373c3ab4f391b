/*
 * Helps show popups. One method lets a popup extend past the screen edges on Lollipop and later;
 * the other covers the activity's visible content area with the popup.
 */
package com.tormelin.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.ui.ActivityUtil;

public class PopupUtil {
	
	public static void disableClipping(PopupWindow window){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			window.setClippingEnabled(false);  
		} 
	}

	public static void showSizedToContent(PopupWindow popupWindow) {
		final View decorView = ActivityUtil.getActivity(popupWindow.getContentView()).getWindow().getDecorView();
		final View contentView = decorView.findViewById(android.R.id.content);
		Rect graphRect = new Rect();
		// The content view's on-screen visible rectangle gives both the size and the top-left
		// anchor. A zero width or height keeps the popup's own size on that side.
		contentView.getGlobalVisibleRect(graphRect);
		// 调整大小以适应内容 大小
		if (graphRect.width() > 0) {
			popupWindow.setWidth(graphRect.width());
		}
		if (graphRect.height() > 0) {
			popupWindow.setHeight(graphRect.height());
		}
		popupWindow.showAtLocation(decorView, Gravity.TOP | Gravity.LEFT, graphRect.left, graphRect.top);
	}
}
