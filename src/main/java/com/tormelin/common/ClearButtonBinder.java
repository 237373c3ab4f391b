/*
 * Makes the clean_btn found in the given view clear the edit_view EditText when clicked, looking
 * the EditText up in the button's own parent; any exception during that lookup is swallowed.
 */
package com.tormelin.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormelin.R;

public class ClearButtonBinder {
	public static void bindClearButton(View view){
		View button = view.findViewById(R.id.clean_btn);
		button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
				try {
					ViewGroup parent = (ViewGroup)v.getParent();
					EditText edit = (EditText)parent.findViewById(R.id.edit_view);
					edit.setText("");
				} catch (Exception ex) {
					return;
				}
			}
		});
	}
}
