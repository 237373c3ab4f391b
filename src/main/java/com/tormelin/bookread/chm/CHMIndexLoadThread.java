package com.tormelin.bookread.chm;

/**
 * Pages the contents rows of the CHM contents screen off the main thread, then hands them to the
 * screen's handler.
 */
class CHMIndexLoadThread extends Thread {
	private final CHMIndex2Activity activity;

	CHMIndexLoadThread(CHMIndex2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.indexAdapter == null) {
			return;
		}
		activity.adapter = new CHMIndex2Activity.PagedAdapter(activity.indexAdapter);
		activity.handler.sendEmptyMessage(CHMIndexHandler.MSG_LOADED);
	}
}
