package com.tormelin.oldertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pub.UpdateService;
import com.fenlevel.swreader.CallWeb;
import com.fenlevel.swreader.DetailActivity;
import com.fenlevel.swreader.DownDetailActivity;
import com.fenlevel.swreader.DownloadActivity;
import com.fenlevel.swreader.MainShelfActivity;
import com.fenlevel.swreader.MyApplication;
import com.fenlevel.swreader.R;
import com.fenlevel.swreader.UserLicenseActivity;
import com.fenlevel.swreader.andreader.AndDetailActivity;
import com.fenlevel.swreader.easou.EasouChannelActivity;
import com.fenlevel.swreader.easou.EasouChapterActivity;
import com.fenlevel.swreader.easou.EasouDetailActivity;
import com.tormelin.Taps;
import com.tormelin.datatest.DataWait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * Each store of the older version shows a catalogue book's detail and its chapters (the
 * shupeng store: its download addresses), answered by the stand-in server under the hosts the
 * code names.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerStoresTest extends Older {
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		intent.setClassName("com.fenlevel.swreader", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.addAll(Older.texts(a.getView(i, null, list)));
		}
		return out;
	}

	/** The chapter list the shelf opens for an online book (its long-press "chapters"). */
	private static ListView chapters(String bookCode) throws Exception {
		final EasouChapterActivity screen = open(EasouChapterActivity.class,
				new Intent().putExtra("bookcode", bookCode).putExtra("comefrom", "1"));
		final ListView list = (ListView) screen.findViewById(R.id.gridview);
		DataWait.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void ownStoreBookAndChapters() throws Exception {
		final AndDetailActivity detail = open(AndDetailActivity.class, new Intent().putExtra("book_id", "1002"));
		final TextView name = (TextView) detail.findViewById(R.id.book_name);
		assertTrue(DataWait.waitFor(() -> "Beta".contentEquals(name.getText())));
		assertEquals("Two letters, one summer, and a bakery that never closes.",
				((TextView) detail.findViewById(R.id.book_detail_introduction)).getText().toString());
		tap(detail.findViewById(R.id.toshelf)); // below the introduction: scrolled to
		String code = MyApplication.myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where DOWNURL='1002' and IF_CHAPTER='8'");
		List<String> rows = rows(chapters(code));
		assertTrue(rows.toString(), rows.contains("Chapter 1 The First Letter"));
		assertTrue(rows.contains("Chapter 2 The Second Letter"));
	}

	@Test
	public void shupengStoreBookAndAddresses() throws Exception {
		DownloadActivity store = open(DownloadActivity.class, new Intent());
		// a new user is shown the store's licence first and accepts it
		Intent asked = shadowOf(store).getNextStartedActivityForResult().intent;
		UserLicenseActivity licence = Robolectric.buildActivity(UserLicenseActivity.class, asked).setup().get();
		Taps.tap(licence.findViewById(R.id.ifsure));
		Taps.tap(licence.findViewById(R.id.sure));
		shadowOf(store).receiveResult(asked, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
		assertFalse(store.isFinishing());
		final ListView hot = (ListView) store.findViewById(R.id.hot_list);
		assertTrue(DataWait.waitFor(() -> rows(hot).contains("山海行")));
		int row = 0;
		while (!Older.texts(hot.getAdapter().getView(row, null, hot)).contains("山海行")) {
			row++;
		}
		Taps.tapRow(hot, row);
		Intent next = shadowOf(store).getNextStartedActivity();
		final DownDetailActivity detail = Robolectric.buildActivity(DownDetailActivity.class, next).setup().get();
		final ListView addresses = (ListView) detail.findViewById(R.id.book_download);
		assertTrue(DataWait.waitFor(() -> addresses.getAdapter() != null && addresses.getAdapter().getCount() > 0));
		assertEquals("一位旅人沿着古道走过山与海。",
				((TextView) detail.findViewById(R.id.book_detail_introduction)).getText().toString());
		assertTrue(rows(addresses).toString(), rows(addresses).toString().contains("TXT"));
		// the topic and rank tabs show their lists, the rank tab its covers too
		Taps.tap(store.findViewById(R.id.topic));
		final ListView topics = (ListView) store.findViewById(R.id.topic_list);
		assertTrue(DataWait.waitFor(() -> topics.isShown() && topics.getChildCount() > 0));
		Taps.tap(store.findViewById(R.id.rank));
		final ListView ranks = (ListView) store.findViewById(R.id.rank_list);
		final Gallery covers = (Gallery) store.findViewById(R.id.rank_top_image);
		assertTrue(DataWait.waitFor(() -> ranks.isShown() && ranks.getChildCount() > 0 && covers.getChildCount() > 0));
	}

	/** On a 360dp screen the shupeng store's five bottom buttons share the bar; the search button opens the search page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void searchButtonFitsA360dpScreen() throws Exception {
		DownloadActivity store = open(DownloadActivity.class, new Intent());
		View find = store.findViewById(R.id.find);
		Taps.tap(find);
		assertEquals(((View) find.getParent()).getWidth() / 5f, find.getWidth(), 1f);
		assertTrue(store.findViewById(R.id.searchedit).isShown());
	}

	@Test
	public void easouBookAndChapters() throws Exception {
		final EasouDetailActivity detail = open(EasouDetailActivity.class, new Intent().putExtra("nid", "1001"));
		final TextView name = (TextView) detail.findViewById(R.id.book_name);
		assertTrue(DataWait.waitFor(() -> name.getText().toString().contains("Alpha")));
		tap(detail.findViewById(R.id.toshelf)); // below the introduction: scrolled to
		String code = MyApplication.myApp.dbAdapter.queryOneReturn("select BOOK_CODE from E_BOOK where FILENAME='1001' and IF_CHAPTER='5'");
		ListView list = chapters(code);
		assertTrue(rows(list).toString(), rows(list).contains("Chapter 3 The Lake"));
		// reading from chapter 3 and leaving, the shelf shows the chapter reached of the count
		int row = 0;
		while (!Older.texts(list.getAdapter().getView(row, null, list)).contains("Chapter 3 The Lake")) {
			row++;
		}
		Taps.tap(Taps.row(list, row));
		Intent read = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		Robolectric.buildActivity(DetailActivity.class, read).setup().pause();
		MainShelfActivity hub = open(MainShelfActivity.class, new Intent());
		Taps.tap(hub.findViewById(R.id.listmode)); // the list shows each book's reading
		ListView shelf = (ListView) hub.findViewById(R.id.gridview);
		assertTrue(rows(shelf).toString(), rows(shelf).toString().contains("[ 3/3 ]"));
	}

	/** The hub's update prompt, confirmed, downloads the newer package and opens the installer on it through the app's file provider. */
	@Test
	public void confirmedUpdateOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // the card, as a device names it
		MainShelfActivity hub = open(MainShelfActivity.class, new Intent());
		assertTrue(DataWait.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("发现新版本")));
		Taps.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(hub).getNextStartedService();
		while (!UpdateService.class.getName().equals(update.getComponent().getClassName())) {
			update = shadowOf(hub).getNextStartedService();
		}
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		Intent install = installer();
		assertEquals("content", install.getData().getScheme());
		assertTrue(new File(ROOT, RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".apk").length() > 0);
	}

	/** A plug-in package already on the card, its install confirmed in the easou channel, opens the installer through the app's file provider. */
	@Test
	public void easouPlusPluginOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard")); // the card, as a device names it
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit() // as the online configuration names it
				.putString("easou_plus_url", StubServer.base() + "/resource/app-7.0.0.apk").commit();
		Properties build = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
			build.load(in);
		}
		ROOT.mkdirs();
		Files.copy(Paths.get(build.getProperty("android_resource_apk")), new File(ROOT, "宜搜+.apk").toPath()); // a package downloaded before
		EasouChannelActivity channel = open(EasouChannelActivity.class, new Intent());
		// what a tap on the channel's easou+ row runs (the row has no content in the layout to tap)
		EasouChannelActivity.startPackage(channel, "com.easou.plus", "easou_plus_url", "宜搜+");
		Taps.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("content", installer().getData().getScheme());
	}

	/** FileProvider keeps each authority's folders in a static map that outlives a test's folders: forgotten around each test, so that no other test meets them. */
	@Before
	@After
	public void forgetFileProviderFolders() throws Exception {
		java.lang.reflect.Field folders = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		folders.setAccessible(true);
		((java.util.Map<?, ?>) folders.get(null)).clear();
	}

	/** The installer opened (after any other screen started), waited for. */
	private static Intent installer() throws Exception {
		final AtomicReference<Intent> install = new AtomicReference<>();
		assertTrue(DataWait.waitFor(() -> {
			for (Intent i; install.get() == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if ("application/vnd.android.package-archive".equals(i.getType())) {
					install.set(i);
				}
			}
			return install.get() != null;
		}));
		return install.get();
	}

	/** The older store's web page opens with scripts on and no access to the app's files. */
	@Test
	public void webPageHasNoFileAccess() throws Exception {
		CallWeb web = open(CallWeb.class, new Intent().putExtra("type", 0).putExtra("url", "http://sq.bookapp.example/reader/m/help.html"));
		android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.webview);
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertFalse(view.getSettings().getAllowFileAccess());
	}

	/** The shupeng store's read-online page shows no add-to-shelf button until the page names its book. */
	@Test
	public void readOnlinePageHasNoShelfButtonBeforeItsBook() throws Exception {
		CallWeb web = open(CallWeb.class, new Intent().putExtra("type", 0).putExtra("url", "http://andreader.shupeng.com/#/read/1001"));
		assertFalse(web.findViewById(R.id.toshelf).isShown());
	}
}
