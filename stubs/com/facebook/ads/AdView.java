// Stand-in for the second ad network's banner view: loads nothing from any network; it is a
// plain text view labelled "Ad". a() loads: it reports a loaded ad to the listener
// (onAdLoaded) on the main looper, so a listener set right after a() still hears it.
// b() destroys: nothing is reported afterwards.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.AdInstance;
import unnamed.AdSizes;
import unnamed.AudienceAdListener;

public class AdView extends TextView implements AdInstance {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private AudienceAdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSizes size) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight((int) (size.getHeightDp() * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AudienceAdListener listener) {
        this.listener = listener;
    }

    /** Loads the banner. */
    public void a() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** Destroys the banner. */
    public void b() {
        destroyed = true;
    }
}
