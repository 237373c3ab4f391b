package com.tormelin.bookread.epub;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.zone.ndaction.NdActionHandler;

/**
 * Tells that the open EPUB is a preview copy of store book "BookId" and offers the coin recharge
 * that buys the rest. It answers RESULT_OK only after a purchase; otherwise the chapter stays shut.
 */
public class EpubRechargeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epub_recharge);
		setResult(Activity.RESULT_CANCELED);
		String bookId = getIntent().getStringExtra("BookId");
		((TextView) findViewById(R.id.epub_recharge_hint)).setText(getString(R.string.epub_recharge_hint, bookId == null ? "" : bookId));
		findViewById(R.id.epub_recharge_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NdActionHandler.from(EpubRechargeActivity.this).executeAction("ndaction:rechargecoin( )", false);
			}
		});
		findViewById(R.id.epub_recharge_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
