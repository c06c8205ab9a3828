// Stand-in for the second ad network's interstitial listener: every callback an interstitial
// (and, for the first three, a banner) reports.
package unnamed;

public interface InterstitialListener {
    void onAdLoaded(AdInstance ad);

    void onError(AdInstance ad, AdError error);

    void onAdClicked(AdInstance ad);

    void onInterstitialDisplayed(AdInstance ad);

    void onInterstitialDismissed(AdInstance ad);
}
