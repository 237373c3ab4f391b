package com.tormelin.netprotocol;

/**
 * Constants of the protocol's form pages.
 */
public class NdDataConst {
	/** What a "readuserdo" link asks the server to do. */
	public enum FrameUserDoType {
		// readuserdo_type values 0..5 (the ordinal); flower, egg, chapter list, comic contents, batch buy
		NONE, FLOWER, EGG, CHAPTER, GET_CM_CONTENT, BATCH;

		public static FrameUserDoType toFrameUserDoType(String value) {
			try {
				int i = Integer.parseInt(value);
				return i >= 0 && i < values().length ? values()[i] : NONE;
			} catch (NumberFormatException e) {
				return NONE;
			}
		}
	}

	/** Style of a form on a portal page. */
	public enum FormStyle {
		NONE;

		public static FormStyle toFormStyle(int value) {
			return value >= 0 && value < values().length ? values()[value] : NONE;
		}
	}
}
