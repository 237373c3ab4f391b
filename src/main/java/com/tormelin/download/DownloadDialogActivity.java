/*
 * Dialog-style activity that asks about a download passed in the intent under code_download_data.
 * It shows the formatted size and name. When the data is missing, it shows an error text and a
 * short toast instead. It wires the confirm and cancel buttons to their listeners. Starting the
 * activity posts message 1000 to its handler after 200 ms, and both transitions are switched off.
 */
package com.tormelin.download;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowserManager;

public class DownloadDialogActivity extends BaseActivity {

	BaseActivity activity;

	private Handler handler = new DownloadHandler(this);

	private TextView messageView;

	private Button cancelButton;

	Button confirmButton;

	DownloadData downloadData;

	private View.OnClickListener confirmClickListener = new ConfirmClickListener(
			this);

	private View.OnClickListener cancelClickListener = new CancelClickListener(this);

	FileBrowserManager fileBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog);

		activity = this;

		// This is null when the extra is absent, and the else branch below covers that case.
		downloadData = getIntent().getParcelableExtra("code_download_data");
		fileBrowser = FileBrowserManager.getInstance(activity);

		messageView = (TextView) findViewById(R.id.message);

		if (downloadData != null) {
			messageView.setText(DownloadTextUtil.formatMessage(downloadData.getSize(), downloadData.getName()));
		} else {
			messageView.setText(R.string.download_error);
			Toast.makeText(this, R.string.download_error, Toast.LENGTH_SHORT)
					.show();
		}

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(confirmClickListener);

		cancelButton = (Button) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(cancelClickListener);

	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.sendEmptyMessageDelayed(1000, 200);
	}

	@Override
	protected void enterAnimation() {
		// Passing 0 for both resources turns off the open and close animation.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

}
