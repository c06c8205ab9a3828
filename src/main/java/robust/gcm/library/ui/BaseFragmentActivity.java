package robust.gcm.library.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import unnamed.ActivityTracker;
import unnamed.AdConfig;
import unnamed.AdFactory;
import unnamed.AppKeys;
import unnamed.BannerAd;
import unnamed.EventBusUtil;
import unnamed.InterstitialAdHolder;
import unnamed.InterstitialHelper;

public abstract class BaseFragmentActivity extends AppCompatActivity {
  protected InterstitialAdHolder exitAds;
  protected BannerAd adsController;

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  public int getLayoutId() {
    return 0;
  }

  @Override protected void onResume() {
    super.onResume();
    ActivityTracker.track(this);
    if (this.adsController != null) {
      adsController.resume();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    ActivityTracker.track(this);

    ButterKnife.bind(this);

    EventBusUtil.register(this);

    if (AdConfig.load(this).showExitAds) {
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

  @Override public void onDestroy() {
    EventBusUtil.unregister(this);
    if (this.adsController != null) {
      this.adsController.destroy();
    }
    super.onDestroy();
  }

  protected void setupAdsHolder() {
    ViewGroup contentAreaLayout = (ViewGroup) findViewById(AppKeys.Ids.adsHolder);
    if (contentAreaLayout != null) {
      adsController = AdFactory.createBanner();
      contentAreaLayout.removeAllViews();
      contentAreaLayout.addView(adsController.getView());
    }
  }

  protected void reloadExitAds() {
    InterstitialHelper.maybeShowInterstitial(exitAds, new Runnable() {
      @Override public void run() {
        exitAds.show();
        exitAds = AdFactory.createInterstitial(false);
      }
    }, this);
  }
}
