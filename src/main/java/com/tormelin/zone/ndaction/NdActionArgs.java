package com.tormelin.zone.ndaction;

import java.util.Map;

/**
 * The arguments of one {@code ndaction:name(args)} link, as a handler reads them.
 */
public class NdActionArgs {
	private final NdAction.ActionData data;

	public NdActionArgs(NdAction.ActionData data) {
		this.data = data;
	}

	public static NdActionArgs parse(String url) {
		NdAction.ActionData data = NdAction.ActionData.parse(url);
		return data == null ? null : new NdActionArgs(data);
	}

	public String getActionName() {
		return data.getActionName();
	}

	/** A key=value argument, or null. */
	public String getParam(String key) {
		return data.getParam(key);
	}

	public Map<String, String> getParams() {
		return data.getParams();
	}

	/** The address argument of the URL-first form ({@code readbyte(<url>)}). */
	public String getUrl() {
		return data.getUrl();
	}

	public String getIndex() {
		return data.getIndex();
	}

	/** The raw text between the parentheses. */
	public String getBody() {
		String raw = data.getRawUrl();
		if (raw == null) {
			return null;
		}
		int ls = raw.indexOf('(');
		int le = raw.lastIndexOf(')');
		return ls < 0 ? "" : raw.substring(ls + 1, le > ls ? le : raw.length());
	}

	public String getRawUrl() {
		return data.getRawUrl();
	}

	public NdAction.ActionData getActionData() {
		return data;
	}
}
