/*
 * Gathers app-wide helpers: optional custom classes looked up by reflection, debug-build detection
 * with a settable override, the push message file store, and a hidden entry to the config screen.
 * It also supplies the push backend REST service and posts work to the main thread. The admin
 * trigger opens the config activity directly in debug builds; otherwise it asks for a password
 * whose hash must match the stored digest.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

import robust.gcm.library.GcmRestService;
import robust.gcm.library.model.MessageModel;
import robust.gcm.library.ui.ConfigActivity;
import tunix.mzk.R;

public class DebugConfig {
    /**
     * Null means no override; only setDebugBuild assigns it.
     */
    private static Boolean debugOverride;
    // The config password is kept only as its SHA-256 digest, so the app holds no readable copy.
    private static final String ADMIN_PASSWORD_SHA256 = "9c03ab00a3f15eef55bfa6c40657d17281a22e99cdea2202530b6baa4b4cb8f5";

    // Creates the optional custom implementation "gcm.lib.Custom<SimpleName>", or null if there is none.
    public static <T> T instantiate(Class<T> t) {
        T result = null;
        // For a type named Foo this tries gcm.lib.CustomFoo; a missing class or a failing
        // constructor is logged and gives null, and the cast is unchecked, so a class of another
        // type is not caught here.
        String className = "gcm.lib.Custom" + t.getSimpleName();
        try {
            result = (T) Class.forName(className).newInstance();
        } catch (Exception exception) {
            AppLogger.logError(exception);
        }
        return result;
    }

    public static boolean isDebugBuild() {
        boolean result;
        // An explicit setDebugBuild value always wins; otherwise it is derived on every call, and
        // false before App.context exists.
        if (debugOverride == null) {
            if (App.context == null) result = false;
            else {
                // Either a package name containing "debug" or the debuggable manifest flag counts
                // as a debug build.
                result = App.context.getPackageName().contains("debug") || (App.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        } else {
            result = debugOverride;
        }
        return result;
    }

    public static void setDebugBuild(boolean debugBuild) {
        debugOverride = debugBuild;
    }

    public static ArrayListStore<ArrayList<MessageModel>> getPushStore(Context context) {
        String path = context.getFilesDir().getAbsolutePath();
        // Each call returns a new store over the same pushes.dat file in the app's private files
        // directory.
        return new ArrayListStore<>(path + "/pushes.dat");
    }

    public static void setupAdminTrigger(final View view) {
        AppLogger.log("prepareAdminTrigger");
        view.setClickable(true);
        final Context context = view.getContext();
        GestureHelper.setupDoubleTap(view, new Runnable() {
            // Persists across double taps because the detector reuses this one runnable, so the
            // admin action fires on every second double tap and the count then restarts at zero.
            public int counter;

            @Override
            public void run() {
                AppLogger.log("prepareAdminTrigger counter: " + counter);
                ++counter;
                if (counter > 1) {
                    counter = 0;
                    if (isDebugBuild()) {
                        context.startActivity(new Intent(context, ConfigActivity.class));
                    } else {
                        final EditText input = new EditText(view.getContext());
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        input.setHint("pass?");
                        new AlertDialog.Builder(view.getContext())
                                .setTitle("config login")
                                .setView(input)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only a matching digest opens the config screen; a wrong
                                        // entry just closes the dialog without a message.
                                        if (sha256(input.getText().toString()).equals(ADMIN_PASSWORD_SHA256)) {
                                            context.startActivity(new Intent(context, ConfigActivity.class));
                                        }
                                    }
                                }).show();
                    }
                }
            }
        });
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            // The %064x format left-pads the unsigned digest with zeros to 64 lowercase hex
            // digits, which keeps leading zero bytes that BigInteger would otherwise drop.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            AppLogger.logError(e);
            return "";
        }
    }

    /**
     * Needs App.context set; the URL resource is decrypted inside createService.
     */
    public static GcmRestService getRestService() {
        // No extra headers are passed, so requests carry only the Authorization header the factory
        // adds.
        return RestClientFactory.createService(GcmRestService.class,
                App.context.getString(R.string.gcmServiceUrl),
                null);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Posting through the main looper lets callers on any thread run UI work; the runnable
        // runs later, not inline, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
