/*
 * Builds AdMob banner and interstitial objects on the application context and starts loading each
 * before returning it, so callers get an ad that is already requesting content. Every request
 * comes from one builder that marks the emulator as a test device.
 */
package unnamed;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import tunix.mzk.R;

public class AdmobFactory {
    private static final String TAG = "ads" + AdmobFactory.class.getSimpleName();

    public static AdView createBanner() {
        // The banner unit id is fixed from resources; SMART_BANNER sizes it to the screen width.
        String id = App.context.getString(R.string.admobBan1);
        AdView adView = new AdView(App.context);
        adView.setAdUnitId(id);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(createRequest());
        return adView;
    }

    /**
     * The caller picks the unit id; AdFactory passes the first or second interstitial id.
     */
    public static InterstitialAd createInterstitial(String id) {
        InterstitialAd interstitialAd = new InterstitialAd(App.context);
        interstitialAd.setAdUnitId(id);
        interstitialAd.loadAd(createRequest());
        return interstitialAd;
    }

    private static AdRequest createRequest() {
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    }
}
