/*
 * Base for models that turn themselves into JSON with Gson, including subclass fields because
 * toJson passes this; toString returns the same JSON. Both conversions print errors and return an
 * empty string or null instead of throwing.
 */
package robust.shared.model;

import java.io.Serializable;

import com.google.gson.Gson;

public class BaseModel implements Serializable {
    public long cacheExpiration;

    @Override
    public String toString() {
        return toJson();
    }

    public String toJson() {
        String json = "";
        try {
            json = new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static <T> T fromJson(String jsonString, Class<T> tClass) {
        T t = null;

        try {
            t = new Gson().fromJson(jsonString, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }
}
