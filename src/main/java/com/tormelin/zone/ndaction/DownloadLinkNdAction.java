package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.download.DownloadData;

/**
 * ndaction:download(url=...&name=...&type=...): fetches the file the link names (see
 * {@link DownloadNdAction#toDownloadData}); an app package (type 15) opens the installer when in.
 */
public class DownloadLinkNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		DownloadData data = args == null ? null : DownloadNdAction.toDownloadData(args.getActionData());
		if (data == null) {
			return RESULT_FAILED;
		}
		NdActionHandler.startDownload(getActivity(), data.getType() == 15, data);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.DOWNLOAD;
	}
}
