/*
 * Robolectric tests, run with the Turkish resource qualifier, that cover push handling and the
 * hidden config screen. A push is sent as a receive broadcast, and the service intent it starts is
 * then run through GcmIntentService on the test thread. Results are checked in three places: the
 * serialized message list in pushes.dat, the posted notifications, and the default preferences.
 * The config screen opens from two double taps on the main screen's info text; it needs a password
 * only when the debug switch is off. setUp resets the preferences, the store, the static switches
 * and the log, and sends HTTP through a refused proxy; tearDown restores the static state other
 * test classes rely on.
 */
package tunix.mzk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.location.*;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.*;
import android.widget.*;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import java.io.*;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.Callable;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import robust.dev.ui.MainActivity;
import robust.gcm.library.component.GcmIntentService;
import robust.gcm.library.model.MessageModel;
import robust.gcm.library.ui.ConfigActivity;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class PushConfigTest {
    /**
     * JUnit builds a new instance for each test, so these fields are set up again each time, all
     * from the same Robolectric application.
     */
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * GcmIntentService serializes the whole message list into this file; stored() reads it back.
     */
    File store = new File(app.getFilesDir(), "pushes.dat");
    /**
     * Read before any test flips the ads switch, so tearDown can put back whatever value this test
     * started with.
     */
    boolean ads = LoadingPanel.isAdsEnabled();

    @Before public void setUp() throws Exception {
        // a closed local port: the ip lookup of a registration fails at once
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + s.getLocalPort());
        }
        // With the host on loopback and the port refused, any HTTP call that goes through the
        // system proxy properties fails at once instead of waiting for a timeout.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // commit() is synchronous, so the first read in the test already sees the emptied
        // preferences.
        prefs.edit().clear().commit();
        // Without the file, stored() catches the read error and returns an empty list, so counts
        // start at zero.
        store.delete();
        // The debug switch is on here so config() can open the config screen without a password;
        // adminTriggerOpensConfigWithInfo turns it off.
        DebugConfig.setDebugBuild(true);
        AppRater.setForced(false);
        // logged() scans the whole shadow log, so lines from earlier tests must not match.
        ShadowLog.clear();
    }

    @After public void tearDown() {
        // static switches of the config screen, back as other tests expect them
        DebugConfig.setDebugBuild(false);
        AppRater.setForced(false);
        LoadingPanel.setAdsEnabled(ads);
        // The rater's own preference file is cleared so its counters don't carry over into the
        // next test.
        app.getSharedPreferences("rater", 0).edit().clear().commit();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, which is about 5 s of real time. Each round idles
     * the main looper so that callbacks posted by background threads also run. The final call
     * asserts, so the test fails if the condition never held.
     */
    static void await(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 250 && !c.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(c.call());
    }

    /**
     * A null type leaves out the message-type extra, which marks an ordinary message. Idling after
     * the broadcast lets the receiver start the service. That started intent is then handed to a
     * directly built GcmIntentService, whose handleIntent runs the work synchronously.
     */
    void push(String type, String json) {
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("tunix.mzk")
                .putExtra("message", json);
        if (type != null) i.putExtra(GoogleCloudMessaging.EXTRA_MESSAGE_TYPE, type);
        app.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
    }

    /**
     * Any failure, including a missing file or one still being written, yields an empty list;
     * callers therefore poll for a larger size rather than reading once.
     */
    List<MessageModel> stored() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            return (List<MessageModel>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    List<Notification> notes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * The count is taken before pushing, and the method then waits for the list to grow past it.
     * This lets the store write finish after handleIntent has returned.
     */
    void pushAndStore(String json) throws Exception {
        int n = stored().size();
        push(null, json);
        await(() -> stored().size() > n);
    }

    @Test public void pushMessagesAreShownKeptOrStored() throws Exception {
        pushAndStore("{type:CLASSIC,title:T1,content:C1}");
        pushAndStore("{type:URL,title:T2,content:C2,url:'http://x.test/a'}");
        pushAndStore("{type:CONFIG,configs:{k:v}}");
        pushAndStore("{type:DETAIL,title:T4}");
        // The wake lock taken for the push must be released once handling ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<Notification> n = notes();
        // Only the CLASSIC and URL pushes post a notification; CONFIG and DETAIL pushes only reach
        // the store.
        assertEquals(2, n.size());
        assertEquals("T1", n.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("C1", n.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("T2", n.get(1).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.get(1).contentIntent).getSavedIntent();
        // The action and the data are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_VIEW + " http://x.test/a", open.getAction() + " " + open.getData());
        // Each entry in a CONFIG push's configs map is written into the default preferences, here
        // k=v.
        assertEquals("v", prefs.getString("k", null));
        // Messages are stored in push order; the CONFIG message has no title, so it reads as null.
        assertEquals("[T1, T2, null, T4]", titles(stored()));
        // three pushes within a moment, onto a store slow to read and write: every one stays
        pushAndStore("{type:DETAIL,title:T5,content:'" + new String(new char[2000000]).replace('\0', 'x') + "'}");
        // These three are pushed without waiting in between, so their handling overlaps the slow
        // writes.
        for (String t : new String[] {"X", "Y", "Z"}) push(null, "{type:DETAIL,title:" + t + "}");
        // 4 earlier messages + T5 + X, Y, Z = 8, so none of the overlapping writes may drop an
        // entry.
        await(() -> stored().size() == 8);
    }

    /**
     * Uses List.toString, so titles come out as "[A, B]", with "null" for a missing title.
     */
    static String titles(List<MessageModel> l) {
        List<String> t = new ArrayList<>();
        for (MessageModel m : l) t.add(m.title);
        return t.toString();
    }

    /**
     * The SEND_ERROR and DELETED types and the cut-off JSON "{type:" must each leave no stored
     * message and no notification; only the final valid push shows up in either place.
     */
    @Test public void errorsDeletedAndBrokenPushesAreDropped() throws Exception {
        push(GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR, "{type:CLASSIC,title:E}");
        push(GoogleCloudMessaging.MESSAGE_TYPE_DELETED, "{type:CLASSIC,title:D}");
        push(null, "{type:");
        pushAndStore("{type:CLASSIC,title:OK}");
        assertEquals("[OK]", titles(stored()));
        assertEquals(1, notes().size());
    }

    /**
     * The launch intent from the package manager targets the manifest's launcher activity. setup()
     * runs create, start, resume and visible, and idling lets the work posted during startup run.
     */
    MainActivity main() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("tunix.mzk");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    // a log line holding all parts, in its message or its error's stack
    static boolean logged(String... parts) {
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            // getStackTraceString returns an empty string for a null throwable, so plain log lines
            // are matched on their message alone.
            String s = l.msg + android.util.Log.getStackTraceString(l.throwable);
            boolean all = true;
            // Every part must appear in the same line; with no parts, the first log line counts as
            // a match.
            for (String p : parts) all &= s.contains(p);
            if (all) return true;
        }
        return false;
    }

    @Test public void mainScreenRegistersAndSendFailureIsLogged() throws Exception {
        MainActivity a = main();
        // Asks GCM for the id directly, so the test knows which value the main screen's
        // registration should store under registration_id.
        String id = GoogleCloudMessaging.getInstance(app).register(GcmRegistrar.SENDER_ID);
        await(() -> id.equals(prefs.getString("registration_id", null)));
        // The registrar's anonymous thread (GcmRegistrar$1) then fails to send the id, and its
        // stack trace carries that frame name.
        await(() -> logged("Endpoint may not be blank", "GcmRegistrar$1.run"));
        assertFalse(a.isFinishing());
    }

    // two double taps on the search screen's info text
    static void trigger(View v) {
        // Each down is followed by an up 10 ms later. Downs at 0 and 100 ms form one double tap,
        // and downs at 1000 and 1100 ms form a second one, 900 ms after the first.
        for (long t : new long[] {0, 100, 1000, 1100}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the password dialog, types into the first child of the appcompat custom frame, and
     * presses the positive button.
     */
    void login(MainActivity a, String pass) {
        trigger(a.findViewById(R.id.innerText));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(pass);
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test public void adminTriggerOpensConfigWithInfo() throws Exception {
        prefs.edit().putString("registration_id", "old").commit();
        // With the debug switch off, the trigger shows the password dialog instead of opening the
        // config screen directly.
        DebugConfig.setDebugBuild(false);
        MainActivity a = main();
        login(a, "0000");
        // A wrong password starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        login(a, "1572");
        Intent i = shadowOf(a).getNextStartedActivity();
        ConfigActivity c = Robolectric.buildActivity(ConfigActivity.class, i).setup().get();
        String info = ((TextView) c.findViewById(R.id.info)).getText().toString();
        // Each expected piece is passed as the failure message, so a failure names the piece that
        // is missing.
        for (String s : new String[] {"regId: old", "versionName: 1.0.8", "versionCode: 108",
                "packageName: tunix.mzk", "init data: {", "\"showIntAds\":true",
                "deviceId: " + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)})
            assertTrue(s, info.contains(s));
    }

    /**
     * Relies on the debug switch from setUp: the trigger alone starts ConfigActivity, and that
     * started intent is used to build it.
     */
    ConfigActivity config(MainActivity a) {
        trigger(a.findViewById(R.id.innerText));
        return Robolectric.buildActivity(ConfigActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the label. It
     * returns null if none is found, in which case click() throws.
     */
    static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    static void click(Activity a, String label) {
        find(a.getWindow().getDecorView(), label).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test public void togglesSwitchLoggingAdsAndForceTheRater() {
        MainActivity a = main();
        ConfigActivity c = config(a);
        // After the button labelled "debug on" is clicked, AppLogger.log writes nothing to the
        // log; after "debug off", it writes again.
        click(c, "debug on");
        AppLogger.log("probe");
        assertFalse(logged("probe"));
        click(c, "debug off");
        AppLogger.log("probe");
        assertTrue(logged("probe"));
        // The ads button flips the static switch; tearDown restores it from the field ads.
        c.findViewById(R.id.ads).performClick();
        assertEquals(!ads, LoadingPanel.isAdsEnabled());
        // The button labelled "rater off" forces the rater, so the next search shows the rating
        // dialog.
        click(c, "rater off");
        c.finish();
        // The source is set before the search; searches reach the rater through the main screen's
        // search button.
        AppPreferences.INSTANCE.setSource(SourceType.MP3PN);
        ((EditText) a.findViewById(R.id.text)).setText("abc");
        a.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.ratingMessage),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.dismiss(); // AppRater keeps its dialog in a static field
    }

    @Test public void buttonsClearShareAndOpenSettings() throws Exception {
        ConfigActivity c = config(main());
        File data = app.getFilesDir().getParentFile();
        for (String d : new String[] {"files", "cache", "shared_prefs", "app_webview"}) {
            // Each directory gets a child x, so clear data has to remove directories that are not
            // empty.
            new File(data, d + "/x").mkdirs();
            assertTrue(new File(data, d).exists());
        }
        click(c, "clear data");
        for (String d : new String[] {"files", "cache", "shared_prefs", "app_webview"})
            assertFalse(d, new File(data, d).exists());
        assertEquals("all app data cleared", ShadowToast.getTextOfLatestToast());
        click(c, "share");
        // Share starts a chooser, and the send intent is carried in the chooser's EXTRA_INTENT.
        Intent send = shadowOf(c).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((TextView) c.findViewById(R.id.info)).getText().toString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        click(c, "location");
        assertEquals("no location permission", ShadowToast.getTextOfLatestToast());
        click(c, "app settings");
        Intent s = shadowOf(c).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:tunix.mzk",
                s.getAction() + " " + s.getData());
        // the settings screen grants what the manifest declares
        for (String p : app.getPackageManager().getPackageInfo("tunix.mzk", PackageManager.GET_PERMISSIONS).requestedPermissions)
            if (p.contains("LOCATION")) shadowOf(app).grantPermissions(p);
        // 41.5 and 29.25 are exact in binary, so the toast prints them without rounding noise.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(41.5);
        l.setLongitude(29.25);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
        click(c, "location");
        assertEquals("network: 41.5, 29.25", ShadowToast.getTextOfLatestToast());
        // The toolbar's home item finishes the screen.
        shadowOf(c).clickMenuItem(android.R.id.home);
        assertTrue(c.isFinishing());
    }

    @Test public void registerForcesNewIdAndInitEndsAtHiddenAddress() throws Exception {
        prefs.edit().putString("registration_id", "old").commit();
        ConfigActivity c = config(main());
        // With an id already stored, opening the main screen skips registration and logs the old
        // id.
        await(() -> logged("register skipped, regId: old"));
        // Cleared so the following waits match only lines caused by the register click.
        ShadowLog.clear();
        click(c, "register");
        // The register button gets a new id even though one is stored, and replaces the stored
        // one.
        await(() -> prefs.getString("registration_id", "").startsWith("standin-"));
        await(() -> logged("Endpoint may not be blank", "GcmRegistrar$1.run"));
        ShadowLog.clear();
        click(c, "init");
        // The init button logs appInitAsync synchronously; its request then fails in AdConfig's
        // thread.
        assertTrue(logged("appInitAsync"));
        await(() -> logged("Endpoint may not be blank", "AdConfig$1.run"));
        // Because the init request failed, nothing is saved under APP_INIT.
        assertNull(prefs.getString("APP_INIT", null));
    }

    @Test public void pushesListsStoredMessagesNewestFirst() throws Exception {
        pushAndStore("{type:DETAIL,title:A}");
        pushAndStore("{type:DETAIL,title:B}");
        ConfigActivity c = config(main());
        TextView info = (TextView) c.findViewById(R.id.info);
        click(c, "pushes");
        // Each line is the message's index in the store and then its JSON; B (index 1) is listed
        // before A.
        await(() -> info.getText().toString().equals(
                "1. {\"title\":\"B\",\"type\":\"DETAIL\"}\n0. {\"title\":\"A\",\"type\":\"DETAIL\"}\n"));
        // after clear data nothing is listed
        click(c, "clear data");
        click(c, "pushes");
        // Once clear data has removed the store, listing posts a null event, which the event bus
        // rejects. The info text therefore stays at its loading placeholder.
        await(() -> logged("Event to post must not be null"));
        assertEquals("loading..", info.getText().toString());
    }
}
