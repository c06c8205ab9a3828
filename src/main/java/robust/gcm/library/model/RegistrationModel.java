/*
 * Builds the registration request that describes this device. create gathers the push registration
 * id, Android id, manufacturer and model, package name, version code, OS release, screen-size
 * class and default language. It then fills city, country and timezone from an IP lookup, making
 * that network call itself before returning.
 */
package robust.gcm.library.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.io.Serializable;
import java.util.Locale;

import unnamed.AppLogger;
import com.google.gson.Gson;

public class RegistrationModel implements Serializable {
  public static final long serialVersionUID = 3460400L;

  public String regId;
  public String deviceId;
  public String deviceModel;
  public String packageName;
  public String androidVersion;
  public boolean isTablet;
  public int appVersion;
  public String deviceLang;
  public String city;
  public String country;
  public String timezone;

  public static RegistrationModel create(String regId, Context context) {
    RegistrationModel model = new RegistrationModel();

    // True for large and xlarge screens: the masked size value is compared with LARGE. For
    // example, SIZE_XLARGE (4) >= SIZE_LARGE (3) passes, while NORMAL (2) fails.
    boolean xlargeScreen =
        (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    String androidId =
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

    // Stays 1 when the package info cannot be read.
    int versionCode = 1;
    try {
      versionCode =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.logError(e);
    }

    model.regId = regId;
    model.deviceId = androidId;
    model.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    model.packageName = context.getPackageName();
    model.appVersion = versionCode;
    model.androidVersion = Build.VERSION.RELEASE;
    model.isTablet = xlargeScreen;
    model.deviceLang = Locale.getDefault().getLanguage();

    setIpInfo(model);

    return model;
  }

  private static void setIpInfo(RegistrationModel model) {
    IpInfoModel ipInfoModel = IpInfoModel.createWithRequest();
    // City, country and timezone stay null unless the lookup reports success.
    if (ipInfoModel.isSucceed()) {
      model.city = ipInfoModel.city;
      model.country = ipInfoModel.country;
      model.timezone = ipInfoModel.timezone;
    }
  }

  @Override public String toString() {
    return new Gson().toJson(this);
  }
}
