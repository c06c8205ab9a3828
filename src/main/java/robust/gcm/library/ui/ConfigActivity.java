/*
 * Debug configuration screen built from public methods that take a View, the form used by onClick
 * handlers declared in a layout. It shows the registration id, version, package, device id and
 * init data. Its toggles write the debug-build, ads and forced-rater flags through their helpers.
 * Other buttons clear app data folders, share the info text, re-register for push, reload init
 * data, start location tracking, open app settings or load stored pushes; the loaded pushes arrive
 * back through the event bus in onResponse.
 */
package robust.gcm.library.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;

import robust.gcm.library.model.MessageModel;
import robust.general.AppInitModel;
import robust.shared.FileUtil;

import unnamed.GcmRegistrar;
import unnamed.AdConfig;
import tunix.mzk.R;
import unnamed.AppRater;
import unnamed.EventBusUtil;
import unnamed.LoadingPanel;
import unnamed.LocationHelper;
import unnamed.DebugConfig;
import com.squareup.otto.Subscribe;
import unnamed.UiUtils;

public class ConfigActivity extends AppCompatActivity {
  private TextView infoText;
  private ToggleButton debugToggle;
  private ToggleButton adsToggle;
  private ToggleButton raterToggle;

  /**
   * The activity is subscribed only while resumed, so onResponse runs only for results posted
   * between onResume and onPause.
   */
  @Override protected void onResume() {
    super.onResume();
    EventBusUtil.register(this);
  }

  @Override protected void onPause() {
    EventBusUtil.unregister(this);
    super.onPause();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_config);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle("configs");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    infoText = (TextView) findViewById(R.id.info);

    debugToggle = (ToggleButton) findViewById(R.id.debug);
    adsToggle = (ToggleButton) findViewById(R.id.ads);
    raterToggle = (ToggleButton) findViewById(R.id.rater);

    // The toggles start from the values their helpers currently hold, so the screen reflects
    // earlier changes.
    infoText.setText(buildInfo());
    debugToggle.setChecked(DebugConfig.isDebugBuild());
    adsToggle.setChecked(LoadingPanel.isAdsEnabled());
    raterToggle.setChecked(AppRater.isForced());
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow simply closes this screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }

    return super.onOptionsItemSelected(item);
  }

  public void clearData(View view) {
    // The parent of getFilesDir is the app's data directory, and its files, cache, shared_prefs
    // and app_webview subfolders are deleted. State already loaded in memory by the running
    // process is not touched.
    String appFileDirectory = getFilesDir().getParentFile().getAbsolutePath();

    FileUtil.deleteDir(new File(appFileDirectory + "/files"));
    FileUtil.deleteDir(new File(appFileDirectory + "/cache"));
    FileUtil.deleteDir(new File(appFileDirectory + "/shared_prefs"));
    FileUtil.deleteDir(new File(appFileDirectory + "/app_webview"));

    UiUtils.showToast("all app data cleared");
  }

  public void toggleRater(View view) {
    AppRater.setForced(raterToggle.isChecked());
  }

  public void toggleDebug(View view) {
    DebugConfig.setDebugBuild(debugToggle.isChecked());
  }

  public void toggleAds(View view) {
    LoadingPanel.setAdsEnabled(adsToggle.isChecked());
  }

  public void share(View view) {
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    sharingIntent.setType("text/plain");
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "app info");
    sharingIntent.putExtra(Intent.EXTRA_TEXT, buildInfo());
    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
  }

  public void register(View view) {
    GcmRegistrar.setRegistering(true);
    new GcmRegistrar(this).register();
  }

  public void init(View view) {
    AdConfig.reload(this);
  }

  public void location(View view) {
    LocationHelper.setEnabled(true);
    LocationHelper.start(this, ConfigActivity.class);
  }

  public void pushes(View view) {
    infoText.setText("loading..");
    // The loaded pushes are shown by onResponse, the subscriber for a list of MessageModel, which
    // replaces this placeholder text.
    DebugConfig.getPushStore(this).loadAsync();
  }

  private String getRegistrationId() {
    // Returns "-" when no registration id has been stored yet.
    return PreferenceManager.getDefaultSharedPreferences(this)
        .getString(GcmRegistrar.KEY_REGISTRATION_ID, "-");
  }

  private String buildInfo() {
    String info = "regId: " + getRegistrationId() + "\n\n";
    info += "versionName: " + UiUtils.getVersionName() + "\n\n";
    info += "versionCode: " + UiUtils.getVersionCodeInt() + "\n\n";
    info += "packageName: " + getPackageName() + "\n\n";
    info +=
        "deviceId: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
            + "\n\n";
    info += "init data: " + AppInitModel.toJson(AdConfig.get(this)) + "\n";
    return info;
  }

  @Subscribe
  public void onResponse(ArrayList<MessageModel> messages) {
    String text = "";
    // Walks backwards so the last stored message is listed first, with each line keeping its list
    // index; three messages print as 2., 1., 0.
    for (int i = messages.size() - 1; i >= 0; i--) {
      text += i + ". " + messages.get(i) + "\n";
    }
    infoText.setText(text);
  }

  public void appSettings(View view) {
    Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package: URI selects this app's details page in system settings.
    Uri uri = Uri.parse("package:" + getPackageName());
    settingsIntent.setData(uri);
    startActivity(settingsIntent);
  }
}
