/*
 * Wraps a context to read this package's version code, falling back to 1 when the lookup throws,
 * and builds the store page address from the package name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {

    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public int getVersionCode() {
        int result;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = info.versionCode;
        } catch (Exception e) {
            AppLogger.logError(e);
            result = 1;
        }
        return result;
    }

    public String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
