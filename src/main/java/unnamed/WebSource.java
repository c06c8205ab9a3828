package unnamed;

import java.util.List;

import robust.shared.FileType;
import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

/**
 * Song source that searches by running a downloaded script inside a WebView. The script is fetched
 * once from RemoteFileClient on a background thread and kept in logicKey. The WebView work then
 * moves to the UI thread. resolveUrl needs no network, because each song already carries its link
 * from the search.
 */
public final class WebSource implements SongSource {
    private String logicKey;

    public static final WebSource instance = new WebSource();
    private WebSource() { }

    @Override public void search(final String query, int page,
            final LoadCallback<List<SongModel>> callback) {
        GeneralUtil.runAsync(new Runnable() {
            @Override public void run() {
                AppLogger.log("isInited: " + !StringUtil.isNullOrEmpty(logicKey));
                // If the download gave an empty string, it is tried again on the next search, and
                // this search still runs with the empty script.
                if (StringUtil.isNullOrEmpty(logicKey)) {
                    logicKey = RemoteFileClient.instance.downloadFile(FileType.LOGIC);
                }

                DebugConfig.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        new WebViewScraper().load(logicKey, query, callback);
                    }
                });
            }
        });
    }

    @Override public void resolveUrl(SongModel item, LoadCallback<String> callback) {
        callback.onResult(null, item.url);
    }
}
