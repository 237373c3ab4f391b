package com.tormelin;

import android.net.Uri;
import android.os.Bundle;

import com.tormelin.browser.filebrowser.FileBrowser2;

import java.io.File;
import java.util.Locale;

/**
 * Opens a book file another app hands over (ACTION_VIEW) in the viewer of its format, as the
 * file browser does for a book from outside. A PDF whose plug-in is not ready keeps this screen
 * under the plug-in dialog, which closes it; everything else closes it at once.
 */
public class OpenFileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		String path = data == null ? null : data.getPath();
		if (path == null || !new File(path).isFile()) {
			finish();
			return;
		}
		FileBrowser2.create(this).openFile(new File(path), true, new File(path).getName());
		if (!path.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
			finish();
		}
	}
}
