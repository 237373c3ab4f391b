package com.tormelin.bookread.text;

/**
 * The place a read session is at. Its offset is the location plus the offset in the section,
 * which is what the viewer jumps to.
 */
public class ReadPosition extends ReadLocation {

	public long getOffset() {
		return getLocation() + getSectOffset();
	}
}
