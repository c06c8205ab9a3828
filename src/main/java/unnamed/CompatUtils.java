/*
 * Builds share, view and mail intents, and checks the running API level. None of the intents is
 * started here; callers launch them.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Intent builders and small platform helpers.
 */
public class CompatUtils {

    /**
     * A plain-text send intent, not a chooser, so callers can still change its type and extras.
     */
    public static Intent createShareIntent(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Same result as createShareIntent.
     */
    public static Intent shareIntent(String title, String text) {
        return createShareIntent(title, text);
    }

    public static Intent openUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent mailIntent(String subject, String body, String to) {
        // The address goes into both the mailto URI and EXTRA_EMAIL, as a one-element array, so a
        // mail app that reads either one sees the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /**
     * For example, on API 23 isApiAtLeast(21) is true and isApiAtLeast(24) is false.
     */
    public static boolean isApiAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
