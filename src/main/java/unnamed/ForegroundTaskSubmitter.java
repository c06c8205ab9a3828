/*
 * The listener is registered in the constructor, so it is active as soon as the object exists. The
 * isDue check runs on whichever thread delivers the activity event, while runTask runs wherever
 * the executor schedules it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.concurrent.ExecutorService;

/**
 * Submits the task to the ExecutorService whenever the activity lifecycle
 * tracker reports an activity and the task is due.
 */
@TargetApi(14)
class ForegroundTaskSubmitter extends ScheduledTask {

    /**
     * Kept as a field so the listener added to the tracker stays referenced by this object.
     */
    private final ActivityLifecycleTracker.Listener activityListener;
    private final ExecutorService executor;

    public ForegroundTaskSubmitter(ActivityLifecycleTracker activityLifecycleTracker,
            ExecutorService executor) {
        this.activityListener = new ActivityLifecycleTracker.Listener() {
            @Override
            public void onActivityEvent(Activity activity) {
                if (isDue()) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            runTask();
                        }
                    });
                }
            }
        };
        this.executor = executor;
        activityLifecycleTracker.addListener(this.activityListener);
    }

}
