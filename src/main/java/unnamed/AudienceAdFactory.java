/*
 * Builds Audience Network banner and interstitial objects on the application context and starts
 * loading each before returning it; the banner unit id comes from resources, the interstitial id
 * from the caller.
 */
package unnamed;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import tunix.mzk.R;

public class AudienceAdFactory {
    public static AdView createBanner() {
        String id = App.context.getString(R.string.audiBan1);
        // A fixed banner 50dp high.
        AdView adView = new AdView(App.context, id, AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        return adView;
    }

    public static InterstitialAd createInterstitial(String id) {
        InterstitialAd interstitial = new InterstitialAd(App.context, id);
        interstitial.loadAd();
        return interstitial;
    }
}
