/*
 * Parses a CHM archive opened read-only. The constructor reads the ITSF header and every PMGL
 * directory chunk into an ordered map from name to section, offset and length, closing the file if
 * that fails. Section 0 files are read straight from the content area; others come from the
 * compressed content stream. That stream's control data and reset table are loaded on first use,
 * and it is decompressed one reset interval at a time, keeping only the last interval. Topics come
 * from the .hhc contents file parsed by CHMIndex, or from sorted HTML names, and are cached; pages
 * reach the reader by extraction to a per-file cache folder.
 */
package com.tormelin.changdulib.parser.chm;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A CHM (ITSF) help file: its directory of files, read from section 0 (stored) or section 1
 * (LZX-compressed), and its topics as the contents file (.hhc) lists them.
 */
public class CHMFile {
	private static final String CONTENT = "::DataSpace/Storage/MSCompressed/Content";
	private static final String CONTROL = "::DataSpace/Storage/MSCompressed/ControlData";
	private static final String RESET_TABLE = "::DataSpace/Storage/MSCompressed/Transform/{7FC28940-9D31-11D0-9B27-00A0C91E9C7C}/InstanceData/ResetTable";

	private static class Entry {
		int section;
		long offset;
		long length;
	}

	private final String path;
	private final RandomAccessFile file;
	private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
	private long contentOffset;
	private int lcid;

	private long[] resetTable;
	private long uncompressedLength;
	private long compressedLength;
	private long blockLength;
	private long resetInterval;
	private int windowBits;
	/**
	 * Index of the reset interval currently held in segment; -1 means none is cached yet.
	 */
	private long segmentIndex = -1;
	private byte[] segment;

	private ArrayList<CHMIndex> topics;

	private CHMFile(String path) throws IOException {
		this.path = path;
		file = new RandomAccessFile(path, "r");
		try {
			readDirectory();
		} catch (IOException e) {
			file.close();
			throw e;
		} catch (RuntimeException e) {
			file.close();
			// Truncated or odd data can raise runtime errors, such as an index past the end of a
			// chunk; wrapping them lets open return null instead.
			throw new IOException("damaged CHM file", e);
		}
	}

	/** Opens the file; null when it is missing or not a readable CHM. */
	public static CHMFile open(String path) {
		try {
			return new CHMFile(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getPath() {
		return path;
	}

	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	private byte[] readAt(long offset, int length) throws IOException {
		byte[] b = new byte[length];
		file.seek(offset);
		file.readFully(b);
		return b;
	}

	private static long u32(byte[] b, int off) {
		// Little-endian: bytes 01 02 00 00 give 0x0201 = 513.
		return (b[off] & 0xffL) | (b[off + 1] & 0xffL) << 8 | (b[off + 2] & 0xffL) << 16 | (b[off + 3] & 0xffL) << 24;
	}

	private static long u64(byte[] b, int off) {
		return u32(b, off) | u32(b, off + 4) << 32;
	}

	private void readDirectory() throws IOException {
		byte[] head = readAt(0, 0x60);
		if (head[0] != 'I' || head[1] != 'T' || head[2] != 'S' || head[3] != 'F') {
			throw new IOException("not a CHM file");
		}
		long version = u32(head, 4);
		lcid = (int) u32(head, 0x14);
		long dirOffset = u64(head, 0x48);
		long dirLength = u64(head, 0x50);
		// From version 3 the header holds the content offset; older files place the content right
		// after the directory.
		contentOffset = version >= 3 ? u64(head, 0x58) : dirOffset + dirLength;

		byte[] itsp = readAt(dirOffset, 0x54);
		if (itsp[0] != 'I' || itsp[1] != 'T' || itsp[2] != 'S' || itsp[3] != 'P') {
			throw new IOException("damaged CHM directory");
		}
		long headerLength = u32(itsp, 8);
		int chunkSize = (int) u32(itsp, 0x10);
		long chunks = u32(itsp, 0x2c);
		for (long c = 0; c < chunks; c++) {
			byte[] chunk = readAt(dirOffset + headerLength + c * chunkSize, chunkSize);
			// Only PMGL listing chunks carry entries; other chunks are skipped.
			if (chunk[0] != 'P' || chunk[1] != 'M' || chunk[2] != 'G' || chunk[3] != 'L') {
				continue;
			}
			// The chunk's trailing free space is subtracted, so entries run from just past the
			// 0x14-byte header up to end.
			int end = chunkSize - (int) u32(chunk, 4);
			int[] pos = {0x14};
			while (pos[0] < end) {
				int nameLength = (int) encint(chunk, pos);
				String name = new String(chunk, pos[0], nameLength, Charset.forName("UTF-8"));
				pos[0] += nameLength;
				Entry e = new Entry();
				e.section = (int) encint(chunk, pos);
				e.offset = encint(chunk, pos);
				e.length = encint(chunk, pos);
				entries.put(name, e);
			}
		}
		if (entries.isEmpty()) {
			throw new IOException("empty CHM directory");
		}
	}

	private static long encint(byte[] b, int[] pos) {
		long v = 0;
		int c;
		do {
			// Seven bits per byte, most significant group first, with the high bit meaning more
			// bytes follow: 0x81 0x00 decodes to 1 << 7 | 0 = 128.
			c = b[pos[0]++] & 0xff;
			v = (v << 7) | (c & 0x7f);
		} while ((c & 0x80) != 0);
		return v;
	}

	/** Names of the files in the archive, e.g. "/index.htm". */
	public List<String> getFileNames() {
		return new ArrayList<String>(entries.keySet());
	}

	public boolean hasFile(String name) {
		return entries.containsKey(name);
	}

	/** The whole file; null when the archive has no such file. */
	public byte[] read(String name) throws IOException {
		Entry e = entries.get(name);
		if (e == null) {
			return null;
		}
		// Any nonzero section is treated as the compressed one.
		if (e.section == 0) {
			return readAt(contentOffset + e.offset, (int) e.length);
		}
		return readCompressed(e.offset, (int) e.length);
	}

	private void initCompressed() throws IOException {
		if (resetTable != null) {
			return;
		}
		byte[] control = read(CONTROL);
		byte[] table = read(RESET_TABLE);
		if (control == null || table == null || !entries.containsKey(CONTENT)) {
			throw new IOException("CHM has no compressed section");
		}
		long version = u32(control, 8);
		resetInterval = u32(control, 12);
		long windowSize = u32(control, 16);
		// Version 2 control data counts both sizes in 0x8000-byte units.
		if (version == 2) {
			resetInterval *= 0x8000;
			windowSize *= 0x8000;
		}
		// Floor of log2: a 0x10000 window gives 63 - 47 = 16 bits.
		windowBits = 63 - Long.numberOfLeadingZeros(windowSize);
		int count = (int) u32(table, 4);
		int headerLength = (int) u32(table, 12);
		uncompressedLength = u64(table, 16);
		compressedLength = u64(table, 24);
		blockLength = u64(table, 32);
		long[] offsets = new long[count];
		for (int i = 0; i < count; i++) {
			// One 64-bit compressed offset per block, starting headerLength bytes into the table.
			offsets[i] = u64(table, headerLength + i * 8);
		}
		resetTable = offsets;
	}

	private byte[] readCompressed(long offset, int length) throws IOException {
		initCompressed();
		byte[] out = new byte[length];
		int done = 0;
		while (done < length) {
			long at = offset + done;
			// With a 0x10000 interval, offset 70000 falls in interval 1 at 70000 - 65536 = 4464,
			// and a read that crosses the interval's end loops to load interval 2.
			long index = at / resetInterval;
			byte[] seg = loadSegment(index);
			int from = (int) (at - index * resetInterval);
			int n = Math.min(length - done, seg.length - from);
			if (n <= 0) {
				throw new IOException("CHM file beyond its section");
			}
			System.arraycopy(seg, from, out, done, n);
			done += n;
		}
		return out;
	}

	/** Decompresses one reset interval of section 1. */
	private byte[] loadSegment(long index) throws IOException {
		// Only one decompressed interval is cached, so reading files in offset order avoids
		// decompressing the same interval again.
		if (index == segmentIndex) {
			return segment;
		}
		// With a 0x10000 interval and 0x8000 blocks, interval 1 spans blocks 2 and 3 and is read
		// from resetTable[2] up to resetTable[4], or up to the section end for the last interval.
		long blocksPerReset = resetInterval / blockLength;
		int first = (int) (index * blocksPerReset);
		int next = (int) ((index + 1) * blocksPerReset);
		if (first >= resetTable.length) {
			throw new IOException("CHM offset beyond its section");
		}
		long start = resetTable[first];
		long end = next < resetTable.length ? resetTable[next] : compressedLength;
		Entry content = entries.get(CONTENT);
		byte[] input = readAt(contentOffset + content.offset + start, (int) (end - start));
		// The last interval is shorter and holds only what remains of the uncompressed length.
		int outLength = (int) Math.min(resetInterval, uncompressedLength - index * resetInterval);
		segment = new LzxDecoder(input, 0, windowBits).decode(outLength);
		segmentIndex = index;
		return segment;
	}

	/** Text encoding of the book, from its language id. */
	public String getEncoding() {
		// Only the low 16 bits of the header's language id pick the encoding; unlisted ids fall
		// back to windows-1252.
		switch (lcid & 0xffff) {
			case 0x0804:
			case 0x1004:
				return "GBK";
			case 0x0404:
			case 0x0c04:
			case 0x1404:
				return "Big5";
			case 0x0411:
				return "Shift_JIS";
			case 0x0412:
				return "EUC-KR";
			default:
				return "windows-1252";
		}
	}

	private File getCacheDir() {
		File f = new File(path);
		// Path hash plus modification time, so a replaced file gets a fresh folder instead of
		// stale pages.
		String key = Integer.toHexString(path.hashCode()) + "_" + Long.toHexString(f.lastModified());
		return new File(ApplicationInit.context.getCacheDir(), "chm" + File.separator + key);
	}

	/** Writes the archive file to the cache folder and returns it; null when it is not in the archive. */
	public File extract(String name) throws IOException {
		byte[] data = read(name);
		if (data == null) {
			return null;
		}
		File dir = getCacheDir();
		File out = new File(dir, name.replace(':', '_'));
		// Names that resolve outside the cache folder, for example through "..", are refused
		// before anything is written.
		if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			throw new IOException("CHM file name outside the cache folder");
		}
		out.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(out);
		try {
			os.write(data);
		} finally {
			os.close();
		}
		return out;
	}

	/** The contents file (.hhc) of the book, or null. */
	public String getContentsName() {
		for (String name : entries.keySet()) {
			if (name.toLowerCase(Locale.ROOT).endsWith(".hhc")) {
				return name;
			}
		}
		return null;
	}

	/**
	 * The topics in reading order: the contents file's entries that point to a page, names decoded;
	 * without a contents file, the book's HTML pages by name.
	 */
	public synchronized ArrayList<CHMIndex> getTopics() throws IOException {
		if (topics != null) {
			return topics;
		}
		ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
		String hhc = getContentsName();
		if (hhc != null) {
			File contents = extract(hhc);
			String encoding = getEncoding();
			// ISO-8859-1 maps each byte to one char, so a charset declaration can be found before
			// the encoding is known.
			String head = new String(read(hhc), "ISO-8859-1").toLowerCase(Locale.ROOT);
			int cs = head.indexOf("charset=");
			if (cs >= 0) {
				int e = cs + 8;
				// Takes the name's letters, digits, '-' and '_': charset=gb2312"> yields gb2312.
				while (e < head.length() && (Character.isLetterOrDigit(head.charAt(e)) || head.charAt(e) == '-' || head.charAt(e) == '_')) {
					e++;
				}
				String declared = head.substring(cs + 8, e);
				// A declared but unsupported charset leaves the language-id encoding in place.
				if (declared.length() > 0 && Charset.isSupported(declared)) {
					encoding = declared;
				}
			}
			for (CHMIndex index : CHMIndex.parse(contents.getAbsolutePath()).flatten()) {
				// Entries whose page is not in the archive are dropped.
				if (entries.containsKey(index.getLocalPath())) {
					index.decodeName(encoding);
					list.add(index);
				}
			}
		}
		// Falls back to HTML pages sorted by name when there is no contents file or none of its
		// entries matched.
		if (list.isEmpty()) {
			List<String> pages = new ArrayList<String>();
			for (String name : entries.keySet()) {
				String lower = name.toLowerCase(Locale.ROOT);
				if (lower.endsWith(".htm") || lower.endsWith(".html")) {
					pages.add(name);
				}
			}
			Collections.sort(pages);
			for (String page : pages) {
				list.add(new CHMIndex(page));
			}
		}
		topics = list;
		return topics;
	}

	public int getIndexCount() {
		try {
			return getTopics().size();
		} catch (IOException e) {
			return 0;
		}
	}

	public String getIndexName(int index) {
		try {
			return getTopics().get(index).getName();
		} catch (IOException e) {
			return "";
		}
	}

	/** The topic's page extracted to the cache folder, for the reader to open as HTML; null if it fails. */
	public File getChapterFile(int index) {
		try {
			ArrayList<CHMIndex> list = getTopics();
			// Out-of-range indexes give null rather than an exception.
			if (index < 0 || index >= list.size()) {
				return null;
			}
			return extract(list.get(index).getLocalPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
