/*
 * Loads the popular song list from a REST service on a new thread, keeping it in a cache store
 * under a fixed key. A cached list is used when one is present; otherwise the service result is
 * stored with the expiry taken from its first item. Either way a SongListResult is posted through
 * EventBusUtil.
 */
package unnamed;

import robust.dev.service.DataRestService;
import robust.gcm.library.model.ListResultModel;
import robust.shared.SongModel;

import tunix.mzk.R;

public final class PopularSongs {
    private static final CacheStore cache = AppUtils.createCacheStore();

    public static final PopularSongs instance = new PopularSongs();
    private PopularSongs() { }

    /**
     * The service base URL comes from a string resource.
     */
    private final DataRestService service = RestClientFactory.createService
            (DataRestService.class, App.context.getString(R.string.serviceUrl), null);

    public void loadPopular() {
        AppLogger.log("popularAsync");
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // A cache miss returns null, which leads to the service call below.
                    ListResultModel<SongModel> result = (ListResultModel<SongModel>) cache.get("1470862634");
                    boolean isCache = result != null;
                    AppLogger.log("popularAsync isCache: " + isCache);
                    if (!isCache) {
                        result = service.popular();
                        // The first song carries the expiration, so an empty list is not kept.
                        if (!result.items.isEmpty()) {
                            long cacheExpiration = result.items.get(0).cacheExpiration;
                            cache.put("1470862634", result, cacheExpiration);
                        }
                    }

                    AppLogger.log("popularAsync result.size: " + result.items.size());
                    AppLogger.log("popularAsync result: " + result);
                    EventBusUtil.switchSubscriber(this, new SongListResult(result.items, null));
                } catch (Exception e) {
                    AppUtils.logError(e);
                    EventBusUtil.switchSubscriber(this, new SongListResult(null, e));
                }
            }
        }).start();
    }
}
