/*
 * Two-page pager that splits one song list into two list fragments, each titled from PAGE_TITLES.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import robust.shared.SongModel;

import tunix.mzk.R;

public final class SongPagerAdapter extends FragmentPagerAdapter {

    /**
     * Indexed by page position, so the order of these titles must match the order of the
     * fragments.
     */
    private static final Integer[] PAGE_TITLES = {R.string.local, R.string.foreing};
    private final List<Fragment> fragments;

    public static SongPagerAdapter newInstance(FragmentManager fm, List<SongModel> songs) {
        return new SongPagerAdapter(fm, songs);
    }

    private SongPagerAdapter(FragmentManager fm, List<SongModel> models) {
        super(fm);

        // Needs at least 80 songs, or subList throws IndexOutOfBoundsException. Songs 0 to 39 go
        // to the first page, 40 to 79 to the second, and any beyond that are dropped. Each page
        // gets its own copy, separate from the source list.
        List<SongModel> localList = new ArrayList<>(models.subList(0, 40));
        List<SongModel> foreignList = new ArrayList<>(models.subList(40, 80));
        fragments = new ArrayList<>();
        fragments.add(SongListFragment.newInstance(localList));
        fragments.add(SongListFragment.newInstance(foreignList));
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public int getCount() {
        return fragments.size();
    }

    @Override public CharSequence getPageTitle(int position) {
        return App.context.getString(PAGE_TITLES[position]);
    }
}
