/*
 * Reacts to a parsed push message according to its type. CLASSIC and URL messages become
 * notifications that open either the app's launch activity or the message URL. CONFIG messages
 * copy every key/value pair of configs into the default shared preferences, while DETAIL and any
 * other type do nothing. Each notification gets a fresh id from a counter kept in preferences, so
 * a new one is posted alongside earlier ones instead of replacing them.
 */
package robust.gcm.library.ref;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

import robust.gcm.library.model.MessageModel;
import robust.general.MessageType;

import tunix.mzk.R;

public class GcmMessageHandler {
  private static final String NOTIF_ID = "NOTIF_ID";
  private static final String ICON_ID = "ic_notif";
  private static final String DRAWABLE = "drawable";
  private static final String IC_LAUNCHER = "ic_launcher";

  public void handleMessage(Context context, MessageModel model) {

    if (model.type == MessageType.CLASSIC) {
      PackageManager pm = context.getPackageManager();
      Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
      // Request code 0 and flags 0, so an existing matching PendingIntent is reused as is.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      this.sendNotification(context, model, pendingIntent);
    } else if (model.type == MessageType.URL) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.url));
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
      this.sendNotification(context, model, pendingIntent);
    } else if (model.type == MessageType.DETAIL) {
      // detail messages are not handled here
    } else if (model.type == MessageType.CONFIG) {
      SharedPreferences.Editor pref =
          PreferenceManager.getDefaultSharedPreferences(context).edit();
      for (Map.Entry<String, String> entry : model.configs.entrySet()) {
        pref.putString(entry.getKey(), entry.getValue());
      }
      // commit writes synchronously, so the values are stored before handleMessage returns.
      pref.commit();
    }
  }

  /**
   * Put the message into a notification and post it.
   */
  protected void sendNotification(Context context, MessageModel model,
      PendingIntent pendingIntent) {

    // Looks for a drawable named ic_notif in the app's package first, then ic_launcher, then falls
    // back to the library's about drawable. getIdentifier returns 0 when a name is missing.
    int iconId =
        context.getResources().getIdentifier(ICON_ID, DRAWABLE, context.getPackageName());
    if (iconId == 0) {
      iconId =
          context.getResources().getIdentifier(IC_LAUNCHER, DRAWABLE, context.getPackageName());
    }

    if (iconId == 0) {
      iconId = R.drawable.about;
    }

    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(iconId)
        .setContentTitle(model.title)
        .setContentText(model.content)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(model.content))
        .setDefaults(Notification.DEFAULT_ALL)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

    NotificationManager mNotificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    int id = getNextId(context);
    mNotificationManager.notify(id, mBuilder.build());
  }

  protected int getNextId(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The counter starts at 114: the first call stores 115 and returns 114, and the next stores
    // 116 and returns 115.
    int nextId = preferences.getInt(NOTIF_ID, 114);
    nextId++;
    preferences.edit().putInt(NOTIF_ID, nextId).commit();
    return (nextId - 1);
  }
}
