// Stand-in for a declaration of the analytics SDK's internals (TapCache caches them): a batch of
// push events.
package unnamed;

class PushEvents {
}
