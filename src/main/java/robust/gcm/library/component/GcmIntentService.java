/*
 * Handles GCM intents handed over by a wakeful broadcast receiver, on the IntentService's worker
 * thread. Only ordinary messages are processed: the JSON under the "message" extra is parsed into
 * a MessageModel, appended to the debug push store and passed to a handler. The wakeful intent is
 * released at the end for every intent, including those whose parsing fails, which are only
 * logged.
 */
package robust.gcm.library.component;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import robust.gcm.library.model.MessageModel;
import robust.gcm.library.ref.GcmMessageHandler;

import unnamed.AppLogger;
import com.google.gson.Gson;
import unnamed.DebugConfig;

public class GcmIntentService extends IntentService {

  public static final String TAG = GcmIntentService.class.getSimpleName();

  public GcmIntentService() {
    super("GcmIntentService");
  }

  @Override protected void onHandleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
    String messageType = gcm.getMessageType(intent);

    if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
      // send errors and deleted-message notices are ignored
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        AppLogger.logTagged(TAG, "Received: " + extras.toString());

        // Parsing, storing and handling failures are all caught, so control always reaches the
        // wake-lock release below.
        try {
          Gson gson = new Gson();
          String messageJson = extras.getString("message");
          MessageModel model = gson.fromJson(messageJson, MessageModel.class);
          // The store appends lists, so the single message is wrapped in a one-element list.
          ArrayList<MessageModel> list = new ArrayList<MessageModel>();
          list.add(model);
          DebugConfig.getPushStore(this).appendAsync(list);
          sendToHandler(model);
        } catch (Exception e) {
          AppLogger.logError(e);
        }
      }
    }
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }

  private void sendToHandler(MessageModel model) {
    // When DebugConfig.instantiate returns null, the base GcmMessageHandler is used to handle the
    // message.
    GcmMessageHandler handler = DebugConfig.instantiate(GcmMessageHandler.class);
    if (handler == null) {
      handler = new GcmMessageHandler();
    }
    handler.handleMessage(this, model);
  }
}
