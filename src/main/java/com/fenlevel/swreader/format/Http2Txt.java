package com.fenlevel.swreader.format;

import android.text.Html;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The text of an HTML file: scripts and tags dropped, paragraphs and line breaks kept as line ends.
 */
public class Http2Txt {
	private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([A-Za-z0-9_-]+)", Pattern.CASE_INSENSITIVE);

	public static String htmlFile2Text(String path) throws IOException {
		File file = new File(path);
		byte[] data = CharsetChg.readAll(file);
		String head = new String(data, 0, Math.min(data.length, 2048), "ISO-8859-1");
		Matcher m = CHARSET.matcher(head);
		String charset = m.find() ? m.group(1) : CharsetChg.get_charset(file);
		String html = new String(data, charset);
		html = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		String text = Html.fromHtml(html).toString();
		return text.replaceAll("\n{3,}", "\n\n").trim();
	}
}
