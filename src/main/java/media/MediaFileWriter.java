package media;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes downloaded media files into streams of the shared media collections.
 */
public class MediaFileWriter {

    /**
     * Copies the file at {@code path} into {@code os} and closes the stream; false when the file
     * could not be read or the stream written.
     */
    public static boolean copyFileTo(String path, OutputStream os) {
        if (path == null || os == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
