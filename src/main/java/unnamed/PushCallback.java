/*
 * Callback contract for push handling: start and stop hooks, plus delivery of payload messages and
 * source events.
 */
package unnamed;

interface PushCallback extends ApiInterface {

    void start();

    void handleMessage(PushPayload payload, String message);

    void handleEvent(PushEventSource.PushEvent event);

    void stop();

}
