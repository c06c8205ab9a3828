// Stand-in for the second ad network's listener class: every callback does nothing until
// overridden. Banners take it; interstitials take it or any InterstitialListener.
package unnamed;

public class AudienceAdListener implements InterstitialListener {
    @Override
    public void onAdLoaded(AdInstance ad) {
    }

    @Override
    public void onError(AdInstance ad, AdError error) {
    }

    @Override
    public void onAdClicked(AdInstance ad) {
    }

    @Override
    public void onInterstitialDisplayed(AdInstance ad) {
    }

    @Override
    public void onInterstitialDismissed(AdInstance ad) {
    }
}
