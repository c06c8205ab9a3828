/*
 * Wraps one banner from either ad network behind a single interface and, when its load fails,
 * swaps in a new banner from the other network. type records which view is live, and every public
 * method dispatches on it; the failed view is destroyed and nulled. The replacement goes straight
 * into the current activity's ads holder, and its listeners only log, so a banner switches network
 * at most once.
 */
package unnamed;

import android.view.View;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import robust.gcm.library.model.AdsType;

public class BannerAd {
    private static final String TAG = "ads" + BannerAd.class.getSimpleName();
    private AdView admobView;
    private com.facebook.ads.AdView audienceView;
    private AdsType type;

    // wraps the given banner; on a load failure it falls back to the other network
    public static BannerAd create(Object adView) {
        final BannerAd banner = new BannerAd();
        // Any object that is not an AdMob AdView is treated as an Audience banner and cast to that
        // type below.
        banner.type = adView instanceof AdView ? AdsType.ADMOB : AdsType.FACE;
        if (banner.isAdmob()) {
            banner.admobView = (AdView) adView;
            banner.admobView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppLogger.logTagged(TAG, "admobBan: onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    AppLogger.logTagged(TAG, "admobBan onAdFailedToLoad: " + errorCode);
                    // The swap from AdMob runs only while a holder is on screen; otherwise the
                    // failed AdMob view stays in place and a later failure can still trigger the
                    // swap.
                    if (AdFactory.getAdsHolder() != null) {
                        banner.admobView.setAdListener(null);
                        banner.admobView.destroy();
                        banner.admobView = null;
                        // type flips before the new view exists, so getView and destroy already
                        // follow the Audience field.
                        banner.type = AdsType.FACE;
                        banner.audienceView = AudienceAdFactory.createBanner();
                        banner.audienceView.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                super.onError(ad, adError);
                                AppLogger.log("audienceBan onError:" + adError.getErrorCode() + " " + adError.getErrorMessage());
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                super.onAdLoaded(ad);
                                AppLogger.log("audienceBan onAdLoaded");
                            }
                        });
                        // getAdsHolder is looked up again on each call and is the adsHolder view
                        // of the current activity, which need not be the holder this banner was
                        // first added to.
                        AdFactory.getAdsHolder().removeAllViews();
                        AdFactory.getAdsHolder().addView(banner.audienceView);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    AppLogger.logTagged(TAG, "admobBan onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    AppLogger.logTagged(TAG, "admobBan onAdOpened");
                }

                @Override
                public void onAdLoaded() {
                    AppLogger.logTagged(TAG, "admobBan onAdLoaded");
                }
            });
        } else {
            banner.audienceView = (com.facebook.ads.AdView) adView;
            banner.audienceView.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    AppLogger.logTagged(TAG, "ban onAdLoaded");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AppLogger.logTagged(TAG, "ban onError " + adError.getErrorCode() + " " + adError.getErrorMessage());
                    // Unlike the AdMob path, this swap runs even with no holder on screen; the new
                    // AdMob banner then loads but is shown only if a caller adds getView to a
                    // layout.
                    banner.audienceView.setAdListener(null);
                    banner.audienceView.destroy();
                    banner.audienceView = null;
                    banner.type = AdsType.ADMOB;
                    banner.admobView = AdmobFactory.createBanner();
                    banner.admobView.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            AppLogger.log("admobBan onAdFailedToLoad: " + i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AppLogger.log("admobBan onAdLoaded");
                        }
                    });
                    if (AdFactory.getAdsHolder() != null) {
                        AdFactory.getAdsHolder().removeAllViews();
                        AdFactory.getAdsHolder().addView(banner.admobView);
                    }
                }
            });
        }
        return banner;
    }

    public void resume() {
        // Only AdMob views have resume and pause; Audience banners are left alone here.
        if (isAdmob()) {
            admobView.resume();
        }
    }

    public void pause() {
        if (isAdmob()) {
            admobView.pause();
        }
    }

    public void destroy() {
        if (isAdmob()) {
            admobView.destroy();
        } else {
            audienceView.destroy();
        }
    }

    public View getView() {
        // After a fallback this returns the replacement, a different object from the one first
        // returned.
        return isAdmob() ? admobView : audienceView;
    }

    private boolean isAdmob() {
        return type == AdsType.ADMOB;
    }
}
