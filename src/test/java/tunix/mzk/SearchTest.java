/*
 * Robolectric tests of the main search screen: searches, history, suggestions, the source radio
 * buttons, snackbar tips, downloads, preview, the rating dialog and the config login. Results come
 * from the app's cache store, which seed() fills under the hash of a source prefix plus the
 * normalized query; searches for uncached queries end in error messages. Each test opens
 * MainActivity through open(), which records the controller so end() can destroy it, and collects
 * analytics events into events. start() resets the static state that outlives a test: preferences,
 * source, cache files and the snackbar manager. end() dismisses dialogs and advances the looper so
 * that delayed runnables finish.
 */
package tunix.mzk;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import robust.dev.ui.MainActivity;
import robust.gcm.library.ui.ConfigActivity;
import robust.shared.SongModel;
import robust.shared.model.SimpleResultModel;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class SearchTest {
    /**
     * The activity under test; sourceRadioIsStoredAndSecondSourceAnswersSearches swaps in a second
     * one.
     */
    MainActivity a;
    /**
     * Every opened controller is paused, stopped and destroyed in end(), including earlier
     * activities replaced in a.
     */
    List<ActivityController<MainActivity>> opened = new ArrayList<>();
    /**
     * Analytics events recorded as "type=value".
     */
    List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // With the debug switch off, the double-tap trigger asks for the config password.
        DebugConfig.setDebugBuild(false);
        // App.context and the preferences read through it are kept from the first test of the JVM
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().clear().commit();
        // SOUND_CLOUD is the default source, so the first radio button starts checked.
        AppPreferences.INSTANCE.setSource(SourceType.SOUND_CLOUD);
        File[] old = new File(AppUtils.CACHE_DIR).listFiles();
        // Removes the cache_ files so values seeded in earlier tests are gone; listFiles returns
        // null when the directory does not exist.
        for (File x : old == null ? new File[0] : old) if (x.getName().startsWith("cache_")) x.delete();
        // a fresh snackbar manager: one that an earlier test left showing would queue this test's
        // snackbars behind it, held weakly
        ReflectionHelpers.setStaticField(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        a = open();
        // snackbars then swap at once: one queued behind another's slide is held weakly and can be lost
        shadowOf((AccessibilityManager) a.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    @After
    public void end() {
        // AppRater keeps its dialog and SnackbarManager its snackbar in static fields, and ButterKnife
        // re-enables clicks by a posted runnable: all must be over before the next test
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // Idling lets the dismissals' callbacks run before the activities are torn down.
        idle();
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy(); // leaves the bus
        // Ten seconds of looper time run every delayed runnable, such as snackbar timeouts and the
        // posted re-enabling of clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    MainActivity open() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tunix.mzk");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        opened.add(c);
        MainActivity m = c.get();
        idle();
        // The logger is set after startup, so events collects only what happens once the screen is
        // up.
        Analytics.setEventLogger((t, v) -> events.add(t + "=" + v));
        return m;
    }

    static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void await(BooleanSupplier c) throws InterruptedException {
        await(c, 250);
    }

    /**
     * Unlike PushConfigTest's await, this one never asserts. After n rounds of 20 ms sleep plus 50
     * ms of looper time it just returns, and callers check the outcome themselves.
     */
    static void await(BooleanSupplier c, int n) throws InterruptedException {
        for (int i = 0; i < n && !c.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    // lets background work that should change nothing finish
    static void settle() throws InterruptedException {
        // 25 rounds: about 0.5 s of real time and 1.25 s of looper time, with a condition that
        // never ends the wait early.
        await(() -> false, 25);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T v(int id) {
        return (T) a.findViewById(id);
    }

    /**
     * Idling after setText lets text-change work run before the search button is clicked.
     */
    void search(String q) {
        ((TextView) v(R.id.text)).setText(q);
        idle();
        v(R.id.search).performClick();
    }

    static void seed(String key, Serializable value) {
        // The key is the decimal string of the key's hashCode, matching the app's lookup; for
        // example, "ApiSource" + "ef gh" answers a search for "EF GH" once it is trimmed and
        // lowercased.
        AppUtils.createCacheStore().put(String.valueOf(key.hashCode()), value, 60000);
    }

    static ArrayList<SongModel> songs(String url, String... titles) {
        ArrayList<SongModel> l = new ArrayList<>();
        for (String t : titles) {
            SongModel s = new SongModel();
            s.id = s.title = t;
            s.url = url;
            // 200000 ms is 200 s, which shows in a row as "03:20".
            s.duration = 200000;
            l.add(s);
        }
        return l;
    }

    /**
     * Collects views in pre-order: each parent before its children.
     */
    static List<View> all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    List<String> rows(int id) {
        idle();
        List<String> r = new ArrayList<>();
        RecyclerView rv = v(id);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // Only rows the RecyclerView has laid out are read; each becomes "title desc" with the
            // outer spaces trimmed.
            r.add((((TextView) c.findViewById(R.id.title)).getText() + " " + ((TextView) c.findViewById(R.id.desc)).getText()).trim());
        }
        return r;
    }

    View row(int i) {
        idle();
        return ((RecyclerView) v(R.id.recyclerview)).getChildAt(i);
    }

    View snackView(int id) {
        idle();
        View s = null;
        // Keeps the last shown match in traversal order, not the first.
        for (View x : all(a.getWindow().getDecorView(), new ArrayList<>())) if (x.getId() == id && x.isShown()) s = x;
        return s;
    }

    String snack() {
        TextView t = (TextView) snackView(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    void assertMessage(int text, int icon) {
        ImageView i = v(R.id.innerIcon);
        assertEquals(a.getString(text), ((TextView) v(R.id.innerText)).getText().toString());
        assertEquals(View.VISIBLE, i.getVisibility());
        // Checks the icon by the drawable resource it was created from.
        assertEquals(icon, shadowOf(i.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchListsCachedRowsAndFreshSearchEndsOnGeneralError() throws Exception {
        search("  Ab CD  ");
        assertEquals(View.VISIBLE, v(R.id.innerProgress).getVisibility());
        // "  Ab CD  " is logged as "ab cd": the query is trimmed and lowercased before it is used.
        assertTrue(events.containsAll(asList("search=ab cd", "searchSource=SOUND_CLOUD")));
        await(() -> v(R.id.innerIcon).getVisibility() == View.VISIBLE);
        // The uncached query fails and ends on the general error message with its icon.
        assertMessage(R.string.msgGenErr, R.drawable.error);

        ArrayList<SongModel> two = songs("", "one", "two");
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s, which shows as "1:02:05".
        two.get(1).duration = 3725000;
        seed("ApiSource" + "ef gh", two);
        // A time zone with a half-hour offset would move the minutes if durations were formatted
        // as local clock times, so the expected rows also check that durations ignore the time
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a half-hour offset
        try {
            search("EF GH");
            assertEquals(asList("1. one 03:20", "2. two 1:02:05"), rows(R.id.recyclerview));
        } finally {
            TimeZone.setDefault(null);
        }
    }

    @Test
    public void blankQueryAndOfflineShowTheirMessages() {
        search("   ");
        // A blank query is refused with an error on the field itself.
        assertEquals(a.getString(R.string.searchTextEmpty), ((TextView) v(R.id.text)).getError().toString());
        // A null active network counts as offline, so the search shows the connection error.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search("ab");
        assertMessage(R.string.msgNetConnErr, R.drawable.con_err);
    }

    @Test
    public void emptyFieldShowsLastFiveQueriesNewestFirst() throws Exception {
        // Seven searches; " Q2 " becomes q2 again, which moves it to the top instead of adding a
        // duplicate.
        for (String q : new String[]{"q1", "q2", "q3", "q4", "q5", "q6", " Q2 "}) {
            search(q);
            // Waits until the query is the newest history entry before the next search.
            await(() -> SearchHistory.getInstance().getAll().indexOf(q.trim().toLowerCase()) == 0);
        }
        AutoCompleteTextView t = v(R.id.text);
        t.setText("");
        idle();
        t.performClick();
        idle();
        assertTrue(t.isPopupShowing());
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < t.getAdapter().getCount(); i++) shown.add(t.getAdapter().getItem(i));
        // Only five entries are kept: q1 is gone, and q2 leads because it was searched again.
        assertEquals(asList("q2", "q6", "q5", "q4", "q3"), shown);
    }

    @Test
    public void cachedSuggestionsShowAndPickingOneDoesNotReopen() throws Exception {
        AutoCompleteTextView t = v(R.id.text);
        seed("SUGGEST" + "abc", new ArrayList<>(asList(new SimpleResultModel("abc def"))));
        seed("SUGGEST" + "abc def", new ArrayList<>(asList(new SimpleResultModel("abc def ghi"))));
        seed("SUGGEST" + "ab", new ArrayList<>(asList(new SimpleResultModel("ab x"))));
        // "ab" has seeded suggestions but is under three letters, and nothing is cached for "xyz";
        // neither opens the popup.
        for (String few : new String[]{"ab", "xyz"}) { // under three letters; a text nothing holds
            t.setText(few);
            settle();
            assertFalse(t.isPopupShowing());
        }
        t.setText("abc");
        await(t::isPopupShowing);
        assertEquals("abc def", t.getAdapter().getItem(0));
        t.setListSelection(0);
        // Picking "abc def" fills the field with text that has cached suggestions of its own, yet
        // the popup must stay closed.
        t.performCompletion();
        settle();
        assertEquals("abc def", t.getText().toString());
        assertFalse(t.isPopupShowing());
    }

    @Test
    public void sourceRadioIsStoredAndSecondSourceAnswersSearches() throws Exception {
        assertTrue(((RadioButton) v(R.id.source1Rb)).isChecked());
        // The third source button stays hidden.
        assertEquals(View.GONE, v(R.id.source3Rb).getVisibility());
        v(R.id.source2Rb).performClick();
        assertEquals(SourceType.MP3PN, AppPreferences.INSTANCE.getSource());
        // A new activity reads the stored source and checks the second button.
        a = open();
        assertTrue(((RadioButton) v(R.id.source2Rb)).isChecked());

        // The second source looks up the cache under the "WebSource" prefix.
        seed("WebSource" + "ab", songs("", "one"));
        search("ab");
        assertEquals(asList("1. one 03:20"), rows(R.id.recyclerview));
        // a fresh search waits for the script, which comes from the hidden file server
        search("cd");
        settle();
        assertEquals(View.VISIBLE, v(R.id.innerProgress).getVisibility());
        assertEquals(View.GONE, v(R.id.innerIcon).getVisibility());
        // a script that never answers ends as an error
        List<Exception> errors = new ArrayList<>();
        // An empty address and 30 s of looper time: the callback must get exactly one call,
        // carrying a non-null error.
        new WebViewScraper().load("", "cd", (e, result) -> errors.add(e));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
    }

    @Test
    public void alternativeSourceTipShowsOnFirstThreeSearches() {
        for (int i = 0; i < 4; i++) {
            search("");
            // Searches that are blank still count; the tip shows on the first three and is gone on
            // the fourth.
            assertEquals(i < 3 ? a.getString(R.string.alternativeSourceMessage) : null, snack());
            // Five seconds of looper time let the snackbar time out before the next search.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }

    @Test
    public void alternativeSourceTipDontShowStopsIt() {
        search("");
        // The snackbar's action stops the tip from showing on later searches.
        snackView(android.support.design.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        search("");
        assertNull(snack());
    }

    /**
     * Matches a notification titled with the song's name whose text equals the given text exactly.
     */
    boolean notified(String text) {
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("h5tune".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return true;
        return false;
    }

    @Test
    public void rowTapAsksPermissionThenDownloadsIntoMusicFolder() throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        CountDownLatch half = new CountDownLatch(1); // the file is served in two halves
        List<String> agents = new ArrayList<>();
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/s.mp3", x -> {
            agents.add(x.getRequestHeaders().getFirst("User-Agent"));
            // The declared length is 5000, so after the first 2500-byte half the download stands
            // at 50%.
            x.sendResponseHeaders(200, 5000);
            x.getResponseBody().write(new byte[2500]);
            x.getResponseBody().flush();
            try {
                // The second half is held until the test has seen 50%, for at most 10 s so the
                // server thread can't wait forever.
                half.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            x.getResponseBody().write(new byte[2500]);
            x.close();
        });
        s.start();
        try {
            File f = new File(LocalSongs.musicDir, "h5tune.mp3");
            // Deleted first so the length checked below comes from this download alone.
            f.delete();
            v(R.id.source2Rb).performClick();
            seed("WebSource" + "tune", songs("http://127.0.0.1:" + s.getAddress().getPort() + "/s.mp3", "h5tune"));
            search("tune");
            row(0).performClick();
            ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            // Tapping a row first asks for storage permission and downloads nothing yet.
            assertEquals(asList(WRITE_EXTERNAL_STORAGE), asList(r.requestedPermissions));
            shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            // The permission result is delivered by hand, because Robolectric doesn't call it
            // back.
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(a.getString(R.string.dowloadingSong, "h5tune"), snack());

            await(() -> notified("%50"));
            assertTrue(notified("%50"));
            half.countDown();
            await(() -> notified(a.getString(R.string.downloadCompleted)));
            assertEquals(5000, f.length());
            // Both halves came from a single request, which carried the app's User-Agent header.
            assertEquals(asList(AppUtils.userAgent()), agents); // one request, with the app's headers

            a.onNavigationItemSelected(a.navigationView.getMenu().findItem(R.id.mnLibrary));
            // activities other tests leave open each download too: look for the row, not its number
            await(() -> rows(R.id.recycler).toString().matches(".*\\d\\. h5tune[],].*"));
            assertTrue(rows(R.id.recycler).toString().matches(".*\\d\\. h5tune[],].*"));
        } finally {
            // Released again here so the server thread ends even if the test failed before the
            // countDown above.
            half.countDown();
            s.stop(0);
        }
    }

    @Test
    public void previewQueuesWholeListAndUnresolvedAddressShowsError() throws Exception {
        // Granted up front so the download below needs no permission request.
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        ArrayList<SongModel> list = songs("", "one", "two", "three");
        seed("ApiSource" + "mix", list);
        search("mix");
        View menu = row(1).findViewById(R.id.menu);

        menu.performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.mnPreview));
        idle();
        Intent play = shadowOf(a).getNextStartedService();
        assertEquals(list, play.getSerializableExtra("KEY_ITEMS"));
        // Preview hands the whole list and the tapped row's index (1) to the player service.
        assertEquals(1, play.getIntExtra("KEY_INDEX", -1));

        menu.performClick();
        p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.mnDownload));
        String err = a.getString(R.string.msgGenErr);
        // Downloading a song whose address is empty ends with the general error snackbar.
        await(() -> err.equals(snack()));
        assertEquals(err, snack());
    }

    AlertDialog dialog() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it is showing, so a dismissed one counts as none.
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    @Test
    public void ratingShowsFromSeventhSearchLaterRestartsRateEnds() {
        // Six searches show no dialog; the seventh shows the rating dialog.
        for (int i = 0; i < 6; i++) search("r");
        assertNull(dialog());
        search("r");
        // After "later", seven more searches show nothing and the eighth shows it again.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 7; i++) search("r");
        assertNull(dialog());
        search("r");
        // The positive button opens the store app's page for the package.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=tunix.mzk", shadowOf(a).getNextStartedActivity().getDataString());
        // After rating, eight more searches show no dialog.
        for (int i = 0; i < 8; i++) search("r");
        assertNull(dialog());
        // forced again on a phone with no app-store app: the store's web page opens
        String web = "https://play.google.com/store/apps/details?id=tunix.mzk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(CompatUtils.openUrlIntent(web), browser);
        // With activity checking on, starting an intent that no activity resolves throws. The
        // store-app intent therefore fails, and only the web address, which has a browser
        // registered, can open.
        shadowOf(a.getApplication()).checkActivities(true);
        AppRater.setForced(true);
        try {
            search("r");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
        } finally {
            AppRater.setForced(false);
        }
    }

    static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        // Offsets 0 and 100 are multiples of 100, so they are downs; 10 and 110 are ups. This
        // gives two taps 100 ms apart.
        for (int at : new int[]{0, 10, 100, 110})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + at, at % 100 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    AlertDialog login() {
        View info = v(R.id.innerText);
        doubleTap(info);
        // A single double tap shows no dialog; the second one opens the login.
        assertNull(dialog());
        doubleTap(info);
        return dialog();
    }

    static EditText password(Dialog d) {
        // The first EditText found in the dialog's view tree is taken as the password field.
        for (View x : all(d.getWindow().getDecorView(), new ArrayList<>())) if (x instanceof EditText) return (EditText) x;
        return null;
    }

    @Test
    public void twoDoubleTapsOpenConfigLoginAndOnlyItsPasswordOpensConfig() {
        AlertDialog d = login();
        password(d).setText("0000");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // A wrong password closes the dialog and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        d = login();
        password(d).setText("1572");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent config = shadowOf(a).getNextStartedActivity();
        assertEquals(ConfigActivity.class.getName(), config.getComponent().getClassName());
        // The config screen that opens shows "configs" as its title.
        assertEquals("configs", Robolectric.buildActivity(ConfigActivity.class, config).setup().get().getTitle().toString());
    }
}
