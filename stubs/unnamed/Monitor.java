// Stand-in for a declaration of the analytics SDK's internals (TapCache, BaseCache): told how the
// cache is doing.
package unnamed;

interface Monitor {
}
