/*
 * Downloads named files from the app's file server and returns them decrypted as text; ApiSource
 * and WebSource use it for their keys and their script. A single OkHttpClient serves every call,
 * with a disk cache in AppUtils.CACHE_DIR, 30-second connect and read timeouts, and an interceptor
 * that logs each request and response. downloadFile blocks, and the callers shown here run it on
 * background threads.
 */
package unnamed;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import robust.shared.FileType;
import robust.shared.FileUtil;
import robust.shared.enc.EncryptionService;

public final class RemoteFileClient {
    private final OkHttpClient client = new OkHttpClient();

    public static final RemoteFileClient instance = new RemoteFileClient();
    private RemoteFileClient() {
        // The cache size is 10 * 1024 * 1024 = 10,485,760 bytes.
        client.setCache(new Cache(new File(AppUtils.CACHE_DIR), 10 * 1024 * 1024));
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.interceptors().add(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // The timing brackets chain.proceed, so it covers the whole exchange. Dividing by
                // 1e6 converts nanoseconds to milliseconds, so 25,000,000 ns is logged as 25.0ms.
                long t1 = System.nanoTime();
                // the Authorization header is left out of the log
                AppLogger.log(String.format("okhttp request %s on %s%n%s",
                        request.url(), chain.connection(),
                        request.headers().newBuilder().removeAll("Authorization").build()));

                Response response = chain.proceed(request);

                long t2 = System.nanoTime();
                AppLogger.log(String.format("okhttp response code:%s for %s in %.1fms%n%s",
                        response.code(), response.request().url(), (t2 - t1) / 1e6d, response.headers()));

                return response;
            }
        });
    }

    /**
     * The file is requested by the enum constant's name. An IOException is logged and gives an
     * empty string; any other exception, including one from decrypt, reaches the caller.
     */
    public String downloadFile(FileType fileType) {
        Request request = new Request.Builder()
                .url(AppUtils.FILE_SERVER_URL + "/file?name=" + fileType.name())
                .header("Authorization", AppUtils.FILE_SERVER_AUTH)
                .build();

        String text;
        try {
            Response response = client.newCall(request).execute();
            text = FileUtil.convertStreamToString(response.body().byteStream());
            text = new EncryptionService().decrypt(text);
        } catch (IOException e) {
            AppUtils.logError(e);
            text = "";
        }

        return text;
    }
}
