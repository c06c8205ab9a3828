/*
 * Gson model of a location lookup by IP. createWithRequest performs a synchronous HTTP GET to a
 * URL taken from string resources and parses the JSON reply. isSucceed checks the returned status.
 */
package robust.gcm.library.model;

import robust.shared.HttpUtil;

import unnamed.App;
import tunix.mzk.R;
import unnamed.AppLogger;
import com.google.gson.Gson;

public class IpInfoModel {
  public String status;
  public String country;
  public String city;
  public String timezone;
  public static final String SUCCESS = "success";

  public boolean isSucceed() {
    // The constant comes first so that a null status yields false instead of throwing.
    return IpInfoModel.SUCCESS.equals(status);
  }

  public static IpInfoModel createWithRequest() {
    IpInfoModel model;
    try {
      String result =
          HttpUtil.makeGet(App.context.getString(R.string.ipInfoUrl), null);
      Gson gson = new Gson();
      model = gson.fromJson(result, IpInfoModel.class);
    } catch (Exception e) {
      AppLogger.logError(e);
      model = new IpInfoModel();
    }

    return model;
  }

  @Override public String toString() {
    return new Gson().toJson(this);
  }
}
