/*
 * Forwards each event to the Tracker singleton as an Event of the given type, with msg stored
 * under "value".
 */
package unnamed;

public class EventLogger implements EventSink {

    @Override public void trackEvent(String type, String msg) {
        Tracker.getInstance().track(new Event(type).put("value", msg));
    }
}
