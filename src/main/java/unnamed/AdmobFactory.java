package unnamed;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobFactory {
    private static final String TAG = "ads" + AdmobFactory.class.getSimpleName();

    /**
     * The banner starts loading before it is returned, so the caller only attaches it.
     */
    public static AdView createBanner() {
        String id = BaseApp.app.getString(R.string.admobBan1);
        AdView adView = new AdView(BaseApp.app);
        adView.setAdUnitId(id);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.loadAd(createRequest());
        return adView;
    }

    public static InterstitialAd createInterstitial(String id) {
        InterstitialAd interstitialAd = new InterstitialAd(BaseApp.app);
        interstitialAd.setAdUnitId(id);
        interstitialAd.loadAd(createRequest());
        return interstitialAd;
    }

    private static AdRequest createRequest() {
        // Requests from the emulator are flagged as test requests.
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    }
}
