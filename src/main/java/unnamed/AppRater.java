/*
 * Counts calls to showIfNeeded in private preferences. From the seventh call on it shows a
 * non-cancelable rating dialog while the network is up, or on every call when forced. Rate stores
 * a flag that stops further checks and opens the store listing; later resets the counter so
 * counting starts over. One static dialog reference keeps a second copy from opening while one is
 * showing.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import tunix.mzk.R;

public class AppRater {
    public static final String TAG = AppRater.class.getSimpleName();
    /**
     * A Boolean rather than a boolean, so an unset value reads as not forced in isForced.
     */
    private static Boolean forced;
    private static AlertDialog dialog;

    public static void showIfNeeded(Activity context) {
        SharedPreferences sp = context.getSharedPreferences("rater", Context.MODE_PRIVATE);
        boolean dha = sp.getBoolean("dha", false);
        AppLogger.logTagged(TAG, "dha " + dha);
        // Once the user has chosen rate, the dialog appears again only when forced.
        if (dha && !isForced()) {
            return;
        }
        // The count starts at 1 and is stored incremented before the check. Calls reading 1 to 6
        // fail and the call reading 7 passes; while offline the count keeps rising and the dialog
        // shows at the next online call.
        int checkCount = sp.getInt("cc", 1);
        AppLogger.logTagged(TAG, "check count: " + checkCount);
        sp.edit().putInt("cc", checkCount + 1).commit();

        if ((UiUtils.isNetworkAvailable() && checkCount >= 7) || isForced()) {
            showDialog(context, sp.edit());
        }
    }

    /**
     * The editor comes from the caller's preferences and is committed only inside the button
     * handlers.
     */
    private static void showDialog(final Context context, final SharedPreferences.Editor editor) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        Analytics.track("rater", "show");

        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setTitle(R.string.ratingTitle)
                .setMessage(R.string.ratingMessage)
                .setPositiveButton(R.string.ratingRate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.track("rater", "rate");
                        editor.putBoolean("dha", true).commit();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No app-store app: the store's web page opens instead.
                            context.startActivity(CompatUtils.openUrlIntent(new AppInfo(context).getStoreUrl()));
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.ratingLater, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Analytics.track("rater", "later");
                        // After a reset to 0, calls read 0 to 6 and fail, so the eighth call after
                        // choosing later is the first that can show the dialog again.
                        editor.putInt("cc", 0).commit();
                        dialogInterface.dismiss();
                    }
                }).create();

        dialog.show();
    }

    public static boolean isForced() {
        return forced == null ? false : forced;
    }

    public static void setForced(boolean forced) {
        AppRater.forced = forced;
    }
}
