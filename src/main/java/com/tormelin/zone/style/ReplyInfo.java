package com.tormelin.zone.style;

/**
 * What a comment being written answers: the target (comment or book it goes to), the prefix shown
 * before the text ("Reply to x:") and the text typed so far.
 */
public class ReplyInfo {
	private String target;
	private String prefix = "";
	private String content = "";

	public ReplyInfo(String target) {
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}
}
