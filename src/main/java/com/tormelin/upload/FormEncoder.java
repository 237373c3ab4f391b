package com.tormelin.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds a multipart/form-data body from files given as bytes (an avatar, a chat picture). The
 * boundary is fixed, so a body made here goes with {@link #getContentType()}.
 */
public class FormEncoder {
	private static final String BOUNDARY = "----TormelinFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	/** One form field holding a file: its field name, the file name sent and its bytes. */
	public static class RequestParam {
		public final String name;
		public final String fileName;
		public final String mimeType;
		public final byte[] data;

		/** A JPEG picture sent under the field {@code name}. */
		public RequestParam(String name, byte[] data) {
			this(name, name + ".jpg", "image/jpeg", data);
		}

		public RequestParam(String name, String fileName, String mimeType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.mimeType = mimeType;
			this.data = data == null ? new byte[0] : data;
		}
	}

	/** The Content-Type header of a body made by {@link #encode}. */
	public static String getContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** The body holding each param as a part, closed by the final boundary. */
	public static byte[] encode(RequestParam... params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (RequestParam param : params) {
				if (param == null) {
					continue;
				}
				StringBuilder head = new StringBuilder();
				head.append("--").append(BOUNDARY).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(param.name)
						.append("\"; filename=\"").append(param.fileName).append('"').append(LINE_END);
				head.append("Content-Type: ").append(param.mimeType).append(LINE_END);
				head.append(LINE_END);
				out.write(head.toString().getBytes("UTF-8"));
				out.write(param.data);
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
		return out.toByteArray();
	}
}
