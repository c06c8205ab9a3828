/*
 * Holds startup settings for messages, ad units and updates as public fields, with defaults from
 * their initializers, and converts them to and from JSON with Gson. Because the class has a
 * no-argument constructor, fields missing from the JSON keep those defaults.
 */
package robust.general;

import java.io.Serializable;

import com.google.gson.Gson;

public class AppInitModel implements Serializable {
    public String marketUrl = "";

    public String msgTitle = "";
    public String msgContent = "";
    public String msgUrl = "";
    public int msgId;

    public String int1;
    public String int2;

    public int intCount = 7;
    public long intersititialPeriod;
    public long intPeriod;

    public int admobPercentage = 50;

    public String ban1;
    public String ban2;
    public String ban3;

    public boolean forceToUpdate;
    public boolean showExitAds;
    public boolean showIntAds = true;


    public static String toJson(AppInitModel initModel) {
        return new Gson().toJson(initModel);
    }

    public static AppInitModel fromJson(String jsonString) {
        return new Gson().fromJson(jsonString, AppInitModel.class);
    }
}
