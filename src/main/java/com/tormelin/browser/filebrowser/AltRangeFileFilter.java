package com.tormelin.browser.filebrowser;

import java.io.File;

/** As {@link RangeFileFilter}, but folders always pass and do not count toward the range. */
public class AltRangeFileFilter extends RangeFileFilter {

	public AltRangeFileFilter(int start, int end, String actions) {
		super(start, end, actions);
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || super.accept(f);
	}
}
