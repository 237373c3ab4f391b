package downloadlib.http.core.engine;

/** The body of a GET request made into memory (see {@link DownloadBuffer}). */
public class DownloadResponse extends DownloadBuffer {
}
