/*
 * Base activity for screens that share ad handling and event-bus registration. onCreate inflates
 * the subclass layout, binds views, registers on the event bus and, if enabled, creates an exit
 * interstitial. It also places a banner into an adsHolder view when the layout has one. The other
 * lifecycle callbacks resume, pause and destroy that banner, and onDestroy unregisters from the
 * bus.
 */
package robust.gcm.library.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import unnamed.ActivityTracker;
import unnamed.AdConfig;
import unnamed.AdFactory;
import tunix.mzk.R;
import unnamed.BannerAd;
import unnamed.EventBusUtil;
import unnamed.InterstitialAdHolder;
import unnamed.AdRefresher;

public abstract class BaseFragmentActivity extends AppCompatActivity {
  protected InterstitialAdHolder exitAds;
  protected BannerAd adsController;

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Subclasses override this to supply their layout; the default 0 is passed unchanged to
   * setContentView in onCreate.
   */
  protected int getLayoutId() {
    return 0;
  }

  @Override protected void onResume() {
    super.onResume();
    ActivityTracker.track(this);
    if (this.adsController != null) {
      adsController.resume();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    ActivityTracker.track(this);

    // Binding must come after setContentView so that the views already exist.
    ButterKnife.bind(this);

    EventBusUtil.register(this);

    if (AdConfig.get(this).showExitAds) {
      exitAds = AdFactory.createInterstitial(true);
    }

    setupAdsHolder();
  }

  @Override protected void onPause() {
    if (this.adsController != null) {
      this.adsController.pause();
    }
    super.onPause();
  }

  @Override protected void onDestroy() {
    EventBusUtil.unregister(this);
    if (this.adsController != null) {
      this.adsController.destroy();
    }
    super.onDestroy();
  }

  protected void setupAdsHolder() {
    // Layouts without an adsHolder view get no banner, which leaves adsController null; the
    // lifecycle methods check for that.
    ViewGroup contentAreaLayout = (ViewGroup) findViewById(R.id.adsHolder);
    if (contentAreaLayout != null) {
      adsController = AdFactory.createBanner();
      contentAreaLayout.removeAllViews();
      contentAreaLayout.addView(adsController.getView());
    }
  }

  protected void reloadExitAds() {
    // When AdRefresher runs the callback, the current interstitial is shown and immediately
    // replaced by a newly created one.
    AdRefresher.maybeShowInterstitial(exitAds, new Runnable() {
      @Override public void run() {
        exitAds.show();
        exitAds = AdFactory.createInterstitial(false);
      }
    }, this);
  }
}
