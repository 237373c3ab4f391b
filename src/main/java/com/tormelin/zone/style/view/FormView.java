package com.tormelin.zone.style.view;

/**
 * A form of a style page; where the items of a form loaded later go among its items.
 */
public class FormView {
	public enum InsertPosition {
		/** before the items shown (the name keeps the server's spelling) */
		FRIST,
		/** after the items shown */
		LAST
	}
}
