// Stand-in for the crash-reporting SDK's reporter: writes each reported throwable to the log
// (android.util.Log) with its stack trace; nothing is sent anywhere.
package unnamed;

import android.util.Log;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }
}
