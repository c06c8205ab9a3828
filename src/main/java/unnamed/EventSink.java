package unnamed;

/**
 * Receives the analytics events.
 */
public interface EventSink {
    /**
     * Called on whichever thread calls Analytics.logEvent.
     */
    void trackEvent(String type, String msg);
}
