package com.tormelin.zone.ndaction;

/**
 * The parsed link as the oldest handlers ({@link BaseNdAction}) read it.
 */
public class NdActionData extends NdAction.ActionData {
	public NdActionData(String rawUrl) {
		super(rawUrl);
	}

	/** The parsed ndaction: link, or null for anything else. */
	public static NdActionData fromUrl(String url) {
		NdAction.ActionData data = NdAction.ActionData.parse(url);
		if (data == null) {
			return null;
		}
		NdActionData d = new NdActionData(data.getRawUrl());
		d.setActionName(data.getActionName());
		d.setUrl(data.getUrl());
		d.setIndex(data.getIndex());
		d.setMessage(data.getMessage());
		for (java.util.Map.Entry<String, String> e : data.getParams().entrySet()) {
			d.putParam(e.getKey(), e.getValue());
		}
		return d;
	}
}
