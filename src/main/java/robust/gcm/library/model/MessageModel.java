/*
 * Push message payload parsed by Gson from the "message" extra. Its type selects how
 * GcmMessageHandler reacts, and configs is read only for CONFIG messages. toString returns the
 * message as JSON.
 */
package robust.gcm.library.model;

import java.io.Serializable;
import java.util.Map;

import robust.general.MessageType;

import com.google.gson.Gson;

public class MessageModel implements Serializable {
  public static final long serialVersionUID = 20730065839783234L;

  public String title;
  public String url;
  public String content;
  public String date;
  public MessageType type;
  public Map<String, String> configs;
  public String data;

  @Override public String toString() {
    return new Gson().toJson(this);
  }
}
