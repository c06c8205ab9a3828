/*
 * Stores player settings, the chosen source and the login in the app's default SharedPreferences
 * under fixed keys, with the single enum constant serving as the instance. Writes use apply, so
 * the new value can be read at once while the write to disk happens later.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import robust.gcm.library.model.LoginModel;

public enum AppPreferences {
    INSTANCE;

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.context);

    public void setRepeat(boolean value) {
        prefs.edit().putBoolean("REPEAT", value).apply();
    }

    public Boolean getRepeat() {
        return prefs.getBoolean("REPEAT", false);
    }

    public void setShuffle(boolean value) {
        prefs.edit().putBoolean("SHUFFLE", value).apply();
    }

    public Boolean getShuffle() {
        return prefs.getBoolean("SHUFFLE", false);
    }

    public void setSource(SourceType value) {
        prefs.edit().putString("SOURCE", value.name()).apply();
    }

    public SourceType getSource() {
        // Defaults to SOUND_CLOUD when nothing is saved. A stored name that matches no constant
        // makes valueOf throw.
        return SourceType.valueOf(prefs.getString("SOURCE", SourceType.SOUND_CLOUD.name()));
    }

    public void setLogin(LoginModel value) {
        // A null login removes the stored entry instead of saving anything.
        if (value == null) {
            prefs.edit().remove("LOGIN").apply();
        } else {
            prefs.edit().putString("LOGIN", value.toJson()).apply();
        }
    }

    public LoginModel getLogin() {
        // The login is stored as JSON text and rebuilt from it here.
        return LoginModel.fromJson(prefs.getString("LOGIN", ""), LoginModel.class);
    }
}
