/*
 * Singleton that keeps a list of lookups in a history.dat file under the cache directory, loading
 * and saving it through FileStore callbacks.
 */
package unnamed;

import java.util.ArrayList;

import robust.gcm.library.model.LookupModel;

public final class HistoryStore {

    private static final String HISTORY_PATH = AppUtils.CACHE_DIR + "/history.dat";

    public static final HistoryStore INSTANCE = new HistoryStore();

    private final FileStore<ArrayList<LookupModel>> history = new FileStore<>(HISTORY_PATH);

    private HistoryStore() {
    }

    public void loadHistory(LoadCallback<ArrayList<LookupModel>> callback) {
        history.loadAsync(callback);
    }

    /**
     * Loads the list, inserts the entry at the front so the newest comes first, and saves without
     * a callback. A load error drops the entry, and a null result starts a new list.
     */
    public void addEntry(final LookupModel entry) {
        history.loadAsync(new LoadCallback<ArrayList<LookupModel>>() {
            @Override public void onResult(Exception error, ArrayList<LookupModel> result) {
                if (error == null) {
                    if (result == null) result = new ArrayList<>();
                    result.add(0, entry);
                    history.saveAsync(result, null);
                }
            }
        });
    }
}
