/*
 * Releases WebViews. destroyWebView hands the view to WebViewHelper.release. destroyWebViewSafely
 * destroys the view at once when built-in zoom controls are off; otherwise it hides the view and
 * destroys it after the platform's zoom-control timeout, printing any exception.
 */
package com.tormelin.zone;

import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.tormelin.changdulib.util.WebViewHelper;
import com.tormelin.widgets.webview.BaseCompatWebView;

public class WebViewUtils {
	
	public static void destroyWebView(WebView webView)
	{
		WebViewHelper.release(webView);
	}
	
	public static void destroyWebViewSafely(BaseCompatWebView webView)
	{
		try {
			destroyWebViewDelayed(webView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//开启了内置缩放控件时，先隐藏，待缩放控件超时后再销毁
	private static void destroyWebViewDelayed(final BaseCompatWebView webView)
	{
		if(webView != null)
		{
			if(!webView.getSettings().getBuiltInZoomControls())
			{
				webView.destroy();
				return;
			}
			webView.setVisibility(View.GONE);
			long delay= ViewConfiguration.getZoomControlsTimeout();
			// The outer try only covers scheduling, so the runnable catches its own exceptions
			// when it later runs on the view's thread.
			webView.postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					try {
						if(webView != null)
						{
							webView.destroy();				
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, delay);
		}
	}
}
