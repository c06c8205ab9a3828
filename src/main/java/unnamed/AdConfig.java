/*
 * get parses the JSON stored in preferences on every call, and it never returns null: a missing or
 * unparsable entry yields a new AppInitModel. reload fetches a fresh model from the REST service
 * on a new thread and stores it. onLogin posts a login model on its own thread the same way.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import robust.gcm.library.model.LoginModel;
import robust.general.AppInitModel;

/**
 * The app-init config, kept as JSON in the default preferences; AppInitModel's own defaults stand
 * until a fetch succeeds. The first get of each process starts one fetch in the background.
 */
public final class AdConfig {
    private static final String KEY = "APP_INIT";
    private static boolean fetchStarted;

    private AdConfig() { }

    public static AppInitModel get(Context context) {
        // The flag is read and set under the class lock, so concurrent first calls start only one
        // reload. The fetch itself runs outside the lock on its own thread.
        synchronized (AdConfig.class) {
            if (!fetchStarted) {
                fetchStarted = true;
                reload(context);
            }
        }

        AppInitModel model = null;
        // This reads whatever was stored earlier. The reload just started finishes later, so the
        // first call in a process sees the previous run's value or nothing.
        String json = prefs(context).getString(KEY, null);
        if (json != null) {
            try {
                model = AppInitModel.fromJson(json);
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
        return model == null ? new AppInitModel() : model;
    }

    public static void reload(Context context) {
        AppLogger.log("appInitAsync");
        // The application context is captured, so the thread holds no reference to an activity
        // passed in.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    AppInitModel model = DebugConfig.getRestService()
                            .appInit(appContext.getPackageName(), new AppInfo(appContext).getVersionCode());
                    AppLogger.log("appInitAsync result: " + AppInitModel.toJson(model));
                    if (model != null) {
                        // apply writes asynchronously. A null model leaves the previous entry in
                        // place.
                        prefs(appContext).edit().putString(KEY, AppInitModel.toJson(model)).apply();
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }).start();
    }

    /**
     * The result is only logged, and any failure goes to AppUtils.logError; nothing is returned to
     * the caller.
     */
    public static void onLogin(final LoginModel model) {
        AppLogger.log("loginAsync");
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    AppLogger.log("loginAsync result: " + DebugConfig.getRestService().login(model));
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
