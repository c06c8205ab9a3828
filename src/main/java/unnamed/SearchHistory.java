/*
 * Keeps the last five search queries, newest first, in a cache store entry that lasts 120 days.
 * addToFront updates the list on a new thread while holding a lock on the cache; getAll reads it
 * on the caller's thread.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SearchHistory {
    /**
     * The key is the string form of the hash of "HISTORY", so it is the same on every run.
     */
    private static final String historyKey = String.valueOf("HISTORY".hashCode());
    private static final CacheStore cache = AppUtils.createCacheStore();

    private static SearchHistory instance = new SearchHistory();
    private SearchHistory() { }
    public static SearchHistory getInstance() {
        return instance;
    }

    public void addToFront(final String query) {
        new Thread(new Runnable() {
            @Override public void run() {
                // One read, change and write at a time, so quick searches keep each other's query.
                synchronized (cache) {
                    List<String> items = loadHistory();
                    // Removing an existing copy before inserting moves a repeated query to the
                    // front instead of listing it twice.
                    if (items.contains(query)) {
                        items.remove(query);
                    }

                    items.add(0, query);
                    // Each call adds only one entry, so dropping one is enough. Example:
                    // [a,b,c,d,e] plus f gives [f,a,b,c,d].
                    if (items.size() > 5) {
                        items.remove(items.size() - 1);
                    }

                    cache.put(historyKey, (Serializable) items, TimeUnit.DAYS.toMillis(120));
                    AppLogger.log("addToFrontAsync: " + items);
                }
            }
        }).start();
    }

    public List<String> getAll() {
        List<String> items = loadHistory();
        AppLogger.log("getAll: " + items);

        return items;
    }

    private List<String> loadHistory() {
        // A missing entry gives a new empty list, so callers never receive null.
        ArrayList<String> items = (ArrayList<String>) cache.get(historyKey);
        return items == null ? new ArrayList<String>() : items;
    }
}
