/*
 * Sits in front of the current SongSource for searches and stream-link lookups, caching both for
 * one hour and posting results through EventBusUtil. The source is read from AppPreferences on
 * every call. Cache keys join the source's class name with the query or song id, so each source
 * keeps its own entries. A cache hit posts at once on the caller's thread; a miss posts from the
 * source's callback.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

public final class SongRepository {
    private static final long searchCacheDuration = TimeUnit.HOURS.toMillis(1);
    private static final long downloadCacheDuration = TimeUnit.HOURS.toMillis(1);
    private static final CacheStore cache = AppUtils.createCacheStore();

    public static final SongRepository instance = new SongRepository();
    private SongRepository() { }

    private final AppPreferences preferences = AppPreferences.INSTANCE;

    public void search(final String query) {
        // Example: ApiSource with the query "abc" gives "ApiSourceabc", and its hash as a string
        // becomes the cache key.
        String key = currentSource().getClass().getSimpleName() + query;
        AppLogger.log("search: " + key);

        final String cacheKey = String.valueOf(key.hashCode());
        List<SongModel> results = (List<SongModel>) cache.get(cacheKey);

        AppLogger.log("isCache: " + (results != null));
        // A cached empty list counts as a miss and is fetched again.
        if (GeneralUtil.isNullOrEmpty(results)) {
            // Only the source call gets the encoded query; the cache key uses the raw query.
            String encQuery = AppUtils.urlEncode(query);
            currentSource().search(encQuery, 1, new LoadCallback<List<SongModel>>() {
                @Override public void onResult(Exception error, List<SongModel> result) {
                    if (error == null) {
                        AppLogger.log("result: " + result);
                        EventBusUtil.switchSubscriber(this, new SongListResult(result, null));
                        // Empty results are posted but not cached, so the next search tries the
                        // source again.
                        if (!GeneralUtil.isNullOrEmpty(result)) {
                            cache.put(cacheKey, (Serializable) result, searchCacheDuration);
                        }
                    } else {
                        AppUtils.logError(error);
                        EventBusUtil.switchSubscriber(this, new SongListResult(null, error));
                    }
                }
            });
        } else {
            AppLogger.log("result: " + results);
            EventBusUtil.switchSubscriber(this, new SongListResult(results, null));
        }
    }

    public void download(final SongModel song) {
        // The analytics event records the source that was selected when the download was asked
        // for.
        Analytics.logEvent("downloadSource", preferences.getSource().name());
        String key = currentSource().getClass().getSimpleName() + song.id;
        AppLogger.log("download: " + key);

        final String cacheKey = String.valueOf(key.hashCode());
        String result = (String) cache.get(cacheKey);

        AppLogger.log("isCache: " + (result != null));
        if (StringUtil.isNullOrEmpty(result)) {
            currentSource().resolveUrl(song, new LoadCallback<String>() {
                @Override public void onResult(Exception error, String result) {
                    if (error == null) {
                        AppLogger.log("result: " + result);
                        EventBusUtil.switchSubscriber(this, new SongDownloadRequest(song, result, null));
                        if (!StringUtil.isNullOrEmpty(result)) {
                            // Only non-empty links are cached, so an empty one is looked up again
                            // next time.
                            cache.put(cacheKey, result, downloadCacheDuration);
                        }
                    } else {
                        AppUtils.logError(error);
                        // An error result carries no song and no link.
                        EventBusUtil.switchSubscriber(this, new SongDownloadRequest(null, null, error));
                    }
                }
            });
        } else {
            AppLogger.log("result: " + result);
            EventBusUtil.switchSubscriber(this, new SongDownloadRequest(song, result, null));
        }

    }

    /**
     * Saves the chosen source, runs download, then restores the old one. download reads the source
     * synchronously before the restore, so both the lookup and its cache key use the temporary
     * source. Any other reader in that window also sees the temporary source.
     */
    public void downloadFromSource(SourceType source, SongModel song) {
        SourceType oldSource = preferences.getSource();

        preferences.setSource(source);
        download(song);

        preferences.setSource(oldSource);
    }

    private SongSource currentSource() {
        return preferences.getSource().resolveSource();
    }
}
