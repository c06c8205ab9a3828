// Stand-in for the second ad network's ad type: the banner or interstitial a listener callback
// is about.
package com.facebook.ads;

public interface Ad {
}
