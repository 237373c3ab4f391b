/*
 * Forwards getInstance to the util package's ChangduLibHelper and returns what that call returns.
 */
package com.tormelin.changdulib.helper;

/** Another name of {@link com.tormelin.changdulib.util.ChangduLibHelper}. */
public class ChangduLibHelper {

	public static com.tormelin.changdulib.util.ChangduLibHelper getInstance() {
		return com.tormelin.changdulib.util.ChangduLibHelper.getInstance();
	}
}
