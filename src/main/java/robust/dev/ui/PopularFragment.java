/*
 * Shows popular songs as tabbed pages. When the activity is created, it either shows a network
 * error and runs a network check, or asks PopularSongs to load. The SongListResult event that
 * follows hides the progress wheel and then shows an error, an empty message, or a pager of songs
 * with tabs linked to it.
 */
package robust.dev.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.pnikosis.materialishprogress.ProgressWheel;

import robust.shared.GeneralUtil;

import tunix.mzk.R;

import unnamed.Analytics;
import unnamed.AppUtils;
import unnamed.BaseAdFragment;
import unnamed.PopularSongs;
import unnamed.SongListResult;
import unnamed.SongPagerAdapter;
import com.squareup.otto.Subscribe;
import unnamed.UiUtils;

public class PopularFragment extends BaseAdFragment {

    @Bind(R.id.progress)
    protected ProgressWheel progress;
    @Bind(R.id.pager)
    protected ViewPager pager;
    @Bind(R.id.tabs)
    protected TabLayout tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_popular;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.popular);

        if (!UiUtils.isNetworkAvailable()) {
            showMessage(R.drawable.error, getString(R.string.msgNetConnErr));

            AppUtils.checkNetwork();
        } else {
            PopularSongs.instance.loadPopular();
        }
    }

    @Subscribe
    public void onDataEvent(SongListResult result) {
        // Events that arrive after teardown are ignored; a null progress means the views were
        // unbound.
        if (isDetached() || progress == null)
            return;

        progress.setVisibility(View.GONE);

        if (result.error != null) {
            showMessage(R.drawable.error, getString(R.string.msgGenErr));

            // Logs the error's class name followed directly by its message, with no separator
            // between them.
            Analytics.logEvent("popularError", result.error.getClass().getSimpleName() + result.error.getMessage());
        } else if (GeneralUtil.isNullOrEmpty(result.songs)) {
            showMessage(R.drawable.ic_inbox_gray_96dp, getString(R.string.popularEmpty));

            Analytics.logEvent("popularError", "emptyOrNull");
        } else {
            // Uses the child fragment manager because the pages live inside this fragment.
            pager.setAdapter(SongPagerAdapter.newInstance(getChildFragmentManager(), result.songs));

            // Tabs are linked after the adapter is set, so they are built from its pages.
            tabs.setupWithViewPager(pager);
        }
    }
}
