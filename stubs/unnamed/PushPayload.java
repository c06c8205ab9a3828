// Stand-in for a declaration of the analytics SDK's internals (TapCache, PushCallback): a pushed
// config with its preload settings.
package unnamed;

class PushPayload {
    int preloadCount;
    int preloadLimit;
}
