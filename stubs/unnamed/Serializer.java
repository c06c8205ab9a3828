// Stand-in for a declaration of the analytics SDK's internals (TapCache, BaseCache): writes
// cached values to files.
package unnamed;

interface Serializer {
}
