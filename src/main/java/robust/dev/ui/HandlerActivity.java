/*
 * Invisible activity that handles a file URI from its launch intent and then finishes at once.
 * With storage permission, it builds a single-song model from the file path and starts the player
 * service on it. Without permission, it posts a notification that carries the permission message
 * and opens the library intent when tapped.
 */
package robust.dev.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.util.Arrays;

import robust.dev.misc.PlayerService;
import robust.shared.SongModel;

import tunix.mzk.R;

import unnamed.StoragePermissions;
import unnamed.LocalSongs;
import unnamed.AppLogger;

public class HandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleFileIntent();

        // finish runs after handling in every case, including when there was no URI, so the
        // activity closes straight away.
        finish();
    }

    private void handleFileIntent() {

        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }

        AppLogger.log("file:" + getIntent().getData().getPath());

        if (StoragePermissions.hasStoragePermission()) {
            SongModel song = new SongModel();

            // Title and id both come from the last path segment with .mp3 removed; for example,
            // /music/Song.mp3 gives Song. replace removes every occurrence of .mp3, not just a
            // trailing one.
            song.title = uri.getLastPathSegment().replace(".mp3", "");
            song.id = song.title;
            song.file = new File(uri.getPath());
            song.duration = LocalSongs.getInstance().getDuration(song.file.getPath());

            // Plays a one-item queue starting at index 0.
            startService(PlayerService.createPlayIntent(this, Arrays.asList(song), 0));
        } else {
            // Request code 11 and notification id 11 are fixed, so a later notice replaces an
            // earlier one instead of stacking, and FLAG_UPDATE_CURRENT refreshes an existing
            // pending intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 11, MainActivity.createLibraryIntent(this), PendingIntent.FLAG_UPDATE_CURRENT);
            String msg = getString(R.string.writePermissionMessage);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(uri.getLastPathSegment())
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setAutoCancel(true);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(11, builder.build());
        }
    }
}
