/*
 * Picks an ad network for each request and builds a banner or interstitial for it, wrapped in
 * BannerAd or InterstitialAdHolder, which add a fallback to the other network. The choice is
 * random, weighted by the AdMob percentage from AdConfig. getAdsHolder finds the container in the
 * current activity that the banner fallback swaps views into.
 */
package unnamed;

import android.view.ViewGroup;

import java.util.Random;

import robust.gcm.library.model.AdsType;
import tunix.mzk.R;

public class AdFactory {
    public static BannerAd createBanner() {
        return chooseNetwork() == AdsType.ADMOB ? BannerAd.create(AdmobFactory.createBanner()) : BannerAd.create(AudienceAdFactory.createBanner());
    }

    /**
     * forceAlt selects the second unit id of whichever network was chosen instead of the first.
     */
    public static InterstitialAdHolder createInterstitial(boolean forceAlt) {
        return chooseNetwork() == AdsType.ADMOB ?
                InterstitialAdHolder.create(AdmobFactory.createInterstitial(forceAlt ? App.context.getString(R.string.admobInt2) : App.context.getString(R.string.admobInt1)))
                :
                InterstitialAdHolder.create(AudienceAdFactory.createInterstitial(forceAlt ? App.context.getString(R.string.audiInt2) : App.context.getString(R.string.audiInt1)));
    }

    public static ViewGroup getAdsHolder() {
        // Null when no activity is tracked, when it is finishing, or when its layout has no
        // adsHolder view, so callers check for null before each use.
        return ActivityTracker.getCurrentActivity() != null && !ActivityTracker.getCurrentActivity().isFinishing() ? (ViewGroup) ActivityTracker.getCurrentActivity().findViewById(R.id.adsHolder) : null;
    }

    // picks AdMob with a chance given by the configured admob percentage
    private static AdsType chooseNetwork() {
        int admobPercentage = AdConfig.get(App.context).admobPercentage;
        // nextInt(100) gives 0-99, so 30 selects AdMob 30% of the time, and 0 never.
        return new Random().nextInt(100) < admobPercentage ? AdsType.ADMOB : AdsType.FACE;
    }
}
