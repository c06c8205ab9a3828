package unnamed;

import java.util.List;

import robust.shared.SongModel;

/**
 * The YouTube source of the home build. This build has no YouTube client and keeps the source
 * hidden (AppUtils.isHomeBuild), so a search reports an error and a song's url is its own.
 */
public final class YouTubeSource implements SongSource {

    /**
     * The only instance; the constructor is private.
     */
    public static final YouTubeSource instance = new YouTubeSource();
    private YouTubeSource() { }

    @Override public void search(String query, int page, LoadCallback<List<SongModel>> callback) {
        // Reports the error through the callback and never throws; the list is null.
        callback.onResult(new UnsupportedOperationException("no YouTube client in this build"), null);
    }

    @Override public void resolveUrl(SongModel item, LoadCallback<String> callback) {
        // No lookup: the stored url comes back unchanged, with no error.
        callback.onResult(null, item.url);
    }
}
