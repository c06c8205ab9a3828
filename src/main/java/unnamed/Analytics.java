package unnamed;

/**
 * Hands each event to the sink set at start; events before that, or without one, are dropped.
 */
public class Analytics {
    private static EventSink eventLogger;

    public static void setEventLogger(EventSink sink) {
        eventLogger = sink;
    }

    public static void logEvent(String type, String value) {
        // Read once into a local, so a concurrent setEventLogger(null) cannot clear it between the
        // check and the call.
        EventSink sink = eventLogger;
        if (sink != null) {
            sink.trackEvent(type, value);
        }
    }

    public static void track(String type, String value) {
        logEvent(type, value);
    }
}
