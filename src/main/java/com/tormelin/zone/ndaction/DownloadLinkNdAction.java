package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadDialogActivity;

/**
 * ndaction:download(url=...&name=...&type=...): fetches the file the link names (see
 * {@link DownloadNdAction#toDownloadData}); an app package (type 15) opens the installer when in.
 * With show_dialog=1 the download is first offered in DownloadDialogActivity.
 */
public class DownloadLinkNdAction extends NdActionBinder {

	@Override
	protected int runWithView(WebView view, NdActionArgs args, NdActionHandler handler) {
		DownloadData data = args == null ? null : DownloadNdAction.toDownloadData(args.getActionData());
		if (data == null) {
			return RESULT_FAILED;
		}
		if (NdAction.ActionData.VALUE_ONE.equals(args.getActionData().getParam(DownloadNdAction.SHOW_DIALOG))) {
			// asked first: DownloadDialogActivity's confirm button starts the download
			getActivity().startActivity(new android.content.Intent(getActivity(), DownloadDialogActivity.class)
					.putExtra("code_download_data", data));
			return RESULT_OK;
		}
		NdActionHandler.startDownload(getActivity(), data.getType() == 15, data);
		return RESULT_OK;
	}

	@Override
	public String getActionName() {
		return NdAction.DOWNLOAD;
	}
}
