package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.download.DownloadData;

/**
 * ndaction:download(url=...&name=...&type=...&...): a file to fetch with the download service.
 * {@link #createAction} builds the link's data from a task's fields and {@link #toDownloadData}
 * turns it back into a download task.
 */
public class DownloadNdAction {
	static final String SHOW_DIALOG = NdAction.ActionData.SHOW_DIALOG;

	public static NdAction.ActionData createAction(boolean showDialog, String url, String name, int type,
			String extra, int mode, int autoDownload, String version, String source, String channel, String id) {
		NdAction.ActionData data = new NdAction.ActionData(NdAction.DOWNLOAD, url, null);
		data.putParam(SHOW_DIALOG, showDialog ? NdAction.ActionData.VALUE_ONE : NdAction.ActionData.VALUE_ZERO);
		data.putParam("name", name);
		data.putParam("type", String.valueOf(type));
		data.putParam("extra", extra);
		data.putParam("mode", String.valueOf(mode));
		data.putParam("autodownload", String.valueOf(autoDownload));
		data.putParam("version", version);
		data.putParam("source", source);
		data.putParam("channel", channel);
		data.putParam(NdAction.ActionData.ID, id);
		return data;
	}

	public static DownloadData toDownloadData(NdAction.ActionData data) {
		// Without an address there is nothing to fetch, so null comes back and
		// DownloadLinkNdAction answers RESULT_FAILED.
		if (data == null || TextUtils.isEmpty(data.getUrl())) {
			return null;
		}
		DownloadData d = new DownloadData();
		d.setUrl(data.getUrl());
		d.setName(data.getParam("name"));
		d.setType(toInt(data.getParam("type")));
		d.setExtra(data.getParam("extra"));
		d.setMode(toInt(data.getParam("mode")));
		d.setAutoDownload(toInt(data.getParam("autodownload")));
		d.setVersion(data.getParam("version"));
		d.setSource(data.getParam("source"));
		d.setChannel(data.getParam("channel"));
		d.setId(data.getParam(NdAction.ActionData.ID));
		return d;
	}

	/**
	 * A missing or non-numeric value counts as 0: type=" 15 " gives 15 after trimming, type=abc
	 * gives 0.
	 */
	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
