package downloadlib.http.core.engine;

/** Holds the body of a request made into memory; the engine fills it before it reports completion. */
public class DownloadBuffer {
	private volatile byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
