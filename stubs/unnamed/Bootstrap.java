// Stand-in for the crash-reporting and analytics SDK's start-up: init only writes to the log
// that the SDK was started; nothing is sent anywhere.
package unnamed;

import android.content.Context;
import android.util.Log;

public final class Bootstrap {
    private static final String TAG = "Bootstrap";

    private Bootstrap() {
    }

    public static void init(Context context, Config config) {
        Log.i(TAG, "init " + context.getPackageName());
    }
}
