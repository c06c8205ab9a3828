// Stand-in for a declaration of the analytics SDK's internals (TapCache, BaseCache): runs the
// cache's work. Not java.util.concurrent.Executor.
package unnamed;

interface Executor {
}
