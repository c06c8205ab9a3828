/*
 * Loads search suggestions for a query on a new thread, caching each query's list for three days,
 * and posts a SuggestResult with either the list or the error. fetchSuggestions requests the
 * suggestion URL and reads the second element of the returned JSON array as the suggestion
 * strings.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import robust.shared.GeneralUtil;
import robust.shared.HttpUtil;
import robust.shared.StringUtil;
import robust.shared.model.SimpleResultModel;

public final class SuggestService {
    private static final long cacheDuration = TimeUnit.DAYS.toMillis(3);
    private static final CacheStore cache = AppUtils.createCacheStore();

    public static final SuggestService instance = new SuggestService();
    private SuggestService() { }

    public void loadSuggestions(final String query) {
        AppLogger.log("suggestAsync " + query);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The key is the hash of the query with a "SUGGEST" prefix, turned into a
                    // string.
                    String cacheKey = String.valueOf(("SUGGEST" + query).hashCode());
                    List<SimpleResultModel> results = (List<SimpleResultModel>) cache.get(cacheKey);
                    AppLogger.log("isCache: " + (results != null));

                    // An empty cached list counts as a miss. Empty fetch results are cached too,
                    // but they are still fetched again each time.
                    if (GeneralUtil.isNullOrEmpty(results)) {
                        results = fetchSuggestions(query);
                        cache.put(cacheKey, (Serializable) results, cacheDuration);
                    }

                    AppLogger.log("result.size: " + results.size());
                    AppLogger.log("result: " + results);
                    EventBusUtil.switchSubscriber(this,
                            new SuggestResult(results, null));
                } catch (Exception e) {
                    AppUtils.logError(e);
                    EventBusUtil.switchSubscriber(this, new SuggestResult(null, e));
                }
            }
        }).start();
    }

    private List<SimpleResultModel> fetchSuggestions(String query) {
        List<SimpleResultModel> result = new ArrayList<>();
        // The query is appended as given, and the response is decoded as ISO-8859-1.
        String s = HttpUtil.makeGet(AppUtils.SUGGEST_URL + query, null, "ISO-8859-1");
        if (!StringUtil.isNullOrEmpty(s)) {
            try {
                JSONArray jArray = new JSONArray(s);
                // Example: for ["abc",["abc one","abc two"]], index 1 gives the two suggestions.
                jArray = jArray.getJSONArray(1);

                for (int i = 0; i < jArray.length(); i++) {
                    String suggestion = jArray.getString(i);
                    result.add(new SimpleResultModel(suggestion));
                }
            } catch (JSONException e) {
                AppUtils.logError(e);
            }
        }

        return result;
    }
}
