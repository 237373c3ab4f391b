/*
 * Screen for one plug-in type that loads the plug-in's name and size on a background thread and
 * stores its info. A click on the download button then streams the package to PluginManager's
 * package file and installs it there. If a file path was passed in, that file is opened afterwards
 * in the PDF viewer. Both worker threads return to the main thread through runOnUiThread.
 */
package com.tormelin.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.NdPlugInData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Details of a plug-in ("type") as the server lists it, with a download button: the package is
 * fetched, installed, and the file that asked for the plug-in ("file_path", "offset") is opened.
 */
public class PlugInDetailActivity extends BaseActivity {
	/**
	 * This stays null until the list has loaded and is not empty. The click handler relies on that
	 * to refuse a download with nothing to fetch.
	 */
	private NdPlugInData.PlugInInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_detail);
		// A missing extra falls back to type 1.
		final int type = getIntent().getIntExtra("type", 1);
		new Thread() { // the server's plug-in list (action 9003), asked off the main thread
			@Override
			public void run() {
				final NdPlugInData data = NdDataHelper.getPlugInDataOnly(type);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty list leaves info null and the labels unchanged, so a
						// later click shows the network-failure toast.
						if (data != null && !data.getDataList().isEmpty()) {
							// Only the first entry of the list is used.
							info = data.getDataList().get(0);
							((TextView) findViewById(R.id.plugin_name)).setText(info.getName());
							((TextView) findViewById(R.id.plugin_size)).setText(info.getSize());
						}
					}
				});
			}
		}.start();
		findViewById(R.id.plugin_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info == null) {
					Toast.makeText(PlugInDetailActivity.this, R.string.plugin_network_fail, Toast.LENGTH_SHORT).show();
					return;
				}
				// Disabling the button stops a second concurrent download. Only the failure path
				// in onInstalled enables it again.
				v.setEnabled(false);
				download(type);
			}
		});
	}

	private void download(final int type) {
		// The URL is read here on the main thread, before the worker starts.
		final String url = info.getUrl();
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				File pkg = PluginManager.getPackageFile(PluginManager.pluginIdOf(type));
				try {
					// The parent folder is created first so that FileOutputStream can create the
					// package file.
					pkg.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(pkg)) {
						byte[] buf = new byte[16384];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						conn.disconnect();
					}
					// A null path makes installPlugin unpack the package file just written.
					ok = PluginManager.installPlugin(type, null);
				} catch (Exception e) {
					e.printStackTrace();
					// A partial package is removed so it does not later count as downloaded.
					pkg.delete();
				}
				final boolean installed = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onInstalled(installed);
					}
				});
			}
		}.start();
	}

	private void onInstalled(boolean installed) {
		if (!installed) {
			Toast.makeText(this, R.string.plugin_network_fail, Toast.LENGTH_SHORT).show();
			findViewById(R.id.plugin_download).setEnabled(true);
			return;
		}
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(Activity.RESULT_OK);
		String filePath = getIntent().getStringExtra("file_path");
		if (filePath != null) {
			// The offset defaults to 1 when it is absent.
			PdfViewActivity.startViewer(this, filePath, getIntent().getIntExtra("offset", 1));
		}
		finish();
	}
}
