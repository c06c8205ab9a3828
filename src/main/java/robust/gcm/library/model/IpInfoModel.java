package robust.gcm.library.model;

import robust.shared.HttpUtil;

import unnamed.App;
import unnamed.AppKeys;
import unnamed.AppLogger;
import unnamed.GsonParser;

public class IpInfoModel {
  public String status;
  public String country;
  public String city;
  public String timezone;
  public static final String SUCCESS = "success";

  public boolean isSucceed() {
    return IpInfoModel.SUCCESS.equals(status);
  }

  public static IpInfoModel createWithRequest() {
    IpInfoModel model;
    try {
      String result =
          HttpUtil.makeGet(App.context.getString(AppKeys.Strings.ipInfoUrl), null);
      GsonParser gson = new GsonParser();
      model = gson.fromJson(result, IpInfoModel.class);
    } catch (Exception e) {
      AppLogger.logError(e);
      model = new IpInfoModel();
    }

    return model;
  }

  @Override public String toString() {
    return new GsonParser().toJson(this);
  }
}
