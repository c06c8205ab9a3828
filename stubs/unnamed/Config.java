// Stand-in for the crash-reporting and analytics SDK's Config: process-wide key/value settings;
// each value put is written to the log.
package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {
    private static final String TAG = "Config";
    private static final Map<String, String> values = new LinkedHashMap<String, String>();

    public static void put(String key, String value) {
        synchronized (values) {
            values.put(key, value);
        }
        Log.i(TAG, key + "=" + value);
    }
}
