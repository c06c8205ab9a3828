/*
 * Base fragment that wraps a subclass's layout in a shared frame with a message panel, and places
 * a banner and, when AdConfig allows it, an interstitial. Subclasses supply getLayoutId and switch
 * between content, a loading spinner and an icon message by crossfading the alpha of the content
 * and the panel. Ads are created in onActivityCreated, after the view exists, and destroyed in
 * onDestroy; the banner pauses and resumes with the fragment. The fragment registers with the
 * event bus in onCreate and onResume and unregisters in onPause.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import tunix.mzk.R;

public class BaseAdFragment extends Fragment {
    protected BannerAd bannerAd;
    protected InterstitialAdHolder interstitialAd;

    protected ImageView icon;
    protected LinearLayout panel;
    protected ProgressBar progress;
    protected TextView text;
    protected RelativeLayout content;

    protected int getLayoutId() {
        // onCreateView inflates this id into the content area, so each subclass overrides it with
        // a real layout.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are not applied here.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.base_fragment, null);

        content = (RelativeLayout) root.findViewById(R.id.frgContent);
        panel = (LinearLayout) root.findViewById(R.id.frgPanel);
        icon = (ImageView) root.findViewById(R.id.frgIcon);
        progress = (ProgressBar) root.findViewById(R.id.frgProgress);
        text = (TextView) root.findViewById(R.id.frgText);

        View mainContent = inflater.inflate(getLayoutId(), null);
        content.addView(mainContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here rather than in onCreateView because getView only returns the root
        // after onCreateView has returned.
        ButterKnife.bind(this, getView());

        // With interstitials off, interstitialAd stays null and reloadInterstitial hands that null
        // to AdRefresher.
        if (AdConfig.get(getActivity()).showIntAds) {
            interstitialAd = AdFactory.createInterstitial(false);
        }
        loadBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtil.register(this);
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        EventBusUtil.unregister(this);
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    protected void loadBanner() {
        // Looks up adsHolder inside this fragment's view; a layout without one gets no banner, and
        // bannerAd stays null, which the lifecycle methods check.
        final ViewGroup adsHolder = (ViewGroup) getView().findViewById(R.id.adsHolder);
        if (adsHolder != null) {
            bannerAd = AdFactory.createBanner();
            adsHolder.removeAllViews();
            adsHolder.addView(bannerAd.getView());
        }
    }

    protected void reloadInterstitial() {
        // When the runnable runs, the current ad is shown and replaced by a newly requested one,
        // so each holder is shown only once.
        AdRefresher.maybeShowInterstitial(interstitialAd, new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
                interstitialAd = AdFactory.createInterstitial(false);
            }
        }, getActivity());
    }

    protected void hideMessage() {
        content.animate().alpha(1).start();
        panel.animate().alpha(0).start();
    }

    protected void showResults() {
        hideMessage();
    }

    protected void showLoading() {
        showLoadingMessage(getString(R.string.loading));
    }

    protected void showLoadingMessage(String message) {
        // The spinner replaces the icon; content fades out while the panel fades in, and
        // hideMessage reverses both fades.
        icon.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        text.setText(message);

        content.animate().alpha(0).start();
        panel.animate().alpha(1).start();
    }

    protected void showMessage(int iconId, String message) {
        // iconId is a drawable resource id.
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(iconId);
        progress.setVisibility(View.GONE);
        text.setText(message);

        content.animate().alpha(0).start();
        panel.animate().alpha(1).start();
    }
}
