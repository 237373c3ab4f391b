package com.tormelin;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.database.BookshelfManager;
import com.tormelin.db.DbManager;
import com.tormelin.download.DownloadFactory;
import com.tormelin.frame.ViewUtils;
import com.tormelin.mainutil.EventRegistry;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.SessionManager;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The application of every test: Robolectric takes "Test" + the manifest's application class, in
 * its package, when there is one. Each test gets a new application with new folders, but the app's
 * statics stay from the tests before it; a new process of the app would start without them. So,
 * before the app is set up, the statics that hold on to an earlier test's data are let go: its open
 * databases, its session (and the session id its requests carry), its screens waiting for a
 * refresh, the times its repeated taps are measured from (the clock starts again each test), its
 * storage folder and context, its paused image loader.
 */
public class TestApplicationInit extends ApplicationInit {
	@Override
	protected void attachBaseContext(Context base) {
		BookshelfManager.close();
		ReflectionHelpers.setStaticField(DbManager.class, "historyDb", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "session", null);
		ReflectionHelpers.setStaticField(SessionManager.class, "loaded", false);
		SessionManager.setLoginCallback(null);
		ReflectionHelpers.setStaticField(NetWriter.class, "sessionId", null);
		ReflectionHelpers.<List<?>>getStaticField(EventRegistry.class, "views").clear();
		ReflectionHelpers.<SparseArray<?>>getStaticField(ViewUtils.class, "lastTimes").clear();
		StoragePaths.root = StoragePaths.storageRoot = StoragePaths.ROOT_DIR =
				Environment.getExternalStorageDirectory().getAbsolutePath();
		ReflectionHelpers.setStaticField(DownloadFactory.class, "context", null);
		// (a screen pauses the one image loader when it pauses: the last test's screen may have left it paused)
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().resume();
		}
		super.attachBaseContext(base);
	}
}
