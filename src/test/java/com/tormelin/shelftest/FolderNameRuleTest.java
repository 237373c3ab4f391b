/*
 * Opens the shelf, picks create-folder from its menu, types two spaces into the dialog's field and
 * presses the positive button. It then expects the toast for a failed name edit and checks that no
 * shelf row has a name that is empty once trimmed. The database is closed after the test.
 */
package com.tormelin.shelftest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.Taps;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfUtils.BookInfo;
import com.tormelin.database.BookshelfManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The shelf's create-folder rule: a blank name typed in the menu's name dialog makes no folder. */
@RunWith(RobolectricTestRunner.class)
public class FolderNameRuleTest {
	@After
	public void closeDb() {
		BookshelfManager.close();
	}

	@Test
	public void blankFolderNameIsRefused() {
		Intent tab = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.tormelin.bookshelf.BookShelfActivity");
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, tab).setup().get();
		ShelfEditTest.menu(shelf, R.string.pad_create_folder);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("  ");
		Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs what the click posted, such as the toast.
		ShadowLooper.idleMainLooper();

		assertEquals(shelf.getString(R.string.pad_edit_name_failed_for_same_name), ShadowToast.getTextOfLatestToast());
		for (BookInfo item : BookshelfManager.getShelfItemDao().getAllItems()) {
			// A null name passes; only a name that is blank after trimming counts as a folder
			// made.
			assertTrue("no folder made: " + item.absolutePath, item.name == null || item.name.trim().length() > 0);
		}
	}
}
