/*
 * Dialog click handler that holds a PDF path and one-based offset. Any button click starts a
 * PluginInstallTask on the thread pool, and the task reads these fields once installation ends.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

final class PluginInstallClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String filePath;
    final int offset;

    PluginInstallClickListener(Context context, String filePath, int offset) {
        this.context = context;
        this.filePath = filePath;
        this.offset = offset;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new PluginInstallTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
