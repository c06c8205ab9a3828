package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity that was created or resumed last; weakly held, so it is null once that
 * activity is gone.
 */
public class ActivityTracker {
    /**
     * Starts empty, so getCurrentActivity returns null before the first track.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void track(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }
}
