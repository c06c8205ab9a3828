// Stand-in for a declaration of the analytics SDK's internals (ForegroundTaskSubmitter uses it):
// keeps listeners of activity events; nothing here reports any.
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

class ActivityLifecycleTracker {
    private final List<Listener> listeners = new ArrayList<Listener>();

    interface Listener {
        void onActivityEvent(Activity activity);
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }
}
