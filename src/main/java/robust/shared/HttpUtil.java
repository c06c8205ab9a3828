/*
 * Blocking HTTP GET that returns the body as a string, with optional request headers and a charset
 * for decoding. The two-argument form decodes as FileUtil.UTF_8. The connection is disconnected on
 * every path, failures included.
 */
package robust.shared;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {
    /**
     * Milliseconds, used for both the connect and the read timeout, so a stalled server fails
     * after about 15 s in either phase.
     */
    public static final int TIMEOUT = 15000;

    public static String makeGet(String url, Map<String, String> headers) {
        return makeGet(url, headers, FileUtil.UTF_8);
    }

    /**
     * Returns the response body as text; any failure, or a non-2xx answer, is thrown unchecked.
     */
    public static String makeGet(String url, Map<String, String> headers, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            // The status is checked before the body is read, so a 404 or a 500 surfaces as an
            // IOException that names the code and the URL.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            return FileUtil.convertStreamToString(in, charset);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
