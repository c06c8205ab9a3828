/*
 * Wraps one interstitial from either network and replaces it with one from the other network when
 * its load fails, using the first interstitial unit id of that network. type records which object
 * is live, and isLoaded, show and destroy dispatch on it. The replacement's listeners only log, so
 * a holder switches network at most once. show catches any exception from the ad SDK and logs it.
 */
package unnamed;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import robust.gcm.library.model.AdsType;
import tunix.mzk.R;

public class InterstitialAdHolder {
    private static final String TAG = "ads" + InterstitialAdHolder.class.getSimpleName();
    private InterstitialAd admobInterstitial;
    private com.facebook.ads.InterstitialAd audienceInterstitial;
    private AdsType type;

    // wraps the given interstitial; on a load failure it falls back to the other network
    public static InterstitialAdHolder create(Object adObj) {
        final InterstitialAdHolder holder = new InterstitialAdHolder();
        // Any object that is not an AdMob InterstitialAd is treated as an Audience interstitial
        // and cast to that type below.
        holder.type = adObj instanceof InterstitialAd ? AdsType.ADMOB : AdsType.FACE;
        if (holder.isAdmob()) {
            holder.admobInterstitial = (InterstitialAd) adObj;
            holder.admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppLogger.logTagged(TAG, "admobInt: onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppLogger.logTagged(TAG, "admobInt onAdFailedToLoad");
                    // Unlike the banner fallback, this swap needs no holder on screen, because an
                    // interstitial is shown on demand rather than placed in a layout.
                    holder.admobInterstitial.setAdListener(null);
                    holder.admobInterstitial = null;
                    holder.type = AdsType.FACE;
                    // The fallback always uses the first Audience unit id, even when the holder
                    // was created with forceAlt.
                    String id = App.context.getString(R.string.audiInt1);
                    holder.audienceInterstitial = AudienceAdFactory.createInterstitial(id);
                    holder.audienceInterstitial.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            super.onError(ad, adError);
                            AppLogger.log("audienceInt onError:" + adError.getErrorCode() + " " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            super.onAdLoaded(ad);
                            AppLogger.log("audienceInt onAdLoaded");
                        }
                    });
                }

                @Override
                public void onAdLeftApplication() {
                    AppLogger.logTagged(TAG, "admobInt onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    AppLogger.logTagged(TAG, "admobInt onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    AppLogger.logTagged(TAG, "admobInt onAdLoaded");
                }
            });
        } else {
            holder.audienceInterstitial = (com.facebook.ads.InterstitialAd) adObj;
            holder.audienceInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    AppLogger.logTagged(TAG, "int onAdLoaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AppLogger.logTagged(TAG, "int onError " + adError.getErrorCode() + " " + adError.getErrorMessage());
                    // As with the AdMob path, the fallback uses the first AdMob unit id regardless
                    // of forceAlt.
                    String id = App.context.getString(R.string.admobInt1);
                    holder.audienceInterstitial.setAdListener(null);
                    holder.audienceInterstitial.destroy();
                    holder.audienceInterstitial = null;
                    // type flips before the new object is created, so isLoaded and show follow the
                    // AdMob field from here on.
                    holder.type = AdsType.ADMOB;
                    holder.admobInterstitial = AdmobFactory.createInterstitial(id);
                    holder.admobInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            AppLogger.log("admobInt onAdFailedToLoad: " + i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AppLogger.log("admobInt onAdLoaded");
                        }
                    });
                }

                // The interface requires these methods; click, display and dismiss events are
                // ignored.
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
        }
        return holder;
    }

    public boolean isLoaded() {
        // After a fallback this reports the replacement's state, which is false until the new
        // request has loaded.
        return isAdmob() ? admobInterstitial.isLoaded() : audienceInterstitial.isAdLoaded();
    }

    public void show() {
        try {
            if (isAdmob()) {
                admobInterstitial.show();
            } else {
                audienceInterstitial.show();
            }
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public void destroy() {
        // For AdMob nothing is released here.
        if (!isAdmob()) {
            audienceInterstitial.destroy();
        }
    }

    private boolean isAdmob() {
        return type == AdsType.ADMOB;
    }
}
