/*
 * Installs plugin type 1 off the main thread and always returns true. Then, on the main thread, it
 * opens the viewer with the listener's path and offset. It also finishes the caller if that caller
 * is an OpenFileActivity.
 */
package com.tormelin.bookread.pdf.view;

import android.os.AsyncTask;

import com.tormelin.OpenFileActivity;
import com.tormelin.plugin.PluginManager;

class PluginInstallTask extends AsyncTask<Integer, Integer, Boolean> {
    final PluginInstallClickListener owner;

    PluginInstallTask(PluginInstallClickListener owner) {
        this.owner = owner;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        PluginManager.installPlugin(1, null);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The viewer starts whatever installPlugin did, because the result is always true.
        PdfViewActivity.startViewer(owner.context, owner.filePath, owner.offset);
        if (owner.context != null && owner.context instanceof OpenFileActivity) {
            ((OpenFileActivity) owner.context).finish();
        }
    }

}
