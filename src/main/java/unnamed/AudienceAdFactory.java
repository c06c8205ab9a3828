package unnamed;

import com.facebook.ads.AdView;
import tunix.mzk.R;

public class AudienceAdFactory {
    /**
     * The banner's load call is made before it is returned.
     */
    public static AdView createBanner() {
        String id = App.context.getString(R.string.audiBan1);
        AdView adView = new AdView(App.context, id, AdSizes.BANNER);
        adView.a();
        return adView;
    }

    /**
     * The interstitial starts loading as soon as it is created.
     */
    public static AudienceInterstitial createInterstitial(String id) {
        AudienceInterstitial interstitial = new AudienceInterstitial(App.context, id);
        interstitial.loadAd();
        return interstitial;
    }
}
