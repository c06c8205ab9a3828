// Stand-in for the second ad network's interstitial: loads nothing from any network; loadAd
// marks it loaded and tells the listener (onAdLoaded) on the main looper; show opens nothing,
// it tells the listener onInterstitialDisplayed then onInterstitialDismissed, and the ad is then
// used up (not loaded). After destroy nothing is reported.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Shows nothing: dismissed follows displayed at once, while the real ad waits until the user
     * closes it.
     */
    public void show() {
        if (!isAdLoaded()) {
            Log.w(TAG, "show: not loaded, " + placementId);
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
