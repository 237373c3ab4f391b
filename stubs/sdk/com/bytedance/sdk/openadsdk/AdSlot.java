// Stand-in for the Pangle (CSJ) ad SDK request description.
package com.bytedance.sdk.openadsdk;

/**
 * Keeps only the code id and ad count; the other builder settings are ignored, unlike Pangle's
 * AdSlot, which stores them.
 */
public class AdSlot {
	String codeId;
	int adCount = 1;

	public String getCodeId() {
		return codeId;
	}

	public static class Builder {
		private final AdSlot slot = new AdSlot();

		public Builder setCodeId(String codeId) {
			slot.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public Builder setNativeAdType(int type) {
			return this;
		}

		public Builder setAdCount(int count) {
			slot.adCount = count;
			return this;
		}

		public AdSlot build() {
			return slot;
		}
	}
}
