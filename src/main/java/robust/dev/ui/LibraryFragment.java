/*
 * Lists songs stored on the device, loading them through LocalSongs when storage permission is
 * held and requesting the permission otherwise. Loaded songs arrive as a SongListResult on the
 * event bus and fill a filterable adapter, and the options-menu search box filters it as the text
 * changes. Row actions can play the filtered list from the tapped position, share the file, set it
 * as the ringtone or delete it. The adapter is created only from a non-empty result, so the query
 * and destroy handlers check it for null first.
 */
package robust.dev.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Arrays;

import robust.shared.GeneralUtil;
import robust.shared.SongModel;

import tunix.mzk.R;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.BaseAdFragment;
import unnamed.CompatUtils;
import unnamed.DebugConfig;
import unnamed.EventBusUtil;
import unnamed.ListMode;
import unnamed.LocalSongs;
import unnamed.SongClickListener;
import unnamed.SongListAdapter;
import unnamed.SongListResult;
import unnamed.SongQueue;
import unnamed.StoragePermissions;
import com.squareup.otto.Subscribe;

public class LibraryFragment extends BaseAdFragment implements SearchView.OnQueryTextListener, SongClickListener<SongModel> {
    /**
     * Shared LocalSongs instance, set in onActivityCreated before any load starts.
     */
    private LocalSongs library;
    /**
     * Null until a non-empty result arrives; its filteredSongs list is what a row tap queues for
     * playback.
     */
    private SongListAdapter adapter;

    @Bind(R.id.progress)
    protected ProgressWheel progress;
    @Bind(R.id.recycler)
    protected RecyclerView recycler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.library);

        library = LocalSongs.getInstance();
        // Without this, onCreateOptionsMenu is never called and the search box is never wired.
        setHasOptionsMenu(true);

        loadLibrary();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.option_library, menu);

        // The cast assumes the mnSearch item declares a support SearchView as its action view.
        SearchView searchView = (SearchView) menu.findItem(R.id.mnSearch).getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item falls through to the superclass, which also runs after this branch.
        if (item.getItemId() == R.id.mnOpenDirectory) {
            Uri uri = Uri.parse(LocalSongs.musicDir);

            // Resolving first tells whether any installed app handles this folder type. The answer
            // is logged and decides between the chooser and the snackbar.
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "resource/folder");
            boolean can = intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null;
            Analytics.logEvent("opeenDirectory", String.valueOf(can));

            if (can)
                startActivity(Intent.createChooser(intent, ""));
            else
                AppUtils.makeSnackbar(R.string.installFileExplorer)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Offers a store search for a file explorer, launched only if some
                                // app resolves the market scheme.
                                Intent intent = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse("market://search?q=file explorer"));

                                if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null)
                                    startActivity(intent);
                            }
                        })
                        .show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request returns empty arrays.
        AppLogger.logTagged("onRequestPermissionsResult", Arrays.toString(permissions) + " " + Arrays.toString(grantResults));

        // The arrays are only logged. Permission is checked again directly, so the outcome does
        // not depend on requestCode or on which entry was granted.
        if (StoragePermissions.hasStoragePermission()) {
            library.loadSongsAsync();
        } else {
            showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.writePermissionMessage));

            StoragePermissions.showWritePermissionHelp();
        }
    }

    @Subscribe
    public void onFetchedDataEvent(SongListResult result) {
        // Results can arrive after the view is gone; unbind nulls progress, so a detached fragment
        // or a null progress means there is nothing to update.
        if (isDetached() || progress == null)
            return;

        progress.setVisibility(View.GONE);

        // A null or empty list shows the empty-library message and leaves adapter as it was.
        if (GeneralUtil.isNullOrEmpty(result.songs)) {
            showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.libraryEmpty));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Each non-empty result builds a fresh adapter in LIBRARY mode, and this fragment
            // receives its clicks.
            adapter = SongListAdapter.create(result.songs, this, ListMode.LIBRARY);
            recycler.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(final SongModel item, final int position, final int viewId) {
        // viewId tells which part of the row was tapped: the row itself, or one of its menu
        // entries.
        if (viewId == R.id.root) {
            // The filtered list is queued, so position refers to the rows as currently shown. For
            // example, after filtering down to three songs, tapping the second plays from index 1
            // of those three.
            EventBusUtil.post(new SongQueue(adapter.filteredSongs, position));
        }
        else if (viewId == R.id.mnShare) {
            if (item.file != null) {
                Uri uri = Uri.fromFile(item.file);

                if (CompatUtils.isApiAtLeast(Build.VERSION_CODES.N)) {
                    String authority = getActivity().getPackageName() + ".fileProvider";
                    uri = FileProvider.getUriForFile(getActivity(), authority, item.file);
                }

                startActivity(CompatUtils.createShareIntent(item.title, AppUtils.shareText())
                        .setType("audio/mp3")
                        .putExtra(Intent.EXTRA_STREAM, uri));
            }
        }
        else if (viewId == R.id.mnMakeRingtone) {
            // The file is scanned first so that the media store has a content URI for it. The
            // callback delivers that URI off the main thread, so the work hops to the UI thread
            // before it touches settings and the snackbar.
            MediaScannerConnection.scanFile(
                    getContext(),
                    new String[]{item.file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, final Uri uri) {
                            DebugConfig.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Without the write-settings grant, the settings screen opens
                                    // instead, and the user has to pick the option again
                                    // afterwards.
                                    if (StoragePermissions.canWriteSettings()) {
                                        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
                                        AppUtils.makeSnackbarText(getString(R.string.madeRingtone, item.title)).show();
                                    } else {
                                        StoragePermissions.openWriteSettings();
                                    }
                                }
                            });
                        }
                    });
        }
        else if (viewId == R.id.mnDelete) {
            // The row is removed only when the delete succeeds; a null file or a failed delete
            // shows a generic error.
            if (item.file != null && item.file.delete()) {
                adapter.removeAt(position);

                // Deleting the last row switches the screen to the empty-library message.
                if (adapter.getItemCount() == 0)
                    showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.libraryEmpty));
            } else
                AppUtils.makeSnackbar(R.string.msgGenErr).show();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AppLogger.log("onQueryTextSubmit: " + query);

        // Returning false leaves submit to the SearchView's default handling; filtering happens on
        // each text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        AppLogger.log("onQueryTextChange: " + newText);

        // Before the first non-empty load there is no adapter, so typing does nothing.
        if (adapter != null) {
            adapter.filter(newText);

            // For example, a query that matches no songs shows the no-results message, and
            // clearing it brings the rows back and hides the message.
            if (adapter.getItemCount() == 0)
                showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.searchResultEmpty));
            else
                hideMessage();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        // Closes any popup the adapter is showing so it does not outlive the fragment's window.
        if (adapter != null)
            adapter.dismissPopup();

        super.onDestroy();
    }

    private void loadLibrary() {
        // The permission answer comes back through onRequestPermissionsResult, which starts the
        // same load once permission is held.
        if (StoragePermissions.hasStoragePermission())
            library.loadSongsAsync();
        else
            StoragePermissions.requestStoragePermission(this);
    }
}
