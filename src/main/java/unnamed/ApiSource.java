/*
 * Supplies song search and stream-link lookup from a track API by trying a list of client keys in
 * turn. init downloads the keys once through RemoteFileClient, one key per line. Both public
 * methods do their work on a background thread via GeneralUtil.runAsync and report through the
 * callback with either an exception or a result. searchTracks and fetchStreamUrl both start at
 * keyIndex, the last key that worked, and move it to the first key that succeeds now, so later
 * calls skip keys that failed earlier; keys below keyIndex are not tried again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.soundcloud.api.ApiWrapper;
import com.soundcloud.api.Request;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import robust.shared.FileType;
import robust.shared.GeneralUtil;
import robust.shared.SongModel;
import robust.shared.StringUtil;

public final class ApiSource implements SongSource {
    /**
     * Filled by init on first use and reused after that.
     */
    private String[] keys;
    /**
     * Index of the last key that gave a usable response; both loops start here.
     */
    private int keyIndex;

    public static final ApiSource instance = new ApiSource();
    private ApiSource() { }

    @Override public void search(final String query, int page, final LoadCallback<List<SongModel>> callback) {
        GeneralUtil.runAsync(new Runnable() {
            @Override public void run() {
                try {
                    List<SongModel> list = searchTracks(query);
                    callback.onResult(null, list);
                } catch (Exception e) {
                    callback.onResult(e, null);
                }
            }
        });
    }

    @Override public void resolveUrl(final SongModel item, final LoadCallback<String> callback) {
        GeneralUtil.runAsync(new Runnable() {
            @Override public void run() {
                try {
                    String url = fetchStreamUrl(item);
                    if (StringUtil.isNullOrEmpty(url)) {
                        // fetchStreamUrl returns an empty string when every key failed, and this
                        // turns it into an error so the callback never gets an empty success.
                        callback.onResult(new RuntimeException("keys not valid"), null);
                    } else {
                        callback.onResult(null, url);
                    }
                } catch (Exception e) {
                    callback.onResult(e, null);
                }
            }
        });
    }

    /**
     * A thrown exception or an empty body moves on to the next key. Example: with three keys and
     * keyIndex 0, if key 0 throws and key 1 returns a body, the parsed list is returned and
     * keyIndex becomes 1. If every key fails, the method throws, and search hands that to the
     * callback as the error.
     */
    private List<SongModel> searchTracks(String query) {
        init();
        String response;

        for (int i = keyIndex; i < keys.length; i++) {
            try {
                ApiWrapper client = new ApiWrapper(keys[i], null, null, null);
                // The query is inserted into the path as given; SongRepository URL-encodes it
                // before calling search.
                HttpResponse httpResponse = client.get(Request.to("/tracks?limit=100&q=" + query));
                response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

                if (!StringUtil.isNullOrEmpty(response)) {
                    // A parse failure throws and is caught below, so a key whose body is not a
                    // JSON array is skipped like a failed request.
                    List<SongModel> list = parseTracks(response);
                    keyIndex = i;
                    AppLogger.log("search key" + keyIndex);
                    return list;
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }

        throw new RuntimeException("keys not valid");
    }

    /**
     * Expects a top-level JSON array of track objects. One item missing id, title or duration
     * throws JSONException and fails the whole list.
     */
    private List<SongModel> parseTracks(String response) throws JSONException {
        List<SongModel> list = new ArrayList<>();
        JSONArray jArray = new JSONArray(response);
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.getJSONObject(i);
            SongModel item = new SongModel();
            item.id = jObj.getString("id");
            item.title = jObj.getString("title");
            item.duration = jObj.getLong("duration");

            list.add(item);
        }

        return list;
    }

    /**
     * Walks the keys the same way as searchTracks, but a body that contains the text "errors"
     * anywhere also counts as a failure. On success it returns the "location" field of the JSON
     * object; it returns an empty string when no key works.
     */
    private String fetchStreamUrl(SongModel item) {
        init();
        String response;
        JSONObject jObj;
        boolean hasError;

        for (int i = keyIndex; i < keys.length; i++) {
            try {
                ApiWrapper client = new ApiWrapper(keys[i], null, null, null);
                HttpResponse httpResponse = client.get
                        (Request.to(String.format("/tracks/%s/stream", item.id)));
                response = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                hasError = StringUtil.isNullOrEmpty(response) || response.contains("errors");

                AppLogger.logTagged("start", "source:" + i + " hasErr:" + hasError);
                // Logged on every attempt, so one lookup can log several events.
                Analytics.logEvent("start", "source" + i + "-" + !hasError);

                if (!hasError) {
                    keyIndex = i;
                    AppLogger.log("download key" + keyIndex);

                    jObj = new JSONObject(response);
                    return jObj.getString("location");
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }

        return "";
    }

    /**
     * Runs the download only while keys is null or empty. The split on \r?\n accepts both CRLF and
     * LF line ends.
     */
    private void init() {
        if (GeneralUtil.isNullOrEmpty(keys)) {
            String text = RemoteFileClient.instance.downloadFile(FileType.KEYS);
            keys = text.split("\\r?\\n");
        }
    }
}
