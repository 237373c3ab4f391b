// Stand-in for an obfuscated third-party network-monitoring hook (e.f.b.a.f_2) told of each image connection: monitors nothing, keeps nothing, leaves the connection as it is.
package e.f.b.a;

import java.net.HttpURLConnection;

public class f_2 {
	public static void b(String url, HttpURLConnection connection) {
	}
}
