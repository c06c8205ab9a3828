// Stand-in for a declaration of the analytics SDK's internals (PushCallback extends it): a
// marker for its API interfaces.
package unnamed;

interface ApiInterface {
}
