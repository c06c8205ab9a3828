// Stand-in for a declaration of the analytics SDK's internals (PushCallback): a source of push
// events and the event type.
package unnamed;

interface PushEventSource {
    interface PushEvent {
    }
}
