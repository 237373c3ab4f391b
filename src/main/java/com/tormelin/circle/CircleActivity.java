/*
 * Hosts the circle web page in a WebGroup with pull-to-refresh enabled, loading
 * AppConfig.circleUrl through UrlUtils.buildUrl. ZoneWebClient reports page events to
 * webClientListener, which hides the loading layout when a page finishes or fails. The right-hand
 * button opens CircleAccountActivity. Back steps through web history before leaving.
 * onActivityResult reloads the page after a share or an account result, and onDestroy releases the
 * WebView and client.
 */
package com.tormelin.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StorageUtils;
import com.tormelin.common.UrlUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.SuperWebViewClient;
import com.tormelin.common.view.WebGroup;
import com.tormelin.zone.ZoneWebClient;
import com.tormelin.zone.ndaction.NdActionDispatcher;

import java.io.File;

public class CircleActivity extends BaseActivity
{
	NavigationBar navigationBar;
	/**
	 * Request code that both this class and CircleAccountActivity check for share results carrying
	 * EXTRA_WEBSHARE.
	 */
	public  static final int REQUEST_CODE_SHARE = 372;
	public static final String EXTRA_WEBSHARE = "webshare";
	/**
	 * Its presence in the launching intent hides the account screen's button back to this page.
	 */
	public static final String EXTRA_FROM = "from";
	
	private String url = AppConfig.circleUrl;
	WebGroup.InnerWebView webView;
	private ZoneWebClient webClient;
	private View loadLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader_circle);
		initViews();
	}
	
	@SuppressLint("NewApi")
    private void initViews()
	{
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setRightVisible(false);
		navigationBar.setUpRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CircleActivity.this,CircleAccountActivity.class);
				// Marks the launch so the account screen leaves out its button back to this page.
				intent.putExtra(EXTRA_FROM, "circle");
				startActivity(intent);
			}
		});
		
		navigationBar.setUpLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebGroup webgroup = (WebGroup) findViewById(R.id.webview);
		loadLayout = findViewById(R.id.zone_load_layout);
		
		webgroup.setRefreshEnable(true);
		webView = webgroup.getWebView();
		webClient = new ZoneWebClient(this);
		webClient.setWebClientListener(webClientListener);
		webView.setWebViewClient(webClient);
		WebSettings webSettings = webView.getSettings();
		// Any exception while configuring settings is only printed, and the page is still loaded
		// below.
		try
		{
			//页面支持js脚本
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			
			//HTML五的本地存储
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			// Keeps the application cache in a temp folder under StorageUtils' storage path.
			webSettings.setAppCachePath(StorageUtils.getStoragePath()
			        + File.separator + "temp");
		}
		catch (Exception e)
		{
			e.printStackTrace();	
		}
		//load homepage
		webView.loadUrl(UrlUtils.buildUrl(url));
	}
	
	public void showLoading()
	{
		if(loadLayout!=null)
		{
			loadLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading()
	{
		if(loadLayout!=null)
			{
			loadLayout.setVisibility(View.INVISIBLE);
			}

	}
	
	protected SuperWebViewClient.WebClientListener webClientListener = new SuperWebViewClient.WebClientListener()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Enables the web view again once a page finishes loading.
			webView.setEnabled(true);
			hideLoading();
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
		        String description, String failingUrl)
		{
			hideLoading();
		}
		
	};
	
	@Override
	public void onBackPressed()
	{
		// Back walks the web history first and leaves the activity only when no earlier page
		// exists.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
			super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a share result with a non-empty URL, reloads the page, then dispatches the URL if it
		// starts with "ndaction:".
		if (requestCode == REQUEST_CODE_SHARE) {
			if (data !=null && resultCode == RESULT_OK ) {
				if (data.hasExtra(EXTRA_WEBSHARE)) {
					String url = data.getStringExtra(EXTRA_WEBSHARE);
					if (!TextUtils.isEmpty(url)) {
						webView.reload();  //重新加载
						
						if (!TextUtils.isEmpty(url) && url.indexOf("ndaction:")==0) {
							NdActionDispatcher.create((Activity)mContext).dispatch(null,url, null, null, true);
						}
					}
				}
			}
			// A result equal to CircleAccountActivity.resultCode reloads the page even when there
			// is no data.
			if (resultCode == CircleAccountActivity.resultCode) {
				// 从圈子账户返回时
				webView.reload();  //重新加载
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes child views before destroying the web view, then clears the field.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		if (webClient != null) {
			webClient.releaseClose();
			
		}
		webView = null;
	}
}
