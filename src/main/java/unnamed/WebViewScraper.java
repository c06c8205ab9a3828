package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import robust.shared.SongModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Runs a search script in a WebView and turns the JSON it sends back into songs. load sets up the
 * view, injects the script, calls its search function with the query and starts a 30-second timer.
 * The script answers by calling onData through the "android" JavaScript interface. A non-null
 * webView marks a pending search: whichever of onData or the timer runs first delivers the result
 * and destroys the view, and the other finds null and does nothing. WebSource makes a new instance
 * for each search.
 */
public class WebViewScraper {
    private static final long TIMEOUT_MILLIS = 30000;
    /**
     * Set by load and used later by onData and the timer.
     */
    private LoadCallback<List<SongModel>> callback;
    /**
     * Non-null only while a search is pending; destroyWebView sets it back to null.
     */
    private WebView webView;

    public void load(final String script, final String query,
            final LoadCallback<List<SongModel>> callback) {
        this.callback = callback;

        CookieManager.getInstance().setAcceptCookie(true);
        webView = new WebView(App.context);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AppUtils.userAgent());

        webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.log("pageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.log("pageFinished: " + url);

                if (webView != null) {
                    // Every finished page load runs the script again, so it is present on any page
                    // the view moves to.
                    webView.loadUrl("javascript:" + script);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                AppLogger.log("js: " + consoleMessage.sourceId() + "|" +
                        consoleMessage.lineNumber() + "|" + consoleMessage.message());
                return true;
            }
        });

        webView.addJavascriptInterface(this, "android");
        // The script is loaded before the call that uses its search function.
        webView.loadUrl("javascript:" + script);
        // The query goes through toJsStringLiteral, so quotes or other symbols in it cannot close
        // the string early.
        webView.loadUrl("javascript:search(" + toJsStringLiteral(query) + ")");
        // A script that never calls back, or whose data fails to parse, ends the search as an error.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                if (webView != null) {
                    callback.onResult(new TimeoutException("no data from the script"), null);
                    destroyWebView();
                }
            }
        }, TIMEOUT_MILLIS);
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * The annotation exposes this method to the page's JavaScript, and the WebView calls it on a
     * thread of its own, not the UI thread.
     */
    @JavascriptInterface
    public void onData(String response) {
        AppLogger.log("onData: " + Thread.currentThread().getName());

        final List<SongModel> songs = new Gson().fromJson(response,
                new TypeToken<List<SongModel>>(){}.getType());

        // Delivery and cleanup are posted to run on the UI thread, and the webView check there
        // decides whether this or the timeout reports.
        DebugConfig.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (webView != null) {
                    callback.onResult(null, songs);
                    destroyWebView();
                }
            }
        });
    }

    /**
     * The null check makes a second call do nothing.
     */
    private void destroyWebView() {
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }
}
