package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Writing a comment on a paragraph: the paragraph's text is shown above an edit box, and sending
 * returns RESULT_OK with the comment, the paragraph index and the chapter id to the reader, which
 * adds the comment to the paragraph's marks.
 */
public class ParagraphMarkActivity extends Activity {
	/** The paragraph text shown is cut to this many characters. */
	public static final int MAX_TEXT_LENGTH = 200;
	public static final String KEY_INDEX = "paragraph_index";
	public static final String KEY_CONTENT = "paragraph_content";
	public static final String KEY_CHAPTER_ID = "paragraph_chapter_id";
	static final String KEY_TEXT = "paragraph_text";
	static final String KEY_BOOK_NAME = "paragraph_book_name";
	static final String KEY_TYPE = "paragraph_type";

	/**
	 * Opens the comment screen for the paragraph at offset of the chapter file at path; the
	 * result comes back to the activity under ParagraphMarkManager.REQUEST_CODE.
	 */
	public static void start(Activity activity, String text, String bookName, String chapterId, int index, int type) {
		Intent intent = new Intent(activity, ParagraphMarkActivity.class);
		intent.putExtra(KEY_TEXT, text);
		intent.putExtra(KEY_BOOK_NAME, bookName);
		intent.putExtra(KEY_CHAPTER_ID, chapterId);
		intent.putExtra(KEY_INDEX, index);
		intent.putExtra(KEY_TYPE, type);
		activity.startActivityForResult(intent, ParagraphMarkManager.REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent in = getIntent();
		setTitle(in.getStringExtra(KEY_BOOK_NAME));
		setContentView(R.layout.activity_paragraph_mark);
		String text = in.getStringExtra(KEY_TEXT);
		if (text != null && text.length() > MAX_TEXT_LENGTH) {
			text = text.substring(0, MAX_TEXT_LENGTH);
		}
		((TextView) findViewById(R.id.paragraph_mark_quote)).setText(text);
		final EditText edit = (EditText) findViewById(R.id.paragraph_mark_edit);
		findViewById(R.id.paragraph_mark_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = edit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					edit.setError(getString(R.string.paragraph_mark_empty));
					return;
				}
				Intent data = new Intent();
				data.putExtra(KEY_INDEX, in.getIntExtra(KEY_INDEX, 0));
				data.putExtra(KEY_CONTENT, content);
				data.putExtra(KEY_CHAPTER_ID, in.getStringExtra(KEY_CHAPTER_ID));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
