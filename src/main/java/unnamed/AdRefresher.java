/*
 * Counts calls in default shared preferences and, on every intCount-th call while an ad is loaded,
 * posts the runnable after a random delay.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.Random;

public class AdRefresher {

    public static void maybeShowInterstitial(InterstitialAdHolder holder, Runnable runnable, Context context) {
        int intCount = AdConfig.get(context).intCount;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        String key = "KEY_INT_COUNT";
        // With intCount 3, the first read defaults to 4, so the counts run 4, 5, 6 and the third
        // call is the first to fire; intCount must be nonzero because it is the modulus.
        int intCounter = preferences.getInt(key, intCount + 1);
        AppLogger.log("intCount: " + intCounter);
        preferences.edit().putInt(key, intCounter + 1).commit();
        if (holder != null && holder.isLoaded() && intCounter % intCount == 0) {
            // The delay is 1 to 4 seconds, and the new Handler posts to the calling thread's
            // looper.
            int intDelay = new Random().nextInt(4) + 1;
            AppLogger.log("intDelay: " + intDelay);
            new Handler().postDelayed(runnable, intDelay * 1000);
        }
    }
}
