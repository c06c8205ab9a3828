// Stand-in for the second ad network's ad type: the banner or interstitial a listener callback
// is about.
package unnamed;

public interface AdInstance {
}
