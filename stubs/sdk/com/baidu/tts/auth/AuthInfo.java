// Stand-in for the Baidu TTS SDK authorisation result.
package com.baidu.tts.auth;

public class AuthInfo {
	public static class TtsError {
		private final String detailMessage;

		TtsError(String detailMessage) {
			this.detailMessage = detailMessage;
		}

		public String getDetailMessage() {
			return detailMessage;
		}
	}

	private final boolean success;
	private final TtsError ttsError;

	public AuthInfo(boolean success, String errorMessage) {
		this.success = success;
		this.ttsError = success ? null : new TtsError(errorMessage);
	}

	public boolean isSuccess() {
		return success;
	}

	public TtsError getTtsError() {
		return ttsError;
	}
}
