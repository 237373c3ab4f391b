package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes an answer in the app's binary encoding (the one NetReader reads): int and int64
 * big-endian, bool one byte, string = int byte count + UTF-8, record = int byte count + fields,
 * array = int count + elements (an object element is one record).
 */
final class Wire {
	interface Body {
		void write(Wire w);
	}

	interface Item<T> {
		void write(Wire w, T t);
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** An answer: header resultState, errMsg, then the body. */
	static byte[] answer(int resultState, String errMsg, Body body) {
		Wire w = new Wire();
		w.i(resultState).s(errMsg);
		if (body != null) {
			body.write(w);
		}
		return w.bytes();
	}

	Wire i(int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
		return this;
	}

	Wire l(long v) {
		i((int) (v >>> 32));
		return i((int) v);
	}

	Wire b(boolean v) {
		out.write(v ? 1 : 0);
		return this;
	}

	Wire s(String v) {
		byte[] d = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
		i(d.length);
		out.write(d, 0, d.length);
		return this;
	}

	/** One object: its fields as a record. */
	Wire rec(Body body) {
		Wire inner = new Wire();
		if (body != null) {
			body.write(inner);
		}
		byte[] d = inner.bytes();
		i(d.length);
		out.write(d, 0, d.length);
		return this;
	}

	/** An object the server leaves empty (all its fields read as 0 / ""). */
	Wire empty() {
		return rec(null);
	}

	<T> Wire arr(List<T> items, final Item<T> item) {
		i(items.size());
		for (final T t : items) {
			rec(new Body() {
				@Override
				public void write(Wire w) {
					item.write(w, t);
				}
			});
		}
		return this;
	}

	/** An empty array. */
	Wire none() {
		return i(0);
	}

	byte[] bytes() {
		return out.toByteArray();
	}
}
