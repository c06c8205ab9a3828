/*
 * Runs the app's main screen: a navigation drawer that swaps the search, popular and library
 * fragments, a Google sign-in panel in the drawer header, and a mini player bar whose buttons send
 * action intents to PlayerService. Player state comes back through Otto subscriptions that update
 * the title, time labels, play checkbox and seek bar, and user seeks go out as AmountHolder posts.
 * Launch and new intents are checked for a library extra and for shared YouTube links, which
 * become song downloads through SongRepository. onCreate registers on the bus and reads prefs
 * before setupViews uses them, and onDestroy unregisters and clears the static instance.
 */
package robust.dev.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.security.ProviderInstaller;

import java.util.Locale;

import robust.dev.misc.PlayerService;
import robust.gcm.library.model.LoginModel;
import robust.gcm.library.ui.BaseFragmentActivity;
import robust.shared.SongModel;
import robust.shared.StringUtil;

import tunix.mzk.R;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import unnamed.DownloadTask;
import unnamed.AppUtils;
import unnamed.SongDownloadRequest;
import unnamed.SongQueue;
import unnamed.PlaybackState;
import unnamed.PlayerEvent;
import unnamed.ValueHolder;
import unnamed.QueryHolder;
import unnamed.AmountHolder;
import unnamed.SourceType;
import unnamed.AppPreferences;
import unnamed.SongRepository;
import unnamed.BaseAdFragment;
import unnamed.Analytics;
import unnamed.AdConfig;
import unnamed.GcmRegistrar;
import unnamed.EventBusUtil;
import unnamed.AppLogger;
import unnamed.AdFactory;
import unnamed.CompatUtils;
import unnamed.AppInfo;
import unnamed.UiUtils;

public class MainActivity extends BaseFragmentActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        SeekBar.OnSeekBarChangeListener,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set before super.onCreate and cleared in onDestroy, so it is null whenever no activity has
     * been created or the last one was destroyed.
     */
    public static MainActivity instance;

    /**
     * Request code onActivityResult matches to recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    static {
        // Runs once when the class loads, before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Bind(R.id.root)
    public DrawerLayout drawerLayout;
    @Bind(R.id.navigation)
    public NavigationView navigationView;
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    /**
     * The four nullable fields are bound optionally and then replaced in setupLoginViews by the
     * views in the navigation header.
     */
    @Nullable
    @Bind(R.id.logo)
    public ImageView logo;
    @Nullable
    @Bind(R.id.text1)
    public TextView text1;
    @Nullable
    @Bind(R.id.text2)
    public TextView text2;
    @Nullable
    @Bind(R.id.login)
    public SignInButton login;
    @Bind(R.id.prevIv)
    public ImageView prevIv;
    @Bind(R.id.nextIv)
    public ImageView nextIv;
    @Bind(R.id.closeIV)
    public ImageView closeIV;
    @Bind(R.id.playChc)
    public CheckBox playChc;
    @Bind(R.id.titleTv)
    public TextView titleTv;
    @Bind(R.id.currentTv)
    public TextView currentTv;
    @Bind(R.id.durationTv)
    public TextView durationTv;
    @Bind(R.id.playerSb)
    public SeekBar playerSb;
    @Bind(R.id.shuffleChc)
    public CheckBox shuffleChc;
    @Bind(R.id.repeatChc)
    public CheckBox repeatChc;
    @Bind(R.id.playerBox)
    public View playerBox;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Drawer item whose fragment is showing; it starts at 0, and choosing the same item again does
     * not rebuild the fragment.
     */
    private int selectedMenuId;
    private SongRepository songDownloader;
    private AppPreferences prefs;
    /**
     * Time in ms of the last back press that showed the exit hint; starting at 0, the first press
     * only shows the hint.
     */
    private long lastBackPressTime;

    /**
     * The "library" extra is what openLibraryIfRequested checks to switch to the library fragment.
     */
    public static Intent createLibraryIntent(Context context) {
        return new Intent(context, MainActivity.class).putExtra("library", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            long currentBackPressTime = System.currentTimeMillis();
            if (lastBackPressTime + getResources().getInteger(R.integer.exitPeriod) > currentBackPressTime) {
                // The interstitial shows only if config allows it and it has finished loading; the
                // activity exits either way.
                if (AdConfig.get(this).showExitAds && exitAds != null && exitAds.isLoaded()) {
                    exitAds.show();
                }
                super.onBackPressed();
            } else {
                AppUtils.makeSnackbar(R.string.appExit).show();
                lastBackPressTime = currentBackPressTime;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Together with the build type, this decides below whether the activity hands off to
        // LyricsActivity.
        final boolean isTurkish = "tr".equalsIgnoreCase(Locale.getDefault().getLanguage());
        AppLogger.log("onCreate: " + getIntent().getExtras() + " " + savedInstanceState);
        instance = this;
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        prefs = AppPreferences.INSTANCE;
        songDownloader = SongRepository.instance;
        // setupViews reads prefs and the bound view fields, so it must run after super.onCreate
        // and the prefs assignment.
        setupViews();
        AdConfig.get(this);
        new GcmRegistrar(this).register();
        setupLoginViews();

        // Outside the full mode, non-Turkish users are sent to the lyrics screen.
        if (!AppUtils.isHomeBuild() && !isTurkish) {
            startActivity(new Intent(this, LyricsActivity.class));
            // finish does not end onCreate, so the ad, intent and network steps below still run
            // for the finishing activity.
            finish();
        }

        if (AdConfig.get(this).showIntAds) {
            // exitAds stays null unless interstitials are enabled, which is why onBackPressed and
            // onDestroy check it.
            exitAds = AdFactory.createInterstitial(true);
        }
        openLibraryIfRequested(getIntent());
        // A recreated activity has handled its launch share already.
        if (savedInstanceState == null) {
            checkForShare(getIntent());
        }
        AppUtils.checkNetwork();
        try {
            // Updating the security provider can fail; a repairable failure shows a Play Services
            // error dialog and the other failure is only logged, so startup goes on either way.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            GooglePlayServicesUtil.getErrorDialog(e.getConnectionStatusCode(), this, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            AppUtils.logError(e);
        }
    }


    /**
     * Restores shuffle and repeat from prefs and wires the seek bar, toolbar and drawer. It ends
     * by selecting Search, which builds the first fragment because selectedMenuId is still 0.
     */
    private void setupViews() {
        shuffleChc.setChecked(prefs.getShuffle());
        repeatChc.setChecked(prefs.getRepeat());
        // A selected TextView can run a marquee, letting a long song title scroll.
        titleTv.setSelected(true);
        playerSb.setOnSeekBarChangeListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        // Hides the soft keyboard whenever the drawer starts to move.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                UiUtils.hideKeyboard(getCurrentFocus());
            }
        });
        navigationView.setNavigationItemSelectedListener(this);
        // The version item shows a fixed string, the same one sent in the feedback mail.
        navigationView.getMenu().findItem(R.id.mnVersion).setTitle("1.0.8");
        if (AppUtils.isHomeBuild()) {
            navigationView.getMenu().findItem(R.id.mnRate).setVisible(false);
        }
        onNavigationItemSelected(navigationView.getMenu().findItem(R.id.mnSearch));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLogger.log("onNewIntent: " + intent.getExtras());
        super.onNewIntent(intent);
        openLibraryIfRequested(intent);
        checkForShare(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.log("onActivityResult " + requestCode + " " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN && data != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Analytics.logEvent("login", "loginResult: " + result.isSuccess());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                LoginModel loginModel = new LoginModel();
                loginModel.app = AppUtils.isJumboMarket() ? "jumbo" : "gizmo";
                loginModel.googleId = acct.getId();
                loginModel.displayName = acct.getDisplayName();
                loginModel.mail = acct.getEmail();

                // The photo URL stays null when the account has none, and updateLoginPanel then
                // keeps the current logo image.
                if (acct.getPhotoUrl() != null) {
                    loginModel.photoUrl = acct.getPhotoUrl().toString();
                }
                // The login is stored after the panel and ad config are updated, and
                // setupLoginViews restores it on the next start.
                updateLoginPanel(loginModel);
                AdConfig.onLogin(loginModel);
                prefs.setLogin(loginModel);
            } else {
                AppUtils.makeSnackbar(R.string.msgGenErr).show();
            }
        } else {
            AppUtils.makeSnackbar(R.string.msgGenErr).show();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Menu toggles the drawer and back goes through onBackPressed, so the double-press exit
        // rule also applies to key-up events.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else {
            return super.onKeyUp(keyCode, event);
        }
        // Menu and back are handled above.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (playerBox.getVisibility() != View.VISIBLE) {
            playerBox.setY(drawerLayout.getHeight());
            playerBox.setVisibility(View.VISIBLE);
            if (PlayerService.playlist != null) {
                updatePlayerBox(new SongQueue(PlayerService.playlist, PlayerService.currentIndex));
                // A synthetic PREPARED event for the current song fills in the title, duration and
                // seek bar maximum.
                onPlayerEvent(new PlayerEvent(PlaybackState.PREPARED, PlayerService.getCurrentSong()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // mnOpenDirectory returns false so other handlers can take it; any other item opens the
        // drawer before the default handling.
        if (item.getItemId() == R.id.mnOpenDirectory) {
            handled = false;
        } else {
            drawerLayout.openDrawer(Gravity.START);
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        boolean handled = true;
        drawerLayout.closeDrawers();
        UiUtils.hideKeyboard(getCurrentFocus());
        // Each menu item needs a non-null title, since toString is called on it for the analytics
        // event.
        Analytics.logEvent("leftMenu", item.getTitle().toString());

        if (item.getItemId() == R.id.mnFacebook) {
            startActivity(CompatUtils.openUrlIntent(getString(R.string.facebook)));
        } else if (item.getItemId() == R.id.mnTwitter) {
            startActivity(CompatUtils.openUrlIntent(getString(R.string.twitter)));
        } else if (item.getItemId() == R.id.mnRate) {
            startActivity(CompatUtils.openUrlIntent(new AppInfo(this).getStoreUrl()));
        } else if (item.getItemId() == R.id.mnShare) {
            startActivity(CompatUtils.shareIntent("jumboMarket", AppUtils.shareText()));
        } else if (item.getItemId() == R.id.mnFeedback) {
            // The mail body lists the OS version, app version, manufacturer and model, then blank
            // lines for the user's text.
            startActivity(CompatUtils.mailIntent("jumboMarket", "OS Version: " + android.os.Build.VERSION.RELEASE + "\n" +
                    "App Version: " + "1.0.8" + "\n" +
                    "Phone : " + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL +
                    "\n\n\n", getString(R.string.feedbackMail)));
        } else if (item.getItemId() == R.id.mnTwitter) {
            startActivity(CompatUtils.openUrlIntent(getString(R.string.twitter)));
        } else if (item.getItemId() == R.id.mnVersion) {
            startActivity(CompatUtils.openUrlIntent(getString(R.string.blog)));
        } else if (selectedMenuId != item.getItemId()) {
            selectedMenuId = item.getItemId();
            item.setChecked(true);
            BaseAdFragment fragment = null;

            if (item.getItemId() == R.id.mnSearch) {
                fragment = new SearchFragment();
            } else if (item.getItemId() == R.id.mnPopular) {
                fragment = new PopularFragment();
            } else if (item.getItemId() == R.id.mnLibrary) {
                fragment = new LibraryFragment();
            }
            AppUtils.replaceFragment(this, fragment);
        }
        return handled;
    }

    @OnClick(R.id.prevIv)
    public void prev(View view) {
        startService(PlayerService.createActionIntent(this, PlaybackState.PREV));
    }

    @OnClick(R.id.playChc)
    public void play(View view) {
        // Clicks are ignored while the title carries the loading suffix, i.e. from a song request
        // until its PREPARED event. The same PAUSE action is sent whether the box is checked or
        // unchecked.
        if (!titleTv.getText().toString().contains(getString(R.string.loading))) {
            startService(PlayerService.createActionIntent(this, PlaybackState.PAUSE));
        }
    }

    @OnClick(R.id.nextIv)
    public void next(View view) {
        startService(PlayerService.createActionIntent(this, PlaybackState.NEXT));
    }

    @OnClick(R.id.closeIV)
    public void close(View view) {
        // After sending STOP, the box slides to the drawer's height, just off the bottom, but
        // stays VISIBLE.
        startService(PlayerService.createActionIntent(this, PlaybackState.STOP));
        playerBox.animate().y(drawerLayout.getHeight()).start();
    }

    @OnClick(R.id.playerBox)
    public void playerBoxClick(View view) {
        AppLogger.log("player clicked");
    }

    @OnClick(R.id.shuffleChc)
    public void shuffleClick(View view) {
        prefs.setShuffle(shuffleChc.isChecked());
        AppUtils.showToast(shuffleChc.isChecked() ? R.string.shuffleOn : R.string.shuffleOff);
        repeatChc.setChecked(false);
        prefs.setRepeat(false);
    }

    @OnClick(R.id.repeatChc)
    public void repeatClick(View view) {
        prefs.setRepeat(repeatChc.isChecked());
        AppUtils.showToast(repeatChc.isChecked() ? R.string.repeatOn : R.string.repeatOff);
        shuffleChc.setChecked(false);
        prefs.setShuffle(false);
    }

    @Subscribe
    public void onPlaySongEvent(SongQueue model) {
        startService(PlayerService.createPlayIntent(this, model.songs, model.position));
        updatePlayerBox(model);
    }

    @Subscribe
    public void onSearchEvent(QueryHolder model) {
        // Keeps selectedMenuId in step, so picking Search in the drawer afterwards will not
        // replace the fragment holding this query.
        selectedMenuId = R.id.mnSearch;
        navigationView.getMenu().findItem(R.id.mnSearch).setChecked(true);
        AppUtils.replaceFragment(this, SearchFragment.newInstance(model.query));
    }

    @Subscribe
    public void onDownload(SongDownloadRequest songDownloadRequest) {

        // A request with an error or empty URL shows the generic error and logs the current
        // source. Shared songs always download and reload the exit ad; other songs download only
        // when they are not previews.
        if (songDownloadRequest.error == null && !StringUtil.isNullOrEmpty(songDownloadRequest.url)) {
            if (songDownloadRequest.song.isComingFromShare) {
                new DownloadTask(songDownloadRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                reloadExitAds();
            } else {
                if (!songDownloadRequest.song.isPreview) {
                    new DownloadTask(songDownloadRequest).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            AppUtils.makeSnackbarText(getString(R.string.msgGenErr)).show();
            Analytics.logEvent("downloadError", prefs.getSource().name());
        }
    }

    @Subscribe
    public void onPlayerPositionChangeEvent(ValueHolder model) {
        // Events can arrive while the activity is finishing or before its views are bound, so
        // updates are skipped then.
        if (!isFinishing() && currentTv != null) {
            currentTv.setText(SongModel.getFormattedDuration(model.value));
            // Progress uses the same unit as song.duration, which PREPARED set as the seek bar
            // maximum.
            playerSb.setProgress(model.value);
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvent model) {
        if (!isFinishing() && currentTv != null) {
            // PREPARED resets the timeline to 00:00 with progress 0 and max set to the duration
            // cast to int. REQUEST adds the loading suffix that play checks, FAIL adds the
            // cannot-play text, and any other state is ignored.
            if (model.state == PlaybackState.PREPARED) {
                titleTv.setText(model.song.title);
                playChc.setChecked(true);
                currentTv.setText("00:00");
                durationTv.setText(model.song.getFormattedDuration());
                playerSb.setProgress(0);
                playerSb.setMax((int) model.song.duration);
            } else if (model.state == PlaybackState.PAUSE) {
                playChc.setChecked(false);
            } else if (model.state == PlaybackState.PLAY) {
                playChc.setChecked(true);
            } else if (model.state == PlaybackState.STOP) {
                // STOP slides the box off the bottom, just as close does.
                playerBox.animate().y(drawerLayout.getHeight()).start();
            } else if (model.state == PlaybackState.REQUEST) {
                durationTv.setText("00:00");
                currentTv.setText("00:00");
                titleTv.setText(model.song.title + " " + getString(R.string.loading));
            } else if (model.state == PlaybackState.FAIL) {
                titleTv.setText(model.song.title + " " + getString(R.string.cannotPlay));
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.log("onConnectionFailed" + connectionResult);
        AppUtils.makeSnackbar(R.string.msgGenErr).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are posted, so setProgress calls from position events do not come
        // back as seek requests.
        if (fromUser) {
            EventBusUtil.post(new AmountHolder(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        if (exitAds != null) {
            exitAds.destroy();
        }
        instance = null;
        super.onDestroy();
    }

    /**
     * Slides the box so its bottom meets the drawer's bottom: newY = drawer height minus box
     * height, e.g. 1920 - 160 = 1760. model.position must be a valid index into model.songs.
     */
    private void updatePlayerBox(SongQueue model) {
        playerBox.setVisibility(View.VISIBLE);
        final int newY = drawerLayout.getHeight() - playerBox.getHeight();
        playerBox.animate().y(newY).start();
        SongModel newSong = model.songs.get(model.position);
        // The loading suffix set here keeps play from sending actions until PREPARED replaces the
        // title.
        titleTv.setText(newSong.title + " " + getString(R.string.loading));
        playChc.setChecked(true);
        playerSb.setProgress(0);
    }

    private void setupLoginViews() {
        // The views live in the navigation header at index 0, which must contain all four, since
        // login and text2 are used without null checks below.
        logo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.logo);
        text1 = (TextView) navigationView.getHeaderView(0).findViewById(R.id.text1);
        text2 = (TextView) navigationView.getHeaderView(0).findViewById(R.id.text2);
        login = (SignInButton) navigationView.getHeaderView(0).findViewById(R.id.login);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage connects and disconnects the client with this activity's lifecycle and
        // reports unresolved failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        login.setSize(SignInButton.SIZE_STANDARD);
        login.setScopes(gso.getScopeArray());


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.log("loginClick");
                Analytics.logEvent("login", "loginClick");
                // Sign-in starts only when checkNetwork reports a connection; the result returns
                // to onActivityResult under RC_SIGN_IN.
                if (AppUtils.checkNetwork()) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });
        // text2 doubles as the logout link; a successful sign-out returns the panel to its
        // logged-out look and clears the stored login.
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.log("logoutClick");
                Analytics.logEvent("login", "logoutClick");
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        AppLogger.log("logout result: " + status);
                        Analytics.logEvent("login", "logoutResult: " + status.isSuccess());
                        if (status.isSuccess()) {
                            login.setVisibility(View.VISIBLE);
                            logo.setImageResource(R.drawable.account_gray);
                            text1.setVisibility(View.GONE);
                            text2.setText(R.string.msgLogin);
                            prefs.setLogin(null);
                        }
                    }
                });
            }
        });

        // A stored login restores the signed-in panel without a new sign-in.
        LoginModel loginModel = prefs.getLogin();

        if (loginModel != null) {
            updateLoginPanel(loginModel);
        }
    }

    /**
     * Hides the sign-in button, shows the display name and turns text2 into the logout label. A
     * photo URL loads into the logo with colour placeholder and error images; without one the logo
     * keeps its current image.
     */
    private void updateLoginPanel(LoginModel loginModel) {
        AppLogger.log("updateLoginPanel:" + loginModel);
        login.setVisibility(View.GONE);
        text1.setVisibility(View.VISIBLE);
        text2.setText(R.string.logout);
        text1.setText(loginModel.displayName);
        if (!StringUtil.isNullOrEmpty(loginModel.photoUrl)) {
            Picasso.with(this).load(loginModel.photoUrl).placeholder(R.color.gray2).error(R.color.gray3).into(logo);
        }
    }

    private void openLibraryIfRequested(Intent intent) {
        // Only the key's presence counts; its value is never read.
        if (intent.getExtras() != null && intent.getExtras().containsKey("library")) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.mnLibrary));
        }
    }

    private void checkForShare(Intent intent) {
        // Only an EXTRA_TEXT containing "youtu" is handled. Outside the home build a snackbar
        // offers to open the blog; in the home build the link becomes a shared SongModel that is
        // sent for download.
        String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        AppLogger.log("checkForShare: " + title + "-" + url);
        if (!StringUtil.isNullOrEmpty(url) && url.contains("youtu")) {
            if (!AppUtils.isHomeBuild()) {
                AppUtils.makeSnackbar(R.string.shareHomeMessage).setAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(CompatUtils.openUrlIntent(getString(R.string.blog)));
                    }
                }).show();
            } else {
                SongModel model = new SongModel();
                model.isComingFromShare = true;
                if (url.contains("watch?v=")) {
                    // A watch?v= link takes the title up to its last "-" and the id from its "v"
                    // parameter. Example: "Song - Artist - YouTube" gives "Song - Artist". A subject
                    // that is missing or has no "-" leaves the default title.
                    if (title != null && title.contains("-")) {
                        model.title = title.substring(0, title.lastIndexOf("-")).trim();
                    }
                    // Example: a link with watch?v=abc123 gives the id abc123.
                    model.id = Uri.parse(url).getQueryParameter("v");
                } else {
                    // Other links take the title between the first and last double quote and the
                    // id after the last "/". A subject without two quotes leaves the default title.
                    if (title != null && title.indexOf("\"") < title.lastIndexOf("\"")) {
                        model.title = title.substring(title.indexOf("\"") + 1, title.lastIndexOf("\"")).trim();
                    }
                    // Example: a link ending in /abc123 gives the id abc123.
                    model.id = url.substring(url.lastIndexOf("/") + 1);
                }
                songDownloader.downloadFromSource(SourceType.YOUTUBE, model);
                // The snackbar shows model.title, which is still the default when the subject gave
                // no title.
                AppUtils.makeSnackbarText(getString(R.string.dowloadingSong, model.title)).show();
            }
        }
    }
}
