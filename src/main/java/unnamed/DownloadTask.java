/*
 * Downloads one song on a background thread into a local file and shows its progress as a system
 * notification. onPreExecute posts an indeterminate bar, and doInBackground streams the response
 * in 1024-byte chunks, publishing ten-percent steps. onProgressUpdate redraws the bar, and
 * onPostExecute shows a toast and a final notification for success or failure. Every notification
 * from one task uses that task's id, so each replaces the last for the same download, while
 * separate tasks keep separate notifications. After a successful write the media scanner is given
 * the new file's path.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import robust.dev.ui.MainActivity;

import tunix.mzk.R;

public class DownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Static counter shared by all tasks, and pre-incrementing it in the constructor gives each
     * task its own notification id starting at 1.
     */
    private static int instanceCount = 0;

    private final SongDownloadRequest request;
    private final int taskId;
    /**
     * Starts at 0, so a 0 percent step is never published, and when the length is unknown percent
     * stays 0 and no progress is published at all.
     */
    private int lastPercent;

    public DownloadTask(SongDownloadRequest request) {
        this.taskId = ++instanceCount;
        this.request = request;
    }

    @Override
    protected void onPreExecute() {
        String message = App.context.getString(R.string.dowloadingSong, request.song.title);
        showNotification(buildNotification()
                .setContentText(message)
                .setProgress(100, 0, true));
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The URL from the request is opened as given and sent with the browser user agent and
            // a fixed Referer header.
            URL url = new URL(request.url);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent", AppUtils.userAgent());
            connection.setRequestProperty("Referer", "http://google.com");
            connection.connect();
            // -1 when the server sends no length; then no percent is published.
            int fileLength = connection.getContentLength();

            InputStream input = new BufferedInputStream(connection.getInputStream());
            // The output file path is taken from LocalSongs for the song's title.
            String targetPath = LocalSongs.getInstance().getUniquePath(request.song.title);
            OutputStream output = new FileOutputStream(targetPath);
            byte data[] = new byte[1024];
            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                // The multiplication is done in long arithmetic, so large files do not overflow.
                // For a 1000000-byte file, 350000 bytes gives 35 and is skipped, while 400000
                // gives 40 and is published. A single read that jumps past a multiple of ten skips
                // that step.
                int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                // report progress only in steps of ten percent
                if (lastPercent != percent && percent % 10 == 0) {
                    publishProgress(percent);
                    lastPercent = percent;
                }
            }

            // After both streams close, scanFile asks the media scanner to index the new file,
            // with no MIME type and no callback.
            input.close();
            output.close();
            MediaScannerConnection.scanFile(App.context, new String[]{targetPath}, null, null);
        } catch (Exception e) {
            AppUtils.logError(e);
            return false;
        }
        return true;
    }

    @Override protected void onProgressUpdate(Integer... values) {
        AppLogger.log("onProgressUpdate:" + request.song.id + " " + values[0]);
        // The text reads as a percent sign before the number, for example "%40", over a
        // determinate bar at that value.
        NotificationCompat.Builder b = buildNotification().setContentText("%" + values[0])
                .setProgress(100, values[0], false);
        showNotification(b);
    }

    /**
     * On false the message switches to the generic error string and a downloadError event is
     * tracked, tagged with the current source's name. setOngoing(false) and the done icon replace
     * the downloading look on the same notification.
     */
    @Override protected void onPostExecute(Boolean result) {
        int message = R.string.downloadCompleted;
        AppLogger.log("onPostExecute: " + result);
        if (!result) {
            message = R.string.msgGenErr;
            Analytics.track("downloadError", AppPreferences.INSTANCE.getSource().name());
        }
        AppUtils.showToast(message);
        NotificationCompat.Builder b = buildNotification()
                .setContentText(App.context.getString(message))
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done);
        showNotification(b);
    }

    /**
     * Tapping the notification opens the library screen. Request code 0 with FLAG_UPDATE_CURRENT
     * makes every task share one PendingIntent, which is updated in place.
     */
    private NotificationCompat.Builder buildNotification() {
        Intent resultIntent = MainActivity.createLibraryIntent(App.context);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(App.context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(App.context)
                .setContentTitle(request.song.title)
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true);
    }

    private void showNotification(NotificationCompat.Builder b) {
        NotificationManager nm = (NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // taskId as the notification id makes each call replace this task's earlier notification.
        nm.notify(taskId, b.build());
    }
}
