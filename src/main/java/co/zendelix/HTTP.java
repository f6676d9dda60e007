package co.zendelix;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET helpers; run them off the UI thread where the caller can.
 */
public class HTTP {

	/* Fetches url and returns its body; any failure, an error status included, throws. */
	public static String getRequest(String url) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the server names.
		return new String(get(url), "UTF-8");
	}

	/**
	 * The context is never used; this behaves exactly like getRequest(url).
	 */
	public static String getRequest(String url, Context context) throws IOException {
		return getRequest(url);
	}

	static byte[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Only 200 passes: any other status, a 204 or 206 included, throws before the body is
			// read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("GET " + url + " answered " + status);
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; )
					out.write(buffer, 0, n);
				// The whole body is held in memory, with no size limit.
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
