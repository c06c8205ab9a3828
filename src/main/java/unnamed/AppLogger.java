/*
 * Writes info and warning logs only in debug builds, deriving the tag from the calling class when
 * none is given, with "qq" as the fallback tag and "-" for an empty message.
 */
package unnamed;

import android.util.Log;

import robust.shared.StringUtil;

public class AppLogger {
    public static void log(String message) {
        logTagged(callerTag(), message);
    }

    public static void logTagged(String tag, String message) {
        if (DebugConfig.isDebugBuild()) {
            tag = StringUtil.isNullOrEmpty(tag) ? "qq" : tag;
            message = StringUtil.isNullOrEmpty(message) ? "-" : message;
            Log.i(tag, message);
        }
    }

    public static void logError(Throwable error) {
        if (DebugConfig.isDebugBuild()) {
            Log.w(callerTag(), error);
        }
    }

    // simple name of the first class on the stack outside Thread and this logger
    private static String callerTag() {
        // The frames of Thread.getStackTrace and of this logger's own methods are skipped, so the
        // first remaining frame belongs to the caller.
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!element.isNativeMethod()) {
                String className = element.getClassName();
                if (!className.equals(Thread.class.getName()) && !className.equals(AppLogger.class.getName())) {
                    // Example: "com.app.Main$1" becomes "com.app.Main" and then "Main", so inner
                    // and anonymous classes log under their outer class's simple name.
                    String simpleName = className.split("\\$")[0];
                    String[] pieces = simpleName.split("\\.");
                    return pieces[pieces.length - 1];
                }
            }
        }
        return "qq";
    }
}
