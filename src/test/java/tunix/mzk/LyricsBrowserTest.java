/*
 * Robolectric tests that drive the lyrics search screen, the in-app browser and two custom views
 * against a local HTTP server. The server is reached by pointing the JDK's http.proxyHost and
 * http.proxyPort properties at it. Each test starts with a new static event bus and no history
 * file. Shared helpers idle the main looper and poll: until waits for a condition, toast matches
 * the latest toast, search and go type a query and fire the screen's action, and menu picks a
 * popup item. Browser history is read back from its file store so tests can wait for writes that
 * happen asynchronously.
 */
package tunix.mzk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.squareup.otto.Bus;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import lyricsite.LyricsSiteServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import robust.dev.browser.BrowserActivity;
import robust.dev.misc.ClearableEditText;
import robust.dev.ui.*;
import robust.gcm.library.ext.TouchAwareRelativeLayout;
import robust.shared.SongModel;
import robust.gcm.library.model.LookupModel;
import unnamed.AppUtils;
import unnamed.FileStore;
import unnamed.EventBusUtil;
import unnamed.SongListResult;

@RunWith(RobolectricTestRunner.class)
public class LyricsBrowserTest {
    Application app = RuntimeEnvironment.getApplication();
    HttpServer site;
    Activity main; // held: the app's ActivityTracker keeps it weakly
    /**
     * History file under AppUtils.CACHE_DIR. historySize reads it, and setUp deletes it so the
     * browser test counts entries from zero.
     */
    static final String HISTORY = AppUtils.CACHE_DIR + "/history.dat";

    @Before public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. The real port is then read from getAddress()
        // and used as the proxy port, so HTTP requests that honour the JDK proxy properties reach
        // this server whatever host they name.
        site = LyricsSiteServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
        // earlier tests leave their activities on the app's static bus: start from an empty one
        Field bus = EventBusUtil.class.getDeclaredField("bus");
        // getDeclaredField plus setAccessible reaches the field whatever its access modifier.
        // Passing null as the target to set works only because the field is static.
        bus.setAccessible(true);
        bus.set(null, new Bus());
        // mkdirs creates the cache directory so history writes have somewhere to go. Deleting the
        // file keeps entries left by earlier tests out of the counts.
        new File(AppUtils.CACHE_DIR).mkdirs();
        new File(HISTORY).delete();
    }

    @After public void tearDown() {
        // Clearing both proxy properties stops later tests from routing through a port nobody
        // listens on.
        site.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls every 20 ms for up to 10 s, then checks the condition once more and asserts it, so a
     * timeout fails the test instead of passing silently. The condition runs on the test thread,
     * so conditions that wait for main-thread work must idle the looper themselves.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !c.getAsBoolean() && System.currentTimeMillis() < end; )
            Thread.sleep(20);
        assertTrue(c.getAsBoolean());
    }

    static BooleanSupplier toast(String s) {
        // Idles on every poll so toasts posted to the main thread appear. Calling equals on s
        // means a null latest toast just yields false.
        return () -> { ShadowLooper.idleMainLooper(); return s.equals(ShadowToast.getTextOfLatestToast()); };
    }

    <T extends Activity> T start(Class<T> c) {
        // setup runs the activity through create, start, resume and visible, using an explicit
        // intent for the class.
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    /**
     * Kept so a test can recreate the same lyrics screen.
     */
    ActivityController<LyricsActivity> lyrics;

    /**
     * Launches MainActivity with the package's launch intent, checks that it forwarded to
     * LyricsActivity, destroys it, then builds LyricsActivity from that same forwarded intent.
     */
    LyricsActivity lyricsFromLaunch() {
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("tunix.mzk")).setup();
        main = m.get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), next.getComponent().getClassName());
        m.destroy();
        lyrics = Robolectric.buildActivity(LyricsActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return lyrics.get();
    }

    void search(LyricsActivity a, String q) {
        // Idling only runs posted main-thread work; network results arrive later, so callers poll
        // with until.
        a.text.setText(q);
        a.search.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void lyricsListsSongsAndShowsSharesLyrics() throws Exception {
        LyricsActivity old = lyricsFromLaunch();
        // Trace: "moon" yields 1 row. After recreation, "lantern" yields 2 rows on the new screen
        // while the old screen still shows 1, so only the live screen receives results.
        search(old, "moon");
        until(() -> { ShadowLooper.idleMainLooper(); return old.loading.getVisibility() == View.GONE; });
        assertEquals(1, old.recycle.getAdapter().getItemCount());
        LyricsActivity a = lyrics.recreate().get(); // turned: the old screen hears no more results
        search(a, "lantern");
        until(() -> { ShadowLooper.idleMainLooper(); return a.loading.getVisibility() == View.GONE; });
        assertEquals(2, a.recycle.getAdapter().getItemCount());
        assertEquals(1, old.recycle.getAdapter().getItemCount());
        a.recycle.findViewHolderForAdapterPosition(1).itemView.performClick();
        until(() -> { ShadowLooper.idleMainLooper(); return ShadowDialog.getLatestDialog() != null; });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("I'll find my way by half a flame"));
        // The dialog text must contain the lyrics line and none of the listed page fragments, so
        // those parts of the page are stripped before display.
        for (String cut : new String[]{"Reklam", "Yorumlar", "disqus"}) assertFalse(msg, msg.contains(cut));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Lantern in the Window", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The positive button shares the song: the subject is the row's title and the text equals
        // the dialog message exactly.
        assertEquals(msg, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lyricsEmptyNoMatchAndSiteDown() throws Exception {
        LyricsActivity a = lyricsFromLaunch();
        // A blank query sets an error on the field and never shows the loading view.
        search(a, "  ");
        assertEquals(a.getString(R.string.searchTextEmpty), a.text.getError().toString());
        assertEquals(View.GONE, a.loading.getVisibility());
        search(a, "zzqx");
        until(toast(a.getString(R.string.searchResultEmpty)));
        search(a, "moon");
        until(() -> { ShadowLooper.idleMainLooper(); return a.loading.getVisibility() == View.GONE; });
        // a detail page without the lyrics block
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This second server answers 200 with response length -1, which means no body. Pointing
        // the proxy at it makes the detail page come back without any lyrics block.
        blank.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        blank.start();
        System.setProperty("http.proxyPort", "" + blank.getAddress().getPort());
        a.recycle.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An empty detail page gives the same toast as a search with no matches.
        until(toast(a.getString(R.string.searchResultEmpty)));
        blank.stop(0);
        // With both servers stopped, the search fails outright and the general error toast
        // appears.
        site.stop(0);
        search(a, "moon");
        until(toast(a.getString(R.string.msgGenErr)));
    }

    void go(BrowserActivity b, String s) {
        b.text.setText(s);
        // Fires the GO editor action directly on the field, with no soft keyboard involved.
        b.text.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    void menu(BrowserActivity b, int id) {
        // Idling lets the popup appear. Its captured click listener is then called directly with
        // the wanted item.
        b.menu.performClick();
        ShadowLooper.idleMainLooper();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
    }

    @Test
    public void browserLoadsAddressOrSearchAndKeepsHistory() throws Exception {
        BrowserActivity b = start(BrowserActivity.class);
        ShadowWebView w = shadowOf(b.webView);
        // The first page loaded is the search URL with an empty query.
        assertEquals("https://www.google.com.tr/search?q=", w.getLastLoadedUrl());
        go(b, "https://x.net/a");
        assertEquals("https://x.net/a", w.getLastLoadedUrl());
        go(b, "kirmizi balkon");
        // An address with a scheme loads unchanged. Text with a space is treated as a search, with
        // the space encoded as "+".
        assertEquals("https://www.google.com.tr/search?q=kirmizi+balkon", w.getLastLoadedUrl());
        for (int n = 1; n <= 2; n++) {
            go(b, n == 1 ? "one.com" : "two.net");
            w.getWebViewClient().onPageFinished(b.webView, w.getLastLoadedUrl());
            // Copied into an effectively final local so the lambda can capture it.
            int size = n;
            until(() -> historySize() == size);
        }
        menu(b, R.id.mnHistory);
        until(() -> { ShadowLooper.idleMainLooper(); return ShadowDialog.getLatestDialog() != null; });
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, list.getCount());
        assertEquals(Arrays.asList("http://two.net", "http://one.com"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        // Tapping position 1 reloads the older entry.
        list.performItemClick(null, 1, 1);
        assertEquals("http://one.com", w.getLastLoadedUrl());
    }

    @Test
    public void browserMenuAndBack() {
        BrowserActivity b = start(BrowserActivity.class);
        ShadowWebView w = shadowOf(b.webView);
        go(b, "one.com");
        menu(b, R.id.mnRefresh);
        assertEquals(1, w.getReloadInvocations());
        menu(b, R.id.mnShare);
        Intent i = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("http://one.com", i.getStringExtra(Intent.EXTRA_TEXT));
        menu(b, R.id.mnOpenInAnotherBrowser);
        i = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://one.com", i.getDataString());
        w.pushEntryToHistory("http://one.com");
        w.pushEntryToHistory("http://two.com");
        // With two history entries, the first back press steps back to one.com and keeps the
        // activity open. The second back press, with no earlier entry, finishes it.
        b.onBackPressed();
        assertEquals("http://one.com", b.webView.getUrl());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test @Config(qualifiers = "tr")
    public void lyricsFinderScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage("tunix.mzk")).setup().get();
        ActivityController<FakeActivity> fc = Robolectric.buildActivity(FakeActivity.class, new Intent(app, FakeActivity.class)).setup();
        FakeActivity old = fc.get();
        // The screen is recreated right away, so only f should receive the posted result.
        FakeActivity f = fc.recreate().get(); // turned: the old screen hears no more results
        ShadowLooper.idleMainLooper();
        assertEquals("Gizmo Lyrics Finder", f.getTitle().toString());
        assertEquals("Search", f.search.getText().toString());
        assertEquals("Type song/singer here!", f.text.getHint().toString());
        InputMethodManager imm = (InputMethodManager) f.getSystemService(Context.INPUT_METHOD_SERVICE);
        f.text.requestFocus();
        imm.showSoftInput(f.text, 0);
        // Clicking search hides the soft keyboard that was just shown and toasts the loading text.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        f.search.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(f.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        SongModel s = new SongModel();
        s.title = "Copper Moon";
        EventBusUtil.post(new SongListResult(new ArrayList<>(Arrays.asList(s)), null));
        ShadowLooper.idleMainLooper();
        // The old screen never received an adapter, and the new screen numbers rows from "1. ".
        assertNull(old.recycle.getAdapter());
        TextView row = f.recycle.getChildAt(0).findViewById(R.id.title);
        assertEquals("1. Copper Moon", row.getText().toString());
        f.recycle.getChildAt(0).performClick();
        assertEquals(f.getString(R.string.msgGenErr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearButtonAndTouchAwareTap() {
        ClearableEditText c = new ClearableEditText(app);
        // The clear button shows only while the field has text. Clicking it empties the field and
        // hides the button again.
        assertEquals(View.INVISIBLE, c.getClearButton().getVisibility());
        c.getEditText().setText("moon");
        assertEquals(View.VISIBLE, c.getClearButton().getVisibility());
        c.getClearButton().performClick();
        assertEquals("", c.getEditText().getText().toString());
        assertEquals(View.INVISIBLE, c.getClearButton().getVisibility());

        TouchAwareRelativeLayout t = new TouchAwareRelativeLayout(app);
        View child = new View(app);
        child.setClickable(true);
        // -1 is MATCH_PARENT for both width and height, so the clickable child covers the whole
        // 400x400 layout.
        t.addView(child, -1, -1);
        t.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        t.layout(0, 0, 400, 400);
        int[] clicks = {0};
        t.setOnClickListener(v -> clicks[0]++);
        // A touch that ends where it started (x 10 to 10) counts as a click on the layout despite
        // the clickable child. A 290 px drag to x 300 adds no click.
        touch(t, 10);
        assertEquals(1, clicks[0]);
        touch(t, 300);
        assertEquals(1, clicks[0]);
    }

    static int historySize() {
        try {
            ArrayList<LookupModel> l = new FileStore<ArrayList<LookupModel>>(HISTORY).read();
            // A missing list counts as 0.
            return l == null ? 0 : l.size();
        } catch (Exception e) {
            // Any read failure returns -1, which matches no expected size, so until keeps polling
            // instead of throwing.
            return -1;
        }
    }

    static void touch(View v, float toX) {
        // Down at (10,10), then move and up at (toX,10). All three events use time 0 and meta
        // state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, 10, 0));
    }
}
