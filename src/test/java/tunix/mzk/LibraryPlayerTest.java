/*
 * Robolectric tests that drive MainActivity's library screen end to end. setUp empties the music
 * and Downloads folders and resets the shared player state, and helpers write small dummy mp3
 * files registered with ShadowMediaPlayer. serve replays each service start the app requested into
 * a single PlayerService controller, so each UI action is followed by serve or an idle before its
 * assertions. The tests cover listing and filtering, playback controls, shuffle and repeat, audio
 * focus and media buttons, row menus, permission errors and opening files.
 */
package tunix.mzk;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import robust.dev.misc.PlayerService;
import robust.dev.ui.HandlerActivity;
import robust.dev.ui.MainActivity;
import unnamed.AppPreferences;
import unnamed.LocalSongs;

/**
 * The library (drawer's Library of a Turkish user's launch), the player it starts through the app's
 * own queue, PlayerService and player box, and mp3 files opened with the app. Each song is a small
 * file that the host's media player is told about.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class LibraryPlayerTest {
    Application app;
    File music, down;
    /**
     * Both controllers stay null until a test builds them; tearDown destroys only the ones that
     * exist.
     */
    ActivityController<MainActivity> ac;
    MainActivity a;
    /**
     * Created by serve on the first started service and reused for every later start.
     */
    ServiceController<PlayerService> sc;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        unnamed.App.context = app; // one application per process on a phone; here one per test
        music = new File(LocalSongs.musicDir);
        // External storage points at the parent of musicDir, so Downloads sits beside the music
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(music.getParentFile().toPath());
        down = new File(music.getParentFile(), Environment.DIRECTORY_DOWNLOADS);
        for (File d : new File[]{music, down}) {
            d.mkdirs();
            // Files left by an earlier test would otherwise show up as extra rows.
            for (File f : d.listFiles()) f.delete();
        }
        // Shuffle and repeat are stored preferences and the playlist is static, so without this
        // reset one test's state would change the next test's song order.
        AppPreferences.INSTANCE.setShuffle(false);
        AppPreferences.INSTANCE.setRepeat(false);
        PlayerService.playlist = null;
        // a fresh snackbar manager: one that an earlier test left showing would queue this test's
        // snackbars behind it, held weakly
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        // snackbars then swap at once: one queued behind another's slide is held weakly and can be lost
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    @After
    public void tearDown() {
        // The service is destroyed first, then the activity through pause and stop. The final idle
        // runs callbacks posted during teardown.
        if (sc != null) sc.destroy();
        if (ac != null) ac.pause().stop().destroy();
        idle();
    }

    /**
     * Writes the given number of zero bytes and sets the modification time the library sorts by.
     * It also registers the path with ShadowMediaPlayer as 60 s of media with no preparation
     * delay. For example, song(music, "A.mp3", 3000000, 3) gives a 3-byte file modified at 3000000
     * ms.
     */
    File song(File dir, String name, long time, int bytes) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[bytes]); }
        f.setLastModified(time);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return f;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 50 ms of virtual time.
        ShadowLooper.idleMainLooper(50, MILLISECONDS);
    }

    static void await(BooleanSupplier c) throws InterruptedException {
        // Polls up to 250 times with 20 ms real sleeps, about 5 s, idling the looper each round.
        // It returns silently on timeout, so the caller's assertion reports the failure.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) { Thread.sleep(20); idle(); }
    }

    void library(boolean perm) throws Exception {
        if (perm) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The package's launch intent, so MainActivity starts as it would from the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("tunix.mzk");
        ac = Robolectric.buildActivity(MainActivity.class, launch).setup();
        a = ac.get();
        idle();
        a.navigationView.getMenu().performIdentifierAction(R.id.mnLibrary, 0);
        idle();
        // Loading finishes in the background, and it counts as done once rows appear or frgText
        // shows a message. With perm false no permission is granted, so the wait is skipped and
        // the test answers the permission request itself.
        if (perm) await(() -> rows().size() > 0 || text(R.id.frgText).length() > 0);
    }

    String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    RecyclerView recycler() { return (RecyclerView) a.findViewById(R.id.recycler); }

    /**
     * Titles of the rows currently laid out, in screen order. Rows scrolled off screen are
     * missing, and a missing recycler gives an empty list.
     */
    List<String> rows() {
        List<String> l = new ArrayList<>();
        RecyclerView r = recycler();
        for (int i = 0; r != null && i < r.getChildCount(); i++)
            l.add(((TextView) r.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return l;
    }

    // Non-empty .mp3 files of both folders, newest first, filtered by the toolbar search.
    @Test
    public void libraryListsSongsNewestFirstAndFilters() throws Exception {
        // Eski is older than Yeni. Bos is empty and not.txt is not an mp3, so both are left out
        // despite their newer times.
        song(down, "Eski.mp3", 1000000, 3);
        song(music, "Yeni.mp3", 3000000, 3);
        song(music, "Bos.mp3", 2000000, 0);
        song(down, "not.txt", 4000000, 3);
        library(true);
        assertEquals(a.getString(R.string.library), a.getTitle().toString());
        // Row titles are numbered and drop the .mp3 extension.
        assertEquals(List.of("1. Yeni", "2. Eski"), rows());
        SearchView sv = (SearchView) a.toolbar.getMenu().findItem(R.id.mnSearch).getActionView();
        // The filter ignores case here: "esk" matches Eski.
        sv.setQuery("esk", false);
        idle();
        assertEquals(List.of("1. Eski"), rows());
        sv.setQuery("zz", false);
        idle();
        // A query with no match leaves the empty-search message in frgText.
        assertEquals(a.getString(R.string.searchResultEmpty), text(R.id.frgText));
    }

    // Songs of the same time sort too (a sort whose order contradicts itself throws).
    @Test
    public void songsOfTheSameTimeAllList() throws Exception {
        // i % 3 gives only three distinct times across 100 files, so most comparisons are ties.
        for (int i = 0; i < 100; i++) song(music, "S" + i + ".mp3", 1000000 + i % 3 * 1000, 3);
        library(true);
        // The adapter is counted, because only the visible rows are laid out as children.
        assertEquals(100, recycler().getAdapter().getItemCount());
    }

    /** Runs each service start the app asked for in one PlayerService, as the system would. */
    void serve() {
        // Drains the queue of started-service intents, idling after each one so posted work runs
        // before the next start.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; idle()) {
            Parcel p = Parcel.obtain(); // the service gets a copy, as the system parcels the intent
            i.writeToParcel(p, 0);
            p.setDataPosition(0);
            i = Intent.CREATOR.createFromParcel(p);
            // The first intent both creates the service and is delivered to it. Later intents
            // reuse the same instance, as with one running service.
            if (sc == null) sc = Robolectric.buildService(PlayerService.class, i).create();
            sc.withIntent(i).startCommand(0, 0);
        }
    }

    /**
     * The last MediaPlayer the app created, captured by the create listener set in play and
     * openingAnMp3FilePlaysIt.
     */
    MediaPlayer player;

    /**
     * A is newest in music, B is next, and C is oldest in Downloads, so the rows read A, B, C and
     * row 0 is A.
     */
    void play(int row) throws Exception {
        song(music, "A.mp3", 3000000, 3);
        song(music, "B.mp3", 2000000, 3);
        song(down, "C.mp3", 1000000, 3);
        // The listener is set before the library opens, so the player the service creates is
        // captured.
        ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
        library(true);
        recycler().getChildAt(row).performClick();
        idle();
    }

    /**
     * Depth-first search of the window in which the last match in traversal order wins, so a view
     * added later under the same parent is returned.
     */
    View last(int id) { View[] r = {null}; walk(a.getWindow().getDecorView(), id, r); return r[0]; }

    void walk(View v, int id, View[] r) {
        if (v.getId() == id) r[0] = v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), id, r);
    }

    String snack() { return ((TextView) last(android.support.design.R.id.snackbar_text)).getText().toString(); }

    // A tapped row plays through SongQueue, PlayerService and the player box; its row is marked.
    @Test
    public void tappingARowPlaysTheShownListFromIt() throws Exception {
        play(1);
        // Before serve runs the service, the player box shows the title with the loading suffix.
        assertEquals("B " + a.getString(R.string.loading), text(R.id.titleTv));
        serve();
        // One virtual second lets preparation and the progress update run.
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals("B", text(R.id.titleTv));
        assertEquals("01:00", text(R.id.durationTv));
        assertTrue(a.playChc.isChecked());
        assertTrue(player.isPlaying());
        assertTrue(a.playerBox.getHeight() > 0);
        // The box sits flush with the bottom of the drawer layout, within one pixel.
        assertEquals(a.drawerLayout.getHeight() - a.playerBox.getHeight(), a.playerBox.getY(), 1);
        TextView t = (TextView) recycler().getChildAt(1).findViewById(R.id.title);
        // The playing row's title is marked with the dark primary colour.
        assertEquals(a.getResources().getColor(R.color.colorPrimaryDark), t.getCurrentTextColor());
        // stopped and played again in a filtered list, whose rows have moved
        ((SearchView) a.toolbar.getMenu().findItem(R.id.mnSearch).getActionView()).setQuery("c", false);
        idle();
        // After close, row 0 of the filtered list is C. The mark must follow C rather than stay at
        // its old position, row 2.
        a.closeIV.performClick();
        serve();
        recycler().getChildAt(0).performClick();
        idle();
        serve();
        ShadowLooper.idleMainLooper(1, SECONDS);
        t = (TextView) recycler().getChildAt(0).findViewById(R.id.title);
        assertEquals("1. C", t.getText().toString());
        assertEquals(a.getResources().getColor(R.color.colorPrimaryDark), t.getCurrentTextColor());
    }

    // Play/pause, next/previous wrapping round three songs, seeking, close.
    @Test
    public void playerControls() throws Exception {
        // Row 2 is C.
        play(2);
        serve();
        a.playChc.performClick();
        serve();
        assertFalse(a.playChc.isChecked());
        assertFalse(player.isPlaying());
        a.playChc.performClick();
        serve();
        assertTrue(a.playChc.isChecked());
        assertTrue(player.isPlaying());
        // The foreground notification carries the current song's title.
        assertEquals("C", shadowOf(sc.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // From C, the last song, next wraps to A, and previous wraps back to C.
        a.nextIv.performClick();
        serve();
        assertEquals("A", text(R.id.titleTv));
        a.prevIv.performClick();
        serve();
        assertEquals("C", text(R.id.titleTv));
        // Called directly, as a user drag of the seek bar to 30 s. The position text updates
        // asynchronously, hence the await.
        a.onProgressChanged(a.playerSb, 30000, true);
        idle();
        await(() -> text(R.id.currentTv).equals("00:30"));
        assertEquals("00:30", text(R.id.currentTv));
        assertEquals(30000, a.playerSb.getProgress(), 500);
        a.closeIV.performClick();
        serve();
        ShadowLooper.idleMainLooper(1, SECONDS);
        // Close makes the service stop itself, and the box moves down to the drawer layout's
        // bottom edge, out of view.
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertEquals(a.drawerLayout.getHeight(), a.playerBox.getY(), 1);
    }

    // Shuffle and repeat toggles, and what plays when a song ends.
    @Test
    public void shuffleAndRepeatExcludeEachOtherAndDecideWhatFollowsTheEnd() throws Exception {
        play(0);
        serve();
        // Repeat is turned on while A plays, so when end() finishes A, A plays again.
        a.repeatChc.performClick();
        idle();
        assertTrue(AppPreferences.INSTANCE.getRepeat());
        assertEquals(a.getString(R.string.repeatOn), ShadowToast.getTextOfLatestToast());
        end();
        assertEquals("A", text(R.id.titleTv));
        // Turning shuffle on also switches repeat off, in both the preference and the checkbox.
        a.shuffleChc.performClick();
        idle();
        assertTrue(AppPreferences.INSTANCE.getShuffle());
        assertFalse(AppPreferences.INSTANCE.getRepeat() || a.repeatChc.isChecked());
        assertEquals(a.getString(R.string.shuffleOn), ShadowToast.getTextOfLatestToast());
        boolean random = false;
        // Twelve next presses. random becomes true once any step is not the plain successor; for
        // example, from A (0) anything other than B (1).
        for (int i = 0; i < 12; i++) {
            int was = at();
            a.nextIv.performClick();
            serve();
            random |= at() != (was + 1) % 3;
        }
        assertTrue(random);
        a.shuffleChc.performClick();
        idle();
        assertFalse(AppPreferences.INSTANCE.getShuffle());
        // With shuffle and repeat both off, the end of song now moves to (now + 1) % 3; for
        // example, C wraps to A.
        int now = at();
        end();
        assertEquals(List.of("A", "B", "C").get((now + 1) % 3), text(R.id.titleTv));
    }

    void end() {
        // 61 virtual seconds pass the 60 s length each song was registered with, so the completion
        // fires.
        ShadowLooper.idleMainLooper(61, SECONDS);
        serve();
    }

    /**
     * Index of the playing song from the first letter of its title: A=0, B=1, C=2.
     */
    int at() { return "ABC".indexOf(text(R.id.titleTv).charAt(0)); }

    // Error path: a file the player rejects.
    @Test
    public void aSongThePlayerCannotPlayIsMarked() throws Exception {
        song(music, "Bozuk.mp3", 1000, 3);
        // Setting this file as the data source then throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(music, "Bozuk.mp3").getAbsolutePath()), new IOException());
        library(true);
        recycler().getChildAt(0).performClick();
        idle();
        serve();
        // The title shows the cannot-play suffix instead of the loading one.
        assertEquals("Bozuk " + a.getString(R.string.cannotPlay), text(R.id.titleTv));
    }

    // Audio focus, headset unplugging and media buttons.
    @Test
    public void headsetMediaButtonsAndAudioFocus() throws Exception {
        play(0);
        serve();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        // Ducking lowers the volume to 0.3, and regaining focus restores it to 1.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.3f, shadowOf(player).getLeftVolume(), 0.01);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0.01);
        // A permanent loss pauses through a service start, hence serve.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        serve();
        assertFalse(player.isPlaying());
        assertFalse(a.playChc.isChecked());
        button(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player.isPlaying());
        // The first state-0 broadcast leaves playback on and the plug keeps it on. Only the second
        // state 0, after a plug, pauses.
        for (int s : new int[]{0, 1, 0}) {
            assertTrue(player.isPlaying());
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", s));
            idle();
            serve();
        }
        assertFalse(player.isPlaying() || a.playChc.isChecked());
        button(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("B", text(R.id.titleTv));
        button(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("A", text(R.id.titleTv));
        button(KeyEvent.KEYCODE_MEDIA_STOP);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }

    void button(int key) {
        // Only ACTION_DOWN is sent, the one action CustomMediaButtonReceiver handles.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        idle();
        serve();
    }

    /**
     * Opens the row's popup from its menu button and calls the item listener directly, as a
     * selection would.
     */
    void menu(int row, int item) {
        recycler().getChildAt(row).findViewById(R.id.menu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle();
    }

    /** The phone's media scanner: hands back a media-store address for the scanned file. */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context c, String[] p, String[] m, MediaScannerConnection.OnScanCompletedListener l) {
            // Completes at once with a fixed content URI, which the ringtone assertion then
            // expects.
            l.onScanCompleted(p[0], Uri.parse("content://media/external/audio/media/7"));
        }
    }

    // The row menu and the options' Open directory.
    @Test
    @Config(shadows = Scanner.class)
    public void rowMenuSharesMakesRingtoneDeletesAndOpensTheFolder() throws Exception {
        // A is newer, so B is row 1.
        File b = song(music, "B.mp3", 2000000, 3);
        song(music, "A.mp3", 3000000, 3);
        library(true);
        menu(1, R.id.mnShare);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/mp3", share.getType());
        // Shared as a content URI from the app's file provider, not as a file URI.
        assertEquals("tunix.mzk.fileProvider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        menu(1, R.id.mnMakeRingtone);
        assertEquals("content://media/external/audio/media/7", RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());
        assertEquals(a.getString(R.string.madeRingtone, "B"), snack());
        menu(1, R.id.mnDelete);
        assertFalse(b.exists());
        assertEquals(List.of("1. A"), rows());
        Intent folder = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(LocalSongs.musicDir), "resource/folder");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "explorer";
        ri.activityInfo.name = "Explorer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(folder, ri);
        shadowOf(a).clickMenuItem(R.id.mnOpenDirectory);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse(LocalSongs.musicDir), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    // Error paths: storage permission refused; no songs.
    @Test
    public void libraryWithoutPermissionOrSongs() throws Exception {
        library(false);
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, r.requestedPermissions);
        // A denial shows the message both in the fragment text and in a snackbar, whose action
        // opens the app-details settings.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(a.getString(R.string.writePermissionMessage), text(R.id.frgText));
        assertEquals(a.getString(R.string.writePermissionMessage), snack());
        last(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // a cancelled request answers with empty arrays
        a.getSupportFragmentManager().findFragmentById(R.id.content).onRequestPermissionsResult(r.requestCode, new String[0], new int[0]);
        assertEquals(a.getString(R.string.writePermissionMessage), text(R.id.frgText));
        // A new activity, this time with the permission granted and no files, shows the
        // empty-library text.
        ac.pause().stop().destroy();
        library(true);
        assertEquals(a.getString(R.string.libraryEmpty), text(R.id.frgText));
    }

    // Error paths: no write-settings permission, an undeletable file, no file explorer.
    @Test
    @Config(shadows = Scanner.class)
    public void rowMenuFailures() throws Exception {
        File a1 = song(music, "A.mp3", 3000000, 3);
        // The write-settings app op is set to errored, so making a ringtone asks for that
        // permission.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), "tunix.mzk", AppOpsManager.MODE_ERRORED);
        library(true);
        menu(0, R.id.mnMakeRingtone);
        assertEquals(a.getString(R.string.writeSettingsPermissionMessage), snack());
        last(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The file is removed outside the app, so the menu's delete fails, a generic error shows
        // and the row stays.
        a1.delete();
        menu(0, R.id.mnDelete);
        assertEquals(a.getString(R.string.msgGenErr), snack());
        assertEquals(1, rows().size());
        // No explorer is registered in this test, so Open directory reports that one must be
        // installed.
        shadowOf(a).clickMenuItem(R.id.mnOpenDirectory);
        ShadowLooper.idleMainLooper(1, SECONDS);
        assertEquals(a.getString(R.string.installFileExplorer), snack());
    }

    void open(File f) {
        Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "audio/mpeg");
        // The manifest routes an mp3 file view to HandlerActivity, which is finishing right after
        // create.
        assertEquals(HandlerActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(HandlerActivity.class, i).create().get().isFinishing());
    }

    // An mp3 opened with the app (manifest filter) plays, titled by its file name.
    @Test
    public void openingAnMp3FilePlaysIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
        open(song(down, "Dosya.mp3", 1000, 3));
        // only files: a content uri is no path to play
        assertNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("content://media/external/audio/media/7"), "audio/mpeg"), 0));
        // HandlerActivity only requested a service start, and serve runs it.
        serve();
        assertTrue(player.isPlaying());
        assertEquals("Dosya", shadowOf(sc.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    // Error path: without storage permission a notification leads to the library.
    @Test
    public void openingAnMp3FileWithoutPermissionNotifies() throws Exception {
        open(song(down, "Dosya.mp3", 1000, 3));
        // Without storage permission no service is started. Notification id 11 carries the file
        // name and the permission text.
        assertNull(shadowOf(app).getNextStartedService());
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        assertEquals("Dosya.mp3", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.writePermissionMessage), n.extras.getString(Notification.EXTRA_TEXT));
        // Starting the notification's saved intent opens MainActivity on the library.
        ac = Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        a = ac.get();
        idle();
        assertEquals(a.getString(R.string.library), a.getTitle().toString());
    }
}
