package com.fenlevel.pub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio group whose buttons carry codes in their tags: the code of the checked button is the
 * group's value.
 */
public class CodeRadio extends RadioGroup {

	public CodeRadio(Context context) {
		super(context);
	}

	public CodeRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Checks the button whose tag is the code. */
	public void setCode(String code) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton && code != null && code.equals(child.getTag())) {
				check(child.getId());
				return;
			}
		}
	}

	/** The checked button's code; null when none is checked. */
	public String getCode() {
		View checked = findViewById(getCheckedRadioButtonId());
		return checked == null || checked.getTag() == null ? null : checked.getTag().toString();
	}
}
