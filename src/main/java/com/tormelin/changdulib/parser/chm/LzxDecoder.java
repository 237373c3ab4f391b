/*
 * Decodes an LZX stream held in a byte array into a new output array of known length. decode reads
 * the E8 header, then loops over blocks: each block header picks either plain copying or
 * Huffman-coded literals and matches, with the tables rebuilt through readLengths and the nested
 * Huffman class. Every bit read goes through one 64-bit buffer, filled 16-bit little-endian words
 * at a time and read from its top. At each 32 KB frame end the input is realigned to a word and,
 * with E8 translation on, the frame is copied aside and its call operands turned back.
 */
package com.tormelin.changdulib.parser.chm;

import java.io.IOException;

/**
 * LZX decompression of one reset interval of a CHM's compressed section: the stream starts with
 * a fresh state (E8 header), holds verbatim, aligned-offset and uncompressed blocks, and is
 * realigned to 16 bits after every 32 KB frame of output.
 */
class LzxDecoder {
	private static final int FRAME_SIZE = 32768;
	private static final int MIN_MATCH = 2;
	private static final int NUM_CHARS = 256;
	private static final int PRETREE_SIZE = 20;
	private static final int LENGTH_SIZE = 249;
	private static final int ALIGNED_SIZE = 8;

	private static final int[] EXTRA_BITS = new int[51];
	private static final int[] POSITION_BASE = new int[51];

	static {
		// Extra bits go in pairs 0,0,0,0,1,1,2,2,… capped at 17, and POSITION_BASE sums their
		// powers, giving bases 0,1,2,3,4,6,8,12,….
		int j = 0;
		for (int i = 0; i < 51; i += 2) {
			EXTRA_BITS[i] = j;
			if (i + 1 < 51) {
				EXTRA_BITS[i + 1] = j;
			}
			if (i != 0 && j < 17) {
				j++;
			}
		}
		int base = 0;
		for (int i = 0; i < 51; i++) {
			POSITION_BASE[i] = base;
			base += 1 << EXTRA_BITS[i];
		}
	}

	private final byte[] in;
	private int inPos;
	private long bitBuffer;
	private int bitsLeft;

	private final int mainSize;
	/**
	 * Kept across blocks, because readLengths stores each new length as a delta from the previous
	 * one.
	 */
	private final int[] mainLengths;
	private final int[] lengthLengths = new int[LENGTH_SIZE];

	LzxDecoder(byte[] input, int inputOffset, int windowBits) {
		in = input;
		inPos = inputOffset;
		// For example, 15 window bits give 30 slots, so 256 + 30×8 = 496 main symbols.
		int slots = windowBits == 20 ? 42 : windowBits == 21 ? 50 : windowBits * 2;
		mainSize = NUM_CHARS + slots * 8;
		mainLengths = new int[mainSize];
	}

	/** Decodes outLength bytes of output (all frames full but possibly the last). */
	byte[] decode(int outLength) throws IOException {
		byte[] out = new byte[outLength];
		int pos = 0;
		// The three most recent match offsets, which slots 0 to 2 reuse.
		int r0 = 1, r1 = 1, r2 = 1;
		boolean intel = readBits(1) == 1;
		int intelSize = 0;
		if (intel) {
			intelSize = (readBits(16) << 16) | readBits(16);
		}
		// A second array is used only when E8 translation applies, so that matches keep copying
		// from the untranslated bytes in out.
		byte[] result = intel && intelSize != 0 ? new byte[outLength] : out;
		int blockType = 0;
		int blockRemaining = 0;
		boolean oddUncompressed = false;
		Huffman main = null, length = null, aligned = null;
		int frameEnd = Math.min(FRAME_SIZE, outLength);
		while (pos < outLength) {
			if (blockRemaining == 0) {
				if (oddUncompressed) {
					inPos++;
					oddUncompressed = false;
				}
				blockType = readBits(3);
				// The block size is 24 bits, read as 16 then 8.
				blockRemaining = (readBits(16) << 8) | readBits(8);
				if (blockType == 2) {
					int[] alignedLengths = new int[ALIGNED_SIZE];
					for (int i = 0; i < ALIGNED_SIZE; i++) {
						alignedLengths[i] = readBits(3);
					}
					aligned = new Huffman(alignedLengths);
				}
				if (blockType == 1 || blockType == 2) {
					readLengths(mainLengths, 0, NUM_CHARS);
					readLengths(mainLengths, NUM_CHARS, mainSize);
					main = new Huffman(mainLengths);
					readLengths(lengthLengths, 0, LENGTH_SIZE);
					length = new Huffman(lengthLengths);
				} else if (blockType == 3) {
					// Align to the next 16-bit word (always moving on by 1 to 16 bits).
					ensureBits(16);
					// When more than 16 bits are buffered, ensureBits fetched a word past the
					// current one, so that word is given back before the buffer is dropped.
					if (bitsLeft > 16) {
						inPos -= 2;
					}
					bitsLeft = 0;
					bitBuffer = 0;
					r0 = readInt32();
					r1 = readInt32();
					r2 = readInt32();
					// An odd-length uncompressed block is followed by a pad byte, which the next
					// block header skips.
					oddUncompressed = (blockRemaining & 1) != 0;
				} else {
					throw new IOException("bad LZX block type " + blockType);
				}
			}
			if (blockType == 3) {
				// The copy stops at the frame end so the realignment below runs on each frame
				// boundary.
				int n = Math.min(blockRemaining, frameEnd - pos);
				if (inPos + n > in.length) {
					throw new IOException("LZX input ends early");
				}
				System.arraycopy(in, inPos, out, pos, n);
				inPos += n;
				pos += n;
				blockRemaining -= n;
			} else {
				int symbol = main.decode(this);
				if (symbol < NUM_CHARS) {
					out[pos++] = (byte) symbol;
					blockRemaining--;
				} else {
					symbol -= NUM_CHARS;
					// The low 3 bits hold the length header, and 7 means more length follows in
					// the length tree. For example, symbol 256+(5<<3)+2 gives slot 5 and length 4.
					int matchLength = symbol & 7;
					if (matchLength == 7) {
						matchLength += length.decode(this);
					}
					matchLength += MIN_MATCH;
					int slot = symbol >> 3;
					int offset;
					if (slot > 2) {
						int extra = EXTRA_BITS[slot];
						offset = POSITION_BASE[slot] - 2;
						// In aligned blocks, the top extra−3 bits are read plainly and the low 3
						// bits come from the aligned tree.
						if (blockType == 2 && extra >= 3) {
							if (extra > 3) {
								offset += readBits(extra - 3) << 3;
							}
							offset += aligned.decode(this);
						} else if (extra > 0) {
							offset += readBits(extra);
						}
						r2 = r1;
						r1 = r0;
						r0 = offset;
					} else if (slot == 0) {
						offset = r0;
					} else if (slot == 1) {
						offset = r1;
						r1 = r0;
						r0 = offset;
					} else {
						offset = r2;
						r2 = r0;
						r0 = offset;
					}
					// This rejects a match that reaches before the output start or runs past its
					// end.
					if (offset > pos || pos + matchLength > outLength) {
						throw new IOException("damaged LZX match");
					}
					// The copy goes byte by byte so that a match overlapping its own output, with
					// offset below length, repeats the bytes just written.
					for (int i = 0; i < matchLength; i++) {
						out[pos] = out[pos - offset];
						pos++;
					}
					blockRemaining -= matchLength;
				}
			}
			if (pos == frameEnd) {
				// Frames start on a 16-bit boundary of the input.
				if (bitsLeft > 0) {
					ensureBits(16);
				}
				if ((bitsLeft & 15) != 0) {
					removeBits(bitsLeft & 15);
				}
				if (intel && intelSize != 0) {
					// For example, frameEnd 70000 gives (69999/32768)×32768 = 65536.
					int frameStart = ((frameEnd - 1) / FRAME_SIZE) * FRAME_SIZE;
					System.arraycopy(out, frameStart, result, frameStart, frameEnd - frameStart);
					undoE8(result, frameStart, frameEnd, intelSize);
				}
				frameEnd = Math.min(frameEnd + FRAME_SIZE, outLength);
			}
		}
		return result;
	}

	private static void undoE8(byte[] data, int start, int end, int fileSize) {
		// The last 10 bytes of the frame are never translated, and after each E8 its 4 operand
		// bytes are skipped.
		for (int i = start; i < end - 10; i++) {
			if ((data[i] & 0xff) == 0xe8) {
				int abs = (data[i + 1] & 0xff) | (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff) << 16 | (data[i + 4] & 0xff) << 24;
				int cur = i;
				// For example, at i=100 an abs of 500 becomes 400, and an abs of −50 becomes
				// −50+fileSize.
				if (abs >= -cur && abs < fileSize) {
					int rel = abs >= 0 ? abs - cur : abs + fileSize;
					data[i + 1] = (byte) rel;
					data[i + 2] = (byte) (rel >> 8);
					data[i + 3] = (byte) (rel >> 16);
					data[i + 4] = (byte) (rel >> 24);
				}
				i += 4;
			}
		}
	}

	/** Reads tree lengths [first, last) as deltas through a pretree. */
	private void readLengths(int[] lengths, int first, int last) throws IOException {
		int[] pre = new int[PRETREE_SIZE];
		for (int i = 0; i < PRETREE_SIZE; i++) {
			pre[i] = readBits(4);
		}
		Huffman pretree = new Huffman(pre);
		int x = first;
		while (x < last) {
			int z = pretree.decode(this);
			// Code 17 writes a run of 4–19 zeros, 18 a run of 20–51 zeros, 19 repeats one
			// delta-coded value 4–5 times, and any other code is a single delta taken mod 17.
			if (z == 17) {
				int y = readBits(4) + 4;
				while (y-- > 0 && x < last) lengths[x++] = 0;
			} else if (z == 18) {
				int y = readBits(5) + 20;
				while (y-- > 0 && x < last) lengths[x++] = 0;
			} else if (z == 19) {
				int y = readBits(1) + 4;
				z = pretree.decode(this);
				int v = lengths[x] - z;
				if (v < 0) v += 17;
				while (y-- > 0 && x < last) lengths[x++] = v;
			} else {
				int v = lengths[x] - z;
				if (v < 0) v += 17;
				lengths[x++] = v;
			}
		}
	}

	private void ensureBits(int n) {
		while (bitsLeft < n) {
			int lo = inPos < in.length ? in[inPos] & 0xff : 0;
			int hi = inPos + 1 < in.length ? in[inPos + 1] & 0xff : 0;
			inPos += 2;
			// Each new word goes directly below the bits already buffered, and zeros are supplied
			// past the input end.
			bitBuffer |= (long) ((hi << 8) | lo) << (48 - bitsLeft);
			bitsLeft += 16;
		}
	}

	private void removeBits(int n) {
		bitBuffer <<= n;
		bitsLeft -= n;
	}

	int readBits(int n) {
		if (n == 0) {
			return 0;
		}
		ensureBits(n);
		int v = (int) (bitBuffer >>> (64 - n));
		removeBits(n);
		return v;
	}

	private int readInt32() throws IOException {
		if (inPos + 4 > in.length) {
			throw new IOException("LZX input ends early");
		}
		int v = (in[inPos] & 0xff) | (in[inPos + 1] & 0xff) << 8 | (in[inPos + 2] & 0xff) << 16 | (in[inPos + 3] & 0xff) << 24;
		inPos += 4;
		return v;
	}

	/** A canonical Huffman code, decoded bit by bit. */
	private static class Huffman {
		private final int[] counts = new int[17];
		private final int[] symbols;

		Huffman(int[] lengths) {
			symbols = new int[lengths.length];
			for (int len : lengths) {
				counts[len]++;
			}
			// Symbols of length 0 get no code.
			counts[0] = 0;
			int[] offsets = new int[17];
			// offsets[len] is where the symbols of that length start in symbols, in symbol order.
			for (int len = 1; len < 16; len++) {
				offsets[len + 1] = offsets[len] + counts[len];
			}
			for (int s = 0; s < lengths.length; s++) {
				if (lengths[s] != 0) {
					symbols[offsets[lengths[s]]++] = s;
				}
			}
		}

		int decode(LzxDecoder d) throws IOException {
			int code = 0;
			int first = 0;
			int index = 0;
			for (int len = 1; len <= 16; len++) {
				code |= d.readBits(1);
				int count = counts[len];
				// Codes of one length are consecutive, so code minus the first code of this length
				// indexes that length's symbols.
				if (code - first < count) {
					return symbols[index + code - first];
				}
				index += count;
				first += count;
				first <<= 1;
				code <<= 1;
			}
			throw new IOException("damaged LZX code");
		}
	}
}
