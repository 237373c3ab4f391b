package com.tormelin.realvoice;

import com.tormelin.BaseActivity;

/**
 * The audio-book player screen. Shelf items and history rows of audio books carry the book id
 * behind ID_PREFIX.
 */
public class RealVoiceActivity extends BaseActivity {
	public static final String ID_PREFIX = "realvoice_";
	public static final String BOOK_ID_TAG = ID_PREFIX;
}
