/*
 * Builds a Retrofit service proxy for an interface, with the endpoint taken by decrypting the url
 * argument. Every request gets an Authorization header plus any caller headers. Errors are logged
 * and passed back unchanged, and basic request logs go to the app logger under a retrofit tag.
 */
package unnamed;

import com.squareup.okhttp.OkHttpClient;

import java.util.Map;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;

import robust.shared.enc.EncryptionService;

public class RestClientFactory {

    public static <T> T createService(Class<T> service, String url, final Map<String, String> headers) {
        // Each created service holds its own EncryptionService, used once for the endpoint and
        // again on every request for the header value.
        final EncryptionService encryptionService = new EncryptionService();
        OkClient client = new OkClient(createHttpClient());
        return new RestAdapter.Builder().setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Decrypted anew on every request; caller headers are added after it, and a null
                // map adds none.
                request.addHeader("Authorization", encryptionService.decrypt("0f16f28f63ee96ecfadd3bf9567fe213"));
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
        }).setEndpoint(encryptionService.decrypt(url)).setErrorHandler(new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                AppLogger.logError(cause);
                return cause;
            }
        }).setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        AppLogger.logTagged("retrofit", s);
                    }
                })
                .setClient(client)
                .build().create(service);
    }

    private static OkHttpClient createHttpClient() {
        // Each service gets a fresh OkHttp client with default settings.
        return new OkHttpClient();
    }
}
