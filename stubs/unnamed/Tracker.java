// Stand-in for the analytics SDK's Tracker: writes each tracked event to the log
// (android.util.Log); nothing is sent anywhere.
package unnamed;

import android.util.Log;

public final class Tracker {
    private static final String TAG = "Tracker";
    private static final Tracker instance = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    public void track(Event event) {
        Log.i(TAG, "track " + event);
    }
}
