/*
 * Process-wide singleton that loads the stored server hosts off the main thread and hands the
 * first two to the download host config as IP and area.
 */
package com.tormelin;

import android.content.Context;
import android.os.AsyncTask;

import com.tormelin.download.DownloadFactory;
import com.tormelin.util.HostUtils;

public class ResourcePrefetcher {
    private static ResourcePrefetcher instance = new ResourcePrefetcher();

    private ResourcePrefetcher() {

    }

    public static ResourcePrefetcher getInstance() {
        return instance;
    }

    public void prefetch(Context context) {
        AsyncTask task = new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] objects) {
                //  Prefetch ServerHostStore.
                {
                    String[] hosts = HostUtils.ServerHostStore.getHosts();
                    // Null or fewer than two hosts leaves the host config unchanged; entries past
                    // the second are ignored.
                    if (hosts!=null && hosts.length>=2)
                        DownloadFactory.HostConfig.setIpAndArea(hosts[0], hosts[1]);
                }

                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
