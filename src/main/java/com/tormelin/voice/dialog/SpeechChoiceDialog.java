/*
 * Shows the voice choice layout with two buttons. A tap closes the dialog and reports the button
 * to the listener as 1 or 2.
 */
package com.tormelin.voice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Asks which voice to listen with: choice 1 the standard voice, choice 2 the other engine.
 */
public class SpeechChoiceDialog extends Dialog {
	public interface OnChoiceListener {
		void onChoice(int index);
	}

	private OnChoiceListener listener;
	private int titleRes;
	private int tipRes;

	public SpeechChoiceDialog(Context context) {
		super(context);
	}

	/**
	 * Read once in onCreate, so call this before the dialog is first shown; 0 keeps the layout's
	 * own text.
	 */
	public void setTexts(int titleRes, int tipRes) {
		this.titleRes = titleRes;
		this.tipRes = tipRes;
	}

	public void setOnChoiceListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_speech_choice);
		if (titleRes != 0) {
			((TextView) findViewById(R.id.speech_choice_title)).setText(titleRes);
		}
		if (tipRes != 0) {
			((TextView) findViewById(R.id.speech_choice_tip)).setText(tipRes);
		}
		findViewById(R.id.speech_choice_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(1);
			}
		});
		findViewById(R.id.speech_choice_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(2);
			}
		});
	}

	private void choose(int index) {
		// Dismissed before the listener runs, so the listener may open another dialog. With no
		// listener, the tap only closes this one.
		dismiss();
		if (listener != null) {
			listener.onChoice(index);
		}
	}
}
