/*
 * newInstance stores a copy of the song list in the fragment's arguments. onCreateView reads that
 * list back and shows it in a RecyclerView it creates in code, with this fragment as the click
 * listener. A tap logs an analytics event and posts the song's title on the event bus.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import robust.shared.SongModel;

/**
 * One tab of the popular pager: a plain list of songs. Tapping a song searches for its title.
 */
public class SongListFragment extends Fragment implements SongClickListener<SongModel> {

    public static SongListFragment newInstance(List<SongModel> songs) {
        SongListFragment fragment = new SongListFragment();
        Bundle arguments = new Bundle();
        // The list is copied into an ArrayList because the Bundle needs a Serializable and the
        // list passed in may not be one. Arguments are restored when the fragment is recreated.
        arguments.putSerializable("EXTRA_SONGS", new ArrayList<>(songs));
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast is unchecked, and the key must match the one written in newInstance.
        List<SongModel> songs = (List<SongModel>) getArguments().getSerializable("EXTRA_SONGS");
        RecyclerView recycler = new RecyclerView(getActivity());
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(SongListAdapter.create(songs, this, ListMode.POPULAR));
        return recycler;
    }

    @Override
    public void onItemClick(SongModel item, int position, int which) {
        // MainActivity.onSearchEvent opens the search screen with this query.
        Analytics.track("popularClick", item.title);
        EventBusUtil.post(new QueryHolder(item.title));
    }
}
