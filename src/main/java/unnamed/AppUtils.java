/*
 * Static helpers shared across the app that work from App.context and, for snackbars, from the
 * activity ActivityTracker reports as current. Loading the class fixes CACHE_DIR and replaces five
 * encrypted strings with their decrypted values, so every later read of those fields sees the
 * decrypted form. Network checks and repeat-limited hints reach the user through makeSnackbar.
 * Failures go to logError, which reports to CrashReporter and then logs. replaceFragment,
 * urlEncode and runSafely catch and log their exceptions, so callers get no error back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import robust.shared.enc.EncryptionService;

import tunix.mzk.R;

public final class AppUtils {

    /**
     * Read when the class loads, so App.context must be set before AppUtils is first touched.
     */
    public static final String CACHE_DIR = App.context.getCacheDir().getPath();
    /**
     * These five fields are not final so the static block can overwrite the ciphertext, and the
     * class initializer runs before any outside code can read them.
     */
    public static String FILE_SERVER_AUTH = "3a355e99e2dfb4e8074c715d2285c5e9fb5e443b4cbd21b725e996ae159e676389484e05f583e9916871887ee8f0524103c14056c4fb02d92a7fc575a348a86d5298721ea9c2f765895438b9d64581c66a3deb914041329772ebb8841810d88090b8dd357f994fdc0c624cb0d34911339ba634b7336a3ef9c24fe3b6a0409ec62666a971241e515ada16fc4e42cd1efb";
    public static String FILE_SERVER_URL = "c1aef091de2e4bffc3f54d2cabd84c1f8259426cf5f793385e1936bbe93c2c87c2653b1df8c23f32746bfb281d5c46be";
    public static String SUGGEST_URL = "683363bd407a9743d62005dc4192d25e4cd909279f0958ef37c813a2fdedb4d21238ea6cd7ec5b65e3db6258d3c1f0e2cc14a37a09535e464c791d22ded9c10293850fa1e7b046dda22ccb5067468f35";
    public static String secretValueE = "6992dc51b657eb72e61ba6ad476e5882b56f1f58452f2077618f5ae3754b2a4cc5f396784cdb7d9759d43bb8d4c2f3b4";
    public static String secretValueF = "0fd5b70aa54476c5a566a4dc82cea76f";

    // values are stored encrypted and decrypted once when the class loads
    static {
        // Static initializers run in textual order, so CACHE_DIR is already set when this block
        // runs, and one EncryptionService instance decrypts all five fields.
        EncryptionService es = new EncryptionService();
        SUGGEST_URL = es.decrypt(SUGGEST_URL);
        FILE_SERVER_AUTH = es.decrypt(FILE_SERVER_AUTH);
        FILE_SERVER_URL = es.decrypt(FILE_SERVER_URL);
        secretValueE = es.decrypt(secretValueE);
        secretValueF = es.decrypt(secretValueF);
    }

    /**
     * Replaces whatever fragment sits in the R.id.content container and uses an open transition.
     * commit() throws IllegalStateException after the activity has saved its state, and that or
     * any other exception is logged instead of propagated.
     */
    public static void replaceFragment(AppCompatActivity activity, Fragment f) {
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.content, f)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Each call builds a new CacheStore rooted at CACHE_DIR, so callers that need shared state
     * must keep their own instance.
     */
    public static CacheStore createCacheStore() {
        return new CacheStore(AppUtils.CACHE_DIR);
    }

    /**
     * Returns the state UiUtils reports and, when it is offline, also shows a snackbar with a
     * shortcut to Wi-Fi settings, so callers only need to stop on false.
     */
    public static boolean checkNetwork() {
        boolean result = UiUtils.isNetworkAvailable();
        if (!result) {
            showConnectionHelp();
        }
        return result;
    }

    /**
     * Builds a browser-style user agent from the device's Android release, manufacturer and model,
     * and DownloadTask sends it on each download request.
     */
    public static String userAgent() {
        return String.format("Mozilla/5.0 (Linux; Android %s; %s) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.76 Mobile Safari/537.36",
                Build.VERSION.RELEASE, Build.MANUFACTURER + "/" + Build.MODEL);
    }

    /**
     * UTF-8 is a charset every Java runtime supports, and if the catch ever ran, the input would
     * be returned unencoded after logging.
     */
    public static String urlEncode(String text) {
        try {
            text = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logError(e);
        }
        return text;
    }

    /**
     * Both checks compare two fixed literals, so each returns the same value on every call, and
     * shareText picks its branch from this one.
     */
    public static boolean isHomeBuild() {
        return "tunix.mzk".contains("home");
    }

    public static boolean isJumboMarket() {
        return "jumboMarket".contains("jumbo");
    }

    public static String getAppBuildVersion(Context context) {
        return String.valueOf(new AppInfo(context).getVersionCode());
    }

    /**
     * The share message is followed by one space and then either the blog string or the store URL
     * from AppInfo.
     */
    public static String shareText() {
        String text = App.context.getString(R.string.shareMessage) + " ";
        if (isHomeBuild()) {
            text += App.context.getString(R.string.blog);
        } else {
            AppInfo info = new AppInfo(App.context);
            text += info.getStoreUrl();
        }
        return text;
    }

    /**
     * Shows the snackbar for resId at most showCount times, counting per resource in the default
     * SharedPreferences under the key "k" plus the resource id.
     */
    public static void showInfoOnce(@StringRes final int resId, final int showCount) {
        final String key = "k" + resId;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.context);
        // The counter starts at 1, so with showCount 3 the hint shows while the stored value is 1,
        // 2 and 3. It stops once the value reaches 4, and the "don't show" action jumps straight
        // to showCount + 1.
        int showed = prefs.getInt(key, 1);
        AppLogger.log("showInfo " + key + " " + showed);
        if (showed <= showCount) {
            prefs.edit().putInt(key, showed + 1).apply();
            // The counter is saved before the snackbar appears, so a showing that the user ignores
            // or swipes away still counts.
            makeSnackbar(resId).setAction(R.string.dontShow, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    prefs.edit().putInt(key, showCount + 1).apply();
                }
            }).show();
        }
    }

    private static void showConnectionHelp() {
        makeSnackbar(R.string.msgNetConnErr).setAction(R.string.settings, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The Wi-Fi settings screen is started in a new task from the tapped view's
                // context.
                v.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }).show();
    }

    public static Snackbar makeSnackbar(@StringRes int text) {
        return makeSnackbarText(App.context.getString(text));
    }

    /**
     * Anchors to the current activity's root content view, so ActivityTracker must have a current
     * activity when this runs.
     */
    public static Snackbar makeSnackbarText(String text) {
        Activity activity = ActivityTracker.getCurrentActivity();
        return Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
    }

    public static void showToast(@StringRes int message) {
        Toast.makeText(App.context, message, Toast.LENGTH_SHORT).show();
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(App.context, resId);
    }

    /**
     * Reports to CrashReporter before writing the local log, and runSafely guards against this
     * call throwing.
     */
    public static void logError(Throwable e) {
        CrashReporter.report(e);
        AppLogger.logError(e);
    }

    /**
     * A null array counts as empty. Both null gives a new empty array, and one null returns the
     * other array itself, not a copy. Otherwise a new array holds a's files followed by b's, so
     * lengths 2 and 3 give 5 with b starting at index 2.
     */
    public static File[] concatFiles(File[] a, File[] b) {
        if (a == null && b == null) {
            return new File[0];
        } else if (a != null) {
            if (b == null) return a;
            int aLen = a.length;
            int bLen = b.length;
            File[] c = new File[aLen + bLen];
            System.arraycopy(a, 0, c, 0, aLen);
            System.arraycopy(b, 0, c, aLen, bLen);
            return c;
        }
        return b;
    }

    /**
     * Logs any Exception from r and also swallows one thrown by logging itself, so only
     * non-Exception throwables such as Errors escape.
     */
    public static void runSafely(Runnable r) {
        try {
            r.run();
        } catch (Exception e) {
            try {
                logError(e);
            } catch (Exception ignored) {
            }
        }
    }

}
