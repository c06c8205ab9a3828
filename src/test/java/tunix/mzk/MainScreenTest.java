/*
 * Robolectric tests, run under the tr qualifier, for the main screen: drawer navigation, the
 * popular and search fragments, the sign-in header, back handling with the exit ad, shared-link
 * intents, and ad selection from the APP_INIT preference. reset replaces static state that
 * survives between tests in the sandbox: the app context, the stored login, the event bus, the
 * ButterKnife click flag and the snackbar manager. It also turns accessibility on so snackbars
 * swap at once. start writes any APP_INIT JSON before MainActivity is built, so a test chooses its
 * config before the activity exists. Private ad fields are read by reflection.
 */
package tunix.mzk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.squareup.otto.Bus;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import robust.dev.ui.LibraryFragment;
import robust.dev.ui.MainActivity;
import robust.dev.ui.SearchFragment;
import robust.gcm.library.ui.BaseFragmentActivity;
import robust.shared.SongModel;
import unnamed.App;
import unnamed.AppPreferences;
import unnamed.BaseAdFragment;
import unnamed.EventBusUtil;
import unnamed.InterstitialAdHolder;
import unnamed.SongListFragment;
import unnamed.SongListResult;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "tr")
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity a;

    @Before
    public void reset() throws Exception {
        App.context = app; // one process has one application; the sandbox keeps the first test's
        // Clearing the stored login makes every test begin signed out.
        AppPreferences.INSTANCE.setLogin(null);
        // a fresh process: earlier tests' activities stay on the static bus, and ButterKnife turns
        // clicks back on through a post that their looper may not have run
        setStatic(EventBusUtil.class, "bus", new Bus());
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // a fresh snackbar manager: one that an earlier test left showing would queue this test's
        // snackbars behind it, held weakly
        setStatic(Class.forName("android.support.design.widget.SnackbarManager"), "sSnackbarManager", null);
        // snackbars then swap at once: one queued behind another's slide is held weakly and can be lost
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // Sets a static field whatever its access modifier. The null target is accepted only
        // because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void start(String config, Intent intent) {
        if (config != null) {
            // commit writes synchronously, so the activity built next reads this config. A null
            // config leaves whatever is already stored.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("APP_INIT", config).commit();
        }
        if (intent == null) intent = app.getPackageManager().getLaunchIntentForPackage("tunix.mzk");
        // Each call builds a new activity and replaces a. The default intent is the package's
        // launch intent.
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private void choose(int id) {
        // Runs the drawer item's handler as a tap would, then idles so fragment swaps complete.
        a.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private Fragment shown() {
        // The fragment now in the R.id.content container.
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String snack() {
        // Advances one second of looper time so a pending snackbar shows. Returns its text from
        // the decor view, or null when no snackbar is present.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView t = (TextView) a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private void netOff() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent opened(int id) {
        choose(id);
        // Returns the intent the item started, or null if it started none.
        return shadowOf(a).getNextStartedActivity();
    }

    // the drawer slides on draw frames: computeScroll stands in for one after the animation time
    private void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.drawerLayout.computeScroll();
        idle();
    }

    private void menuKey() {
        // Sends a MENU key-up. The drawer test shows that each press toggles the drawer.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
    }

    @Test
    public void drawerSwapsScreensAndOpensPages() {
        start(null, null);
        Menu m = a.navigationView.getMenu();
        choose(R.id.mnLibrary);
        Fragment lib = shown();
        assertTrue(lib instanceof LibraryFragment);
        assertEquals(a.getString(R.string.library), a.getTitle().toString());
        assertTrue(m.findItem(R.id.mnLibrary).isChecked());
        choose(R.id.mnLibrary);
        // Choosing the current item again keeps the same fragment instance.
        assertSame(lib, shown());
        choose(R.id.mnSearch);
        assertTrue(shown() instanceof SearchFragment);
        assertEquals(a.getString(R.string.search), a.getTitle().toString());

        // Each link item starts an intent whose data is its URL. The version item's title shows
        // the version and it opens the blog.
        assertEquals(a.getString(R.string.facebook), opened(R.id.mnFacebook).getDataString());
        assertEquals(a.getString(R.string.twitter), opened(R.id.mnTwitter).getDataString());
        assertEquals("1.0.8", m.findItem(R.id.mnVersion).getTitle().toString());
        assertEquals(a.getString(R.string.blog), opened(R.id.mnVersion).getDataString());
        assertTrue(m.findItem(R.id.mnRate).isVisible());
        String store = "https://play.google.com/store/apps/details?id=tunix.mzk";
        assertEquals(store, opened(R.id.mnRate).getDataString());
        Intent share = opened(R.id.mnShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the share message, one space, and the store URL.
        assertEquals(a.getString(R.string.shareMessage) + " " + store, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent mail = opened(R.id.mnFeedback);
        assertEquals("mailto:" + a.getString(R.string.feedbackMail), mail.getDataString());
        // The feedback mail body holds the OS release, the app version and the device maker and
        // model, followed by three blank lines.
        assertEquals("OS Version: " + Build.VERSION.RELEASE + "\nApp Version: 1.0.8\nPhone : "
                + Build.MANUFACTURER + " " + Build.MODEL + "\n\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        menuKey();
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START));
        menuKey();
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void popularOfflineShowsMessageAndATappedSongIsSearched() {
        netOff();
        start(null, null);
        choose(R.id.mnPopular);
        assertEquals(a.getString(R.string.popular), a.getTitle().toString());
        View p = shown().getView();
        // Offline, the popular screen shows the connection error text.
        assertEquals(a.getString(R.string.msgNetConnErr), text(p, R.id.frgText));

        List<SongModel> songs = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            SongModel s = new SongModel();
            s.title = "Song " + i;
            songs.add(s);
        }
        // The posted list fills the first child tab, whose view is a RecyclerView.
        EventBusUtil.post(new SongListResult(songs, null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SongListFragment tab = (SongListFragment) shown().getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = (RecyclerView) tab.getView();
        // Tapping position 2 ("Song 2") switches to the search screen, checks its drawer item and
        // puts the title in the search field.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment search = shown();
        assertTrue(search instanceof SearchFragment);
        assertTrue(a.navigationView.getMenu().findItem(R.id.mnSearch).isChecked());
        assertEquals("Song 2", text(search.getView(), R.id.text));
        // the search ran at once and stopped at the missing connection
        assertEquals(a.getString(R.string.msgNetConnErr), text(search.getView(), R.id.innerText));
    }

    @Test
    public void popularOnlineEndsAtTheHiddenServiceAddress() {
        start(null, null);
        Throwable t = null;
        try {
            // With a connection, opening popular throws.
            choose(R.id.mnPopular);
        } catch (Throwable e) {
            t = e;
        }
        String chain = "";
        // Each throwable's toString includes its message, so joining the whole cause chain lets
        // the expected message match at any depth.
        for (; t != null; t = t.getCause()) chain += t;
        assertTrue(chain, chain.contains("Endpoint may not be blank."));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void assertSignedIn(String name) {
        // Signed in means the login button is gone, the name is in text1 and text2 offers logout.
        assertEquals(View.GONE, header(R.id.login).getVisibility());
        assertEquals(name, text(header(), R.id.text1));
        assertEquals(a.getString(R.string.logout), text(header(), R.id.text2));
    }

    private View header() {
        return a.navigationView.getHeaderView(0);
    }

    private View header(int id) {
        return a.navigationView.getHeaderView(0).findViewById(id);
    }

    private void signIn(Intent result) {
        // Clicking login must request a sign-in activity for a result. A null result is delivered
        // as RESULT_CANCELED with no data; anything else is delivered as RESULT_OK with the given
        // data.
        header(R.id.login).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        idle();
    }

    @Test
    public void signInShowsStoresAndLogsOut() {
        start(null, null);
        signIn(new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "42").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ayse"));
        assertSignedIn("Ayse");
        // The id is stored, so a new activity shows the same name. Clicking text2 logs out: the
        // login button returns, text2 reads the login message and the stored login is cleared.
        assertEquals("42", AppPreferences.INSTANCE.getLogin().googleId);
        start(null, null);
        assertSignedIn("Ayse");
        header(R.id.text2).performClick();
        assertEquals(View.VISIBLE, header(R.id.login).getVisibility());
        assertEquals(a.getString(R.string.msgLogin), text(header(), R.id.text2));
        assertNull(AppPreferences.INSTANCE.getLogin());
    }

    @Test
    public void signInFailuresShowTheErrorAndOfflineStartsNothing() {
        start(null, null);
        // A result with no id fails with the general error snackbar, and the login button stays.
        // After 5 s the snackbar is gone.
        signIn(new Intent().putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ayse"));
        assertEquals(a.getString(R.string.msgGenErr), snack());
        assertEquals(View.VISIBLE, header(R.id.login).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(snack());
        // A cancelled sign-in also shows the error and stores nothing.
        signIn(null);
        assertEquals(a.getString(R.string.msgGenErr), snack());
        assertNull(AppPreferences.INSTANCE.getLogin());
        netOff();
        header(R.id.login).performClick();
        // Offline, clicking login starts no activity at all.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void backClosesDrawerThenHintsThenLeavesWithTheExitAd() throws Exception {
        // Exit ads are on and the share is 100, so the exit ad should load.
        start("{\"showExitAds\":true,\"admobPercentage\":100}", null);
        menuKey();
        // The first back press only closes the open drawer. The second shows the exit hint.
        a.onBackPressed();
        settle();
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
        a.onBackPressed();
        assertEquals(a.getString(R.string.appExit), snack());
        Thread.sleep(2100); // the window is read from System.currentTimeMillis
        // After the sleep, the third press still leaves the activity open while the exit ad is
        // loaded. The fourth press finishes the activity and shows the ad.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        InterstitialAdHolder ad = exitAd();
        assertTrue(ad.isLoaded());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertFalse(ad.isLoaded()); // shown: the stand-in's ad is used up
    }

    @Test
    public void sharedLinkPointsToTheBlogAndLibraryExtraOpensLibrary() {
        // An incoming text share carrying a link shows the share-home snackbar, and its action
        // opens the blog.
        start(null, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "https://youtu.be/abc"));
        assertEquals(a.getString(R.string.shareHomeMessage), snack());
        a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertEquals(a.getString(R.string.blog), shadowOf(a).getNextStartedActivity().getDataString());
        // The library intent opens the Library screen with its drawer item checked.
        start(null, MainActivity.createLibraryIntent(app));
        assertTrue(shown() instanceof LibraryFragment);
        assertTrue(a.navigationView.getMenu().findItem(R.id.mnLibrary).isChecked());
    }

    private View banner() {
        // The banner is the first child of the ads holder.
        return ((ViewGroup) a.findViewById(R.id.adsHolder)).getChildAt(0);
    }

    // the ads in use, read from the fields the screens keep them in
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The exit ad the activity keeps in its exitAds field.
     */
    private InterstitialAdHolder exitAd() throws Exception {
        return (InterstitialAdHolder) field(BaseFragmentActivity.class, a, "exitAds");
    }

    /**
     * The interstitial kept by the fragment now shown.
     */
    private Object fragmentAd() throws Exception {
        return field(BaseAdFragment.class, shown(), "interstitialAd");
    }

    @Test
    public void adsFollowTheAppInitConfig() throws Exception {
        start("{\"admobPercentage\":100}", null);
        // At percentage 100 the banner is the com.google.android.gms.ads AdView, the exit ad is
        // loaded and the fragment has an interstitial.
        assertTrue(banner() instanceof com.google.android.gms.ads.AdView);
        assertTrue(exitAd().isLoaded());
        assertNotNull(fragmentAd());
        start("{\"admobPercentage\":0,\"showIntAds\":false}", null);
        // At percentage 0 with showIntAds false the banner is the com.facebook.ads AdView, and
        // there is no exit ad or fragment interstitial.
        assertTrue(banner() instanceof com.facebook.ads.AdView);
        assertNull(exitAd());
        assertNull(fragmentAd());
        // With no exit ad, the hint press followed by a second press finishes the activity.
        a.onBackPressed();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
