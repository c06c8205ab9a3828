/*
 * Small UI and package helpers that each resolve their Context through currentActivity, which
 * prefers a live tracked activity and otherwise falls back to the application context. They show
 * toasts, check connectivity, hide the soft keyboard and read the version name and code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UiUtils {
    /**
     * Read on every call; the application context stands in while no activity is held or the
     * held one is finishing.
     */
    private static Context currentActivity() {
        Activity activity = ActivityTracker.getCurrentActivity();
        return activity != null && !activity.isFinishing() ? activity : App.context;
    }

    public static void showToast(final String message) {
        // Must run on a thread with a looper, normally the main thread, because a toast needs one.
        Toast.makeText(currentActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) currentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself both available and connected;
        // no active network gives false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    public static void hideKeyboard(View view){
        // Any failure here is logged and swallowed, so callers never see an exception from this
        // method.
        try {
            if(view==null)view=new View(currentActivity());
            InputMethodManager inputMethodManager =
                    (InputMethodManager) currentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    view.getApplicationWindowToken(), 0);
        }catch(Exception ex){
            AppLogger.logError(ex);
        }
    }

    public static String getVersionName() {
        String versionName;
        try {
            versionName = currentActivity().getPackageManager().getPackageInfo(currentActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version name defaults to "1.0" and the version code
            // below defaults to 1.
            versionName = "1.0";
        }
        return versionName;
    }

    public static int getVersionCodeInt() {
        int versionCode;
        try {
            versionCode = currentActivity().getPackageManager().getPackageInfo(currentActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 1;
        }
        return versionCode;
    }
}
