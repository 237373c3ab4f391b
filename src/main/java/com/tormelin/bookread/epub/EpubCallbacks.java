package com.tormelin.bookread.epub;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tormelin.R;

/**
 * Checks done before an EPUB chapter opens: a chapter that a preview copy does not ship sends the
 * reader to the purchase screen, and the chapter opens only when that screen reports success.
 */
public class EpubCallbacks {
	public static final int REQUEST_RECHARGE = 10011;

	public interface OpenCallback {
		void onOpen();
	}

	public interface JumpCallback {
		void onJump();
	}

	private static Runnable pending;

	/**
	 * @return true when the chapter is held back (purchase screen shown or error given) and the
	 * caller must not open it now; the callback then runs once the purchase succeeds.
	 */
	public static boolean checkBeforeOpen(Activity activity, EpubBook book, int chapterIndex, final OpenCallback callback) {
		return holdBack(activity, book, chapterIndex, callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onOpen();
			}
		});
	}

	/**
	 * @return true when the jump is handled here (the chapter is held back), false when the caller
	 * goes on to the chapter.
	 */
	public static boolean jumpToChapter(Activity activity, EpubBook book, int chapterIndex, final JumpCallback callback) {
		return holdBack(activity, book, chapterIndex, callback == null ? null : new Runnable() {
			@Override
			public void run() {
				callback.onJump();
			}
		});
	}

	private static boolean holdBack(Activity activity, EpubBook book, int chapterIndex, Runnable then) {
		EpubChapterRef chapter = book == null ? null : book.getChapter(chapterIndex);
		if (chapter == null || chapter.isPresent()) {
			return false;
		}
		if (book.needsPurchase()) {
			pending = then;
			Intent intent = new Intent(activity, EpubRechargeActivity.class);
			intent.putExtra("BookId", book.getBookId());
			activity.startActivityForResult(intent, REQUEST_RECHARGE);
		} else {
			Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_RECHARGE) {
			return;
		}
		Runnable then = pending;
		pending = null;
		if (resultCode == Activity.RESULT_OK && then != null) {
			then.run();
		}
	}
}
