/*
 * Checks and asks for two permissions, writing external storage and writing system settings, and
 * points the user to the matching settings screen. Both help methods go through
 * showPermissionSnackbar, which shows a snackbar with a Settings action over the current activity,
 * or only a toast when ActivityTracker has none. Both settings intents are started from
 * App.context with FLAG_ACTIVITY_NEW_TASK, since that context is not an activity.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.MainThread;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import tunix.mzk.R;

public final class StoragePermissions {

    public static boolean hasStoragePermission() {
        // The check result is logged on each call, and only PERMISSION_GRANTED counts as true.
        int result = App.context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasPermission = result == PackageManager.PERMISSION_GRANTED;
        AppLogger.log("hasPerm: " + hasPermission);
        return hasPermission;
    }

    public static void requestStoragePermission(Fragment fragment) {
        // The result arrives in the fragment's onRequestPermissionsResult with request code 114,
        // which the handler must match.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 114);
    }

    public static void showWritePermissionHelp() {
        showPermissionSnackbar(R.string.writePermissionMessage, new Runnable() {
            @Override public void run() {
                Context c = App.context;
                // Opens this app's details page in system settings.
                Intent perm = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + c.getPackageName()))
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(perm);
            }
        });
    }

    @MainThread
    public static boolean canWriteSettings() {
        // Below Android M (API 23), settings writes count as granted, and from M on
        // Settings.System.canWrite decides.
        boolean hasPerm = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPerm = Settings.System.canWrite(App.context);
        }

        AppLogger.log("hasPerm: " + hasPerm);
        return hasPerm;
    }

    /**
     * ACTION_MANAGE_WRITE_SETTINGS exists from API 23, and the lint check is silenced here, while
     * canWriteSettings never returns false below that level.
     */
    @SuppressLint("NewApi")
    public static void openWriteSettings() {
        showPermissionSnackbar(R.string.writeSettingsPermissionMessage, new Runnable() {
            @Override public void run() {
                Context c = App.context;
                Intent perm = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setData(Uri.parse("package:" + c.getPackageName()));
                c.startActivity(perm);
            }
        });
    }

    private static void showPermissionSnackbar(@StringRes int permissionMessageId, final Runnable openSettingsRunnable) {
        // With no current activity the message falls back to a toast, which has no Settings
        // action.
        if (ActivityTracker.getCurrentActivity() == null) {
            AppUtils.showToast(permissionMessageId);
        } else {
            Snackbar.make(ActivityTracker.getCurrentActivity().findViewById(R.id.content), permissionMessageId, Snackbar.LENGTH_LONG)
                    .setAction(R.string.settings, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            openSettingsRunnable.run();
                        }
                    }).show();
        }
    }

}
