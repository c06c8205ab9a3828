package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import robust.gcm.library.model.RegistrationModel;
import robust.shared.GeneralUtil;
import robust.shared.StringUtil;

/**
 * GCM registration: gets an id, keeps it in the default preferences as "registration_id" and
 * sends it to the push service. Skipped when an id is already kept, unless forced.
 */
public class GcmRegistrar {
    public static final String KEY_REGISTRATION_ID = "registration_id";
    // The project number the build registers under; the sources name no other.
    public static final String SENDER_ID = "0";

    /**
     * Volatile: set from any thread and read on the runAsync thread.
     */
    private static volatile boolean registering;
    private final Context context;

    public GcmRegistrar(Context context) {
        // Only the application context is kept, so no activity is held by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * When true, the next register gets a new id even if one is kept.
     */
    public static void setRegistering(boolean value) {
        registering = value;
    }

    public void register() {
        // Registration blocks on the network, so it runs off the calling thread.
        GeneralUtil.runAsync(new Runnable() {
            @Override public void run() {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                String regId = prefs.getString(KEY_REGISTRATION_ID, null);
                // A kept, non-empty id ends the run unless setRegistering(true) was called.
                if (!registering && !StringUtil.isNullOrEmpty(regId)) {
                    AppLogger.log("register skipped, regId: " + regId);
                    return;
                }
                try {
                    regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
                    AppLogger.log("register regId: " + regId);
                    // Kept before sending, so the id is shown even when the send fails.
                    prefs.edit().putString(KEY_REGISTRATION_ID, regId).apply();
                    // Cleared only once a new id is kept; a failed register leaves it set, so the
                    // next call retries.
                    registering = false;

                    RegistrationModel model = RegistrationModel.create(regId, context);
                    AppLogger.log("register result: " + DebugConfig.getRestService().register(model));
                } catch (Exception e) {
                    // A failed send still leaves the new id kept, so the next register skips
                    // unless forced.
                    AppUtils.logError(e);
                }
            }
        });
    }
}
