/*
 * Builds each account page as one block of text: for every label and extra-name pair from rows(),
 * an extra that is set and not empty becomes a "label: value" line, and the title comes from
 * titleRes().
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;

/**
 * Base of the account pages: a title and the account values the caller hands over (extras named
 * by rows()).
 */
abstract class UserInfoActivity extends BaseActivity {

    protected abstract int titleRes();

    /** Pairs of (label resource, extra name). */
    protected abstract Object[] rows();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usergrade_info);
        ((TextView) findViewById(R.id.usergrade_title)).setText(titleRes());
        findViewById(R.id.usergrade_back).setOnClickListener(new BackClickListener(this));
        StringBuilder text = new StringBuilder();
        Object[] rows = rows();
        // The i + 1 bound stops at the last full pair, so an odd trailing element is ignored. For
        // rows {label1, "name", label2, "phone"} with only a phone extra, the result is a single
        // line: label2's text, ": " and the phone value.
        for (int i = 0; i + 1 < rows.length; i += 2) {
            // Any extra type is turned into text with String.valueOf, so numeric balances show as
            // their digits.
            Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get((String) rows[i + 1]);
            String shown = value == null ? "" : String.valueOf(value);
            if (!TextUtils.isEmpty(shown)) {
                text.append(getString((Integer) rows[i])).append(": ").append(shown).append('\n');
            }
        }
        ((TextView) findViewById(R.id.usergrade_text)).setText(text.toString().trim());
    }
}
