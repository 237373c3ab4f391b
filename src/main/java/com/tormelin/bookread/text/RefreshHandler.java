package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Message;

/**
 * Delayed refresh messages of the viewer (message 15: arg1 a flag, arg2 a value). They reach the
 * viewer's handleViewerMessage with arg1 and arg2 in the data under "arg1" and "arg2".
 */
public class RefreshHandler extends ScrollHandler {

	public RefreshHandler(ViewerActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		data.putInt("arg1", msg.arg1);
		data.putInt("arg2", msg.arg2);
		super.handleMessage(msg);
	}
}
