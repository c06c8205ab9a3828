package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Reports the last known location from the device's providers, when enabled and permitted.
 */
public class LocationHelper {
    /**
     * False by default, so start does nothing until setEnabled(true).
     */
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Shows and logs the newest last known location for the requesting screen; does nothing when
     * disabled, and only reports when the location permission is missing.
     */
    public static void start(Context context, Class<?> requester) {
        if (!enabled) {
            return;
        }
        String result;
        // Either permission is enough; the lookup is skipped only when both are missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            result = "no location permission";
        } else {
            Location best = null;
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // true: only enabled providers are asked.
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    // Keeps the newest fix by time across providers; on equal times the first one
                    // found stays.
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            } catch (Exception e) {
                // A failure midway still reports the best fix found before it.
                AppLogger.logError(e);
            }
            result = best == null ? "no known location"
                    : best.getProvider() + ": " + best.getLatitude() + ", " + best.getLongitude();
        }
        AppLogger.log("location for " + requester.getSimpleName() + ": " + result);
        // Toast needs a looper on the calling thread.
        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }
}
