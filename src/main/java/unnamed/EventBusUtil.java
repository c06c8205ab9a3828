/*
 * Runs every register, unregister and post on one shared Otto bus by queueing it on the main
 * thread's handler, so callers on any thread can use it. Bus errors are logged instead of thrown.
 * Because each call is queued rather than run at once, operations take effect later, in the order
 * they were queued.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import com.squareup.otto.Bus;

public class EventBusUtil {
    /**
     * One bus for the whole app; every subscriber and event goes through it.
     */
    private static Bus bus = new Bus();

    public static void register(final Object subscriber) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bus.register(subscriber);
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        });
    }

    public static void unregister(final Object subscriber) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bus.unregister(subscriber);
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        });
    }

    public static void post(final Object event) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bus.post(event);
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        });
    }


    // registers the subscriber only long enough to deliver one event
    public static void switchSubscriber(Object subscriber, Object event) {
        // The three steps are queued in this order on the main looper, so the event reaches the
        // subscriber before it is removed again.
        register(subscriber);
        post(event);
        unregister(subscriber);
    }
   
    private static void runOnMainThread(Runnable runnable) {
        try {
            // Failures while queueing are logged and the runnable is dropped.
            new Handler(Looper.getMainLooper()).post(runnable);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
}
