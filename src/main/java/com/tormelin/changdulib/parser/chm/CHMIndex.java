/*
 * Parses a CHM table-of-contents HTML (nested UL/LI lists whose OBJECT elements carry PARAM
 * name/value pairs) into a tree of entries by scanning raw bytes. scanUntil finds a tag in the
 * byte stream, readTagName names the next tag, and readUl, readListItem and readObject walk the
 * lists, while parseObject and applyParam turn each OBJECT body into a name, local path and merge
 * value. parse builds the tree from a file and flatten reduces it to the entries that point at
 * pages. findObjectOffsets records where each OBJECT starts, and readObjects parses a run of
 * objects from a given offset.
 */
package com.tormelin.changdulib.parser.chm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormelin.changdulib.io.SeekableInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("boxing")
public class CHMIndex implements Parcelable {
	/**
	 * ISO-8859-1 maps every byte to exactly one char, so decoding with it loses nothing and
	 * decodeName can later reinterpret the bytes.
	 */
	public final static String CHARSET_NAME = "ISO-8859-1";

	final static private String TAG_UL = "ul";
	final static private String TAG_LI = "li";
	final static private String TAG_OBJECT = "object";

	final static private String PARAM_NAME = "Name";
	final static private String PARAM_LOCAL = "Local";
	final static private String PARAM_MERGE = "Merge";

	/**
	 * The upper and lower spellings are passed together to scanUntil, which accepts either byte at
	 * each position, so a mixed-case tag like "<uL" also matches.
	 */
	private static final byte[] UL_OPEN_UPPER = "<UL".getBytes();
	private static final byte[] UL_OPEN_LOWER = "<ul".getBytes();
	private static final byte[] OBJECT_OPEN_UPPER = "<OBJECT".getBytes();
	private static final byte[] OBJECT_OPEN_LOWER = "<object".getBytes();
	private static final byte[] OBJECT_CLOSE_UPPER = "</OBJECT".getBytes();
	private static final byte[] OBJECT_CLOSE_LOWER = "</object".getBytes();
	private static final byte[] TAG_OPEN = "<".getBytes();

	String name;
	String localPath;
	String merge;
	/**
	 * Stays null until addChild first runs, and flatten sets it back to null.
	 */
	private List<CHMIndex> children;
	private int level;

	public CHMIndex() {
	}

	/**
	 * The derived name keeps the slash: "/a/b.htm" gives the name "/b.htm". A name without a slash
	 * is kept whole.
	 */
	public CHMIndex(String name) {
		localPath = name;
		int start = Math.max(0, name.lastIndexOf('/'));
		this.name = name.substring(start);
	}

	static private boolean isTagChar(byte b) {
		return b == '/'
				|| (b >= (byte) 'a' && b <= (byte) 'z')
				|| (b >= (byte) 'A' && b <= (byte) 'Z');
	}

	/**
	 * Skips bytes until openTag (or its alternate spelling closeTag) is matched,
	 * copying the skipped bytes into output when it is not null.
	 *
	 * @return the number of bytes before the match, limited to the length of
	 *         output when it is not null
	 */
	static private int scanUntil(InputStream is, byte[] output, byte[] openTag,
			byte[] closeTag) throws IOException {
		int index = 0;
		int matched = 0;

		boolean hasOu = output != null;

		// The index also reads into closeTag, so closeTag must be at least as long as openTag.
		// Every caller passes two spellings of equal length.
		final byte[] MATCH_BUFFER = new byte[openTag.length];

		do {
			int b = is.read();
			if (b == -1) {
				break;
			}

			// For example, scanning "ab</object>" for the closing object tag copies "ab", returns
			// 2 and leaves the stream at ">". The last tag byte is consumed but not stored.
			if (openTag[matched] == (byte) b || closeTag[matched] == (byte) b) {
				if (matched == (openTag.length - 1)) {
					break;
				}

				MATCH_BUFFER[matched] = (byte) b;

				matched++;
			} else {
				if (matched != 0) {
					if (hasOu && index < output.length) {
						System.arraycopy(MATCH_BUFFER, 0, output, index,
								Math.min(matched, output.length - index));
					}
					index += matched;

					matched = 0;
				}

				if (hasOu && index < output.length) {
					output[index] = (byte) b;
				}
				index++;
			}
		} while (true);

		return hasOu ? Math.min(index, output.length) : index;
	}

	static private Map<String, String> parseAttributes(String attributes) {
		Map<String, String> ret = new HashMap<String, String>();

		// A value ends at the quote matching the one that opened it. Keys are lowercased below.
		Pattern p = Pattern.compile("\\s*(\\w+?)\\s*=\\s*(['\"])(.*?)\\2");
		Matcher m = p.matcher(attributes);

		int offset = 0;
		while (m.find(offset)) {
			ret.put(m.group(1).toLowerCase(), m.group(3));
			// The next search starts at the end of the value, on its closing quote, which the next
			// match skips because a quote is not a word character. For example, name="Local"
			// value="a.htm" gives {name=Local, value=a.htm}.
			offset = m.end(m.groupCount());

			if (m.hitEnd()) {
				break;
			}
		}

		return ret;
	}

	static private String readTagName(InputStream is) throws IOException {
		scanUntil(is, null, TAG_OPEN, TAG_OPEN);

		// At most 32 name bytes are kept; extra letters are consumed but dropped, as is the byte
		// that ends the name. For example, "<LI>" gives "li", "</UL>" gives "/ul" and "<!--" gives
		// "".
		int nameStart = 0;
		byte[] nameBuffer = new byte[32];
		do {
			int c = is.read();
			if (c == -1 || !isTagChar((byte) c)) {
				break;
			}
			if (nameStart < nameBuffer.length) {
				nameBuffer[nameStart++] = (byte) c;
			}
		} while (true);
		String tagName = new String(nameBuffer, 0, nameStart, CHARSET_NAME)
				.toLowerCase();
		return tagName;
	}

	static private CHMIndex readUl(InputStream is) throws IOException {
		CHMIndex ret = new CHMIndex();
		// Recurses into nested lists and returns at the matching "/ul", or when the stream reports
		// no more available bytes.
		while (is.available() > 0) {
			String tag = readTagName(is);
			if (TAG_LI.equalsIgnoreCase(tag)) {
				CHMIndex li = readListItem(is);
				ret.addChild(li);
			} else if (TAG_UL.equalsIgnoreCase(tag)) {
				CHMIndex sub = readUl(is);
				ret.addChild(sub);
			} else if (("/" + TAG_UL).equalsIgnoreCase(tag)) {
				break;
			}
		}

		return ret;
	}

	static private CHMIndex readObject(InputStream inputStream)
			throws IOException {
		// Only the first 1024 bytes of an object body are kept; scanUntil still skips the rest up
		// to the closing tag.
		byte[] bytes = new byte[1024];
		int count = scanUntil(inputStream, bytes, OBJECT_CLOSE_LOWER,
				OBJECT_CLOSE_UPPER);
		String body = new String(bytes, 0, count, CHARSET_NAME);

		CHMIndex ret = parseObject(body);

		return ret;
	}

	private static CHMIndex parseObject(String body) {
		CHMIndex ret = new CHMIndex();

		String lower = body.toLowerCase();
		// The search runs on a lowercased copy so "<PARAM" is found in any case, while the
		// substring handed to parseAttributes comes from the original body.
		int i = lower.indexOf("<param");
		while (i >= 0) {
			int tagEnd = body.indexOf('>', i);
			if (tagEnd == -1)
				tagEnd = body.length();
			Map<String, String> attrs = parseAttributes(body.substring(i, tagEnd));
			ret.applyParam(attrs.get("name"), attrs.get("value"));

			i = lower.indexOf("<param", tagEnd);
		}
		return ret;
	}

	private static CHMIndex readListItem(InputStream is) throws IOException {
		scanUntil(is, null, OBJECT_OPEN_LOWER, OBJECT_OPEN_UPPER);
		byte[] bytes = new byte[1024];
		int end = scanUntil(is, bytes, OBJECT_CLOSE_LOWER, OBJECT_CLOSE_UPPER);
		String body = new String(bytes, 0, end, CHARSET_NAME);
		CHMIndex ret = parseObject(body);

		return ret;
	}

	private void applyParam(String paramName, String property) {
		// An empty value is ignored, so the field keeps any value it already has.
		if ("".equals(property))
			return;
		if (PARAM_NAME.equalsIgnoreCase(paramName)) {
			name = property;
		} else if (PARAM_LOCAL.equalsIgnoreCase(paramName)) {
			// For example, "ms-its:book.chm::/a/b.htm#sec" becomes "/a/b.htm", and "intro.htm"
			// becomes "/intro.htm".
			if (property.toUpperCase().startsWith("MS-ITS:")) {
				int index = property.indexOf("::");
				property = property.substring(index + 2);
			}
			if (!property.startsWith("/"))
				property = "/" + property;
			int i = property.indexOf('#');
			if (i > 0) {
				property = property.substring(0, i);
			}
			localPath = property;
		} else if (PARAM_MERGE.equalsIgnoreCase(paramName)) {
			this.merge = property;
		}
	}

	static public CHMIndex parse(String filename) throws IOException {
		InputStream inputStream = new BufferedInputStream(new FileInputStream(
				filename));
		CHMIndex ret = new CHMIndex();
		try {
			// Anything before the first "<ul" is skipped, and the entries after it become children
			// of a root with no name or path.
			scanUntil(inputStream, null, UL_OPEN_LOWER, UL_OPEN_UPPER);

			CHMIndex li = null;
			while (inputStream.available() > 0) {
				String tag = readTagName(inputStream);
				if (TAG_LI.equals(tag)) {
					li = readListItem(inputStream);
					ret.addChild(li);
				} else if (TAG_UL.equals(tag)) {
					CHMIndex sub = readUl(inputStream);
					ret.addChild(sub);
				} else if (TAG_OBJECT.equals(tag)) {
					CHMIndex obj = readObject(inputStream);
					if (li != null && obj != null) {
						li.merge = obj.merge;
					}
					li = null;
				}
			}
		} finally {
			inputStream.close();
		}

		// Runs after the whole tree is built, so entries that lack a name take their local path as
		// the name.
		ret.fillDefaults();

		return ret;
	}

	public static ArrayList<CHMIndex> readObjects(SeekableInputStream input, long offset,
			int count, String charsetName, int level) throws IOException {
		input.seek(offset);

		ArrayList<CHMIndex> children = new ArrayList<CHMIndex>();
		long available = input.length();
		byte[] bytes = new byte[4096];
		// Each object body is capped at 4096 bytes.
		for (int i = count; i > 0; i--) {
			int length = scanUntil(input, bytes, OBJECT_CLOSE_LOWER,
					OBJECT_CLOSE_UPPER);

			// The loop stops when the closing tag comes right away, or when the starting offset
			// plus this object's length and the tag length reaches the stream length.
			if (length == 0
					|| length + offset + OBJECT_CLOSE_LOWER.length >= available) {
				break;
			}

			String objectStr = new String(bytes, 0, length,
					charsetName == null ? CHARSET_NAME : charsetName);

			CHMIndex parsed = parseObject(objectStr);
			// Only objects with a local path and no merge value are kept, the same rule
			// collectLeaves applies.
			if (parsed != null && TextUtils.isEmpty(parsed.merge)
					&& !TextUtils.isEmpty(parsed.localPath)) {
				children.add(parsed);
			}
		}

		return children;
	}

	public static int[] findObjectOffsets(String bifFileName)
			throws IOException {
		int[] ret = new int[10];

		File file = new File(bifFileName);
		int fileLength = (int) file.length();

		InputStream inputStream = new BufferedInputStream(
				new FileInputStream(file), 16384);

		// off becomes the byte position just after the first "<ul".
		int off = scanUntil(inputStream, null, UL_OPEN_LOWER, UL_OPEN_UPPER)
				+ UL_OPEN_LOWER.length;
		int dataSize = 0;
		do {
			int skipped = scanUntil(inputStream, null, OBJECT_OPEN_LOWER,
					OBJECT_OPEN_UPPER);
			// off now points just past this "<object", and the value stored below backs up to its
			// "<". For example, "<ul>xx<object" gives off=3, then 3+7+3=13, and 6 is stored.
			off += OBJECT_OPEN_LOWER.length + skipped;

			// A skip of zero (one object tag directly after another, or no bytes before the end)
			// ends the scan, as does reaching the file length.
			if (skipped == 0 || off >= fileLength) {
				break;
			}
			if (dataSize == ret.length) {
				// The array doubles while that adds fewer than 500 slots, then grows by 500: 10,
				// 20, …, 640, 1140, 1640.
				int[] ret2 = new int[Math.min(ret.length * 2, ret.length + 500)];
				System.arraycopy(ret, 0, ret2, 0, dataSize);
				ret = ret2;
			}

			ret[dataSize++] = off - OBJECT_OPEN_LOWER.length;

		} while (true);

		inputStream.close();

		// The array is trimmed so its length equals the number of offsets found.
		if (dataSize == ret.length) {
			return ret;
		}

		int[] ret3 = new int[dataSize];
		System.arraycopy(ret, 0, ret3, 0, dataSize);

		return ret3;
	}

	private void fillDefaults() {
		if (name == null && localPath != null) {
			name = localPath;
		}
		if (children != null) {
			for (CHMIndex c : children) {
				c.fillDefaults();
			}
		}
	}

	/**
	 * Container entries print their children inside braces; leaves print as name=localPath,
	 * indented by one tab per level.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < level; i++) {
			if (i == level - 1) {
				sb.append("\t");
			} else {
				sb.append("\t");
			}
		}

		String tabs = sb.toString();
		if (children != null) {
			sb.append("{\n");
			for (CHMIndex c : children) {
				sb.append(c.toString());
			}
			sb.append(tabs);
			sb.append("}\n");
		} else {
			sb.append(name);
			sb.append("=");
			sb.append(localPath);
			sb.append("\n");
		}

		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Re-encoding with ISO-8859-1 gives back the raw bytes read from the file, which are then
	 * decoded in the book's real encoding.
	 */
	public void decodeName(String encoding) throws IOException {
		if (name != null)
			name = new String(name.getBytes(CHARSET_NAME), encoding);
	}

	public ArrayList<CHMIndex> flatten() {
		ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
		collectLeaves(list);
		return list;
	}

	/**
	 * Collects entries in document order, parents before children, and drops each child list, so
	 * the tree is used up: a second flatten returns at most this entry.
	 */
	private void collectLeaves(List<CHMIndex> list) {
		if (localPath != null && TextUtils.isEmpty(merge)) {
			list.add(this);
		}
		if (children != null) {
			for (CHMIndex c : children) {
				c.collectLeaves(list);
			}
		}
		children = null;
	}

	private void addChild(CHMIndex index) {
		if (index == null)
			return;
		if (children == null) {
			children = new ArrayList<CHMIndex>();
		}
		children.add(index);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the three strings are written, so children and level are not carried through a
		// Parcel.
		dest.writeString(name);
		dest.writeString(localPath);
		dest.writeString(merge);
	}

	public static final Parcelable.Creator<CHMIndex> CREATOR = new CHMIndexCreator();
}
