/*
 * Binds song rows in a RecyclerView and keeps the playing mark in step with player events. The
 * adapter registers itself on the event bus in its constructor. onPlayerEvent sets or clears
 * SongModel.isPlaying, which bindSongViewHolder reads to color the title. Taps on a row or on a
 * popup menu item reach the listener with the song, its current adapter position and the view or
 * menu item id.
 */
package unnamed;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import robust.dev.adapter.SongViewHolder;
import robust.shared.SongModel;

import tunix.mzk.R;
import com.squareup.otto.Subscribe;

/**
 * RecyclerView adapter over songs that shows filteredSongs, keeps the full list in songs for
 * filtering, and marks the row of the song playing.
 */
public class SongListAdapter extends RecyclerView.Adapter {

    public SongClickListener<SongModel> listener;
    public List<SongModel> songs;
    public List<SongModel> filteredSongs;
    public ListMode mode;

    /**
     * Holds the last popup opened from any row so dismissPopup can close it.
     */
    private PopupMenu popupMenu;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSongViewHolder((SongViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSongViewHolder(parent, viewType);
    }

    public static SongListAdapter create(List<SongModel> songs, SongClickListener<SongModel> listener, ListMode mode) {
        SongListAdapter adapter = new SongListAdapter();
        // The caller's list becomes the visible list itself, while songs is a copy, so filter and
        // removeAt change the caller's list but songs keeps the full set.
        adapter.filteredSongs = songs;
        adapter.songs = new ArrayList<>(songs);
        adapter.listener = listener;
        adapter.mode = mode;
        return adapter;
    }

    public SongListAdapter() {
        // Without this registration onPlayerEvent never fires.
        EventBusUtil.register(this);
    }

    public SongViewHolder createSongViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_song, parent, false);
        return new SongViewHolder(v);
    }

    public void bindSongViewHolder(final SongViewHolder holder, final int position) {
        // The song is looked up by getAdapterPosition, while the shown number uses position + 1,
        // so row 0 reads "1. " followed by the title.
        final SongModel song = filteredSongs.get(holder.getAdapterPosition());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The position is read again at click time, since the row may have moved since it
                // was bound.
                listener.onItemClick(song, holder.getAdapterPosition(), v.getId());
            }
        });
        holder.title.setText((position + 1) + ". " + song.title);
        // The duration line is hidden when the duration is 0 or less, and both branches set
        // visibility because row views are reused.
        if (song.duration > 0) {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(song.getFormattedDuration());
        } else {
            holder.desc.setVisibility(View.GONE);
        }

        // The color is set on every bind so a reused view that once showed the playing song goes
        // back to black.
        final int color = song.isPlaying ? R.color.colorPrimaryDark : R.color.black;
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), color));

        // POPULAR rows get no menu, SEARCH rows get the search popup and all other modes get the
        // library popup.
        if (mode == ListMode.POPULAR) {
            holder.menu.setVisibility(View.GONE);
        } else {
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    popupMenu = new PopupMenu(v.getContext(), v);
                    popupMenu.inflate(mode == ListMode.SEARCH ? R.menu.popup_search : R.menu.popup_library);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override public boolean onMenuItemClick(MenuItem item) {
                            Analytics.track("popupMenu", item.getTitle().toString());
                            listener.onItemClick(song, holder.getAdapterPosition(), item.getItemId());
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    @Override public int getItemCount() {
        return filteredSongs.size();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvent event) {
        if (event.state == PlaybackState.PREPARED) {
            // indexOf uses SongModel.equals, so the event's song must equal an entry in the
            // visible list, and songs filtered out of view are not marked.
            int index = filteredSongs.indexOf(event.song);
            if (index != -1) {
                // Clears every mark before marking the new one, wherever filtering or removal has
                // moved the song played before.
                clearPlaying();
                filteredSongs.get(index).isPlaying = true;
                // clearPlaying has already called notifyDataSetChanged, and this call also flags
                // the newly marked row.
                notifyItemChanged(index);
            }
        } else if (event.state == PlaybackState.STOP) {
            clearPlaying();
        }
    }

    /**
     * Clears the flag across the full list, not only the visible one, so hidden songs lose it too.
     */
    private void clearPlaying() {
        for (SongModel song : songs) {
            song.isPlaying = false;
        }
        notifyDataSetChanged();
    }

    /**
     * NO_POSITION, which a row gets while it is being removed or is not laid out, is ignored.
     * Otherwise the song leaves both lists, and songs.remove drops its first equal entry. Removing
     * position 2 of 5 also rebinds rows from 2 onward, so their numbers shift down.
     */
    public void removeAt(int adapterPos) {
        if (adapterPos != RecyclerView.NO_POSITION) {
            songs.remove(filteredSongs.get(adapterPos));
            filteredSongs.remove(adapterPos);
            notifyItemRemoved(adapterPos);
            notifyItemRangeChanged(adapterPos, filteredSongs.size());
        }
    }

    /**
     * Rebuilds the visible list from the full list by case-insensitive substring match on title in
     * the default locale. Query "lo" keeps "Hello", an empty query keeps every song, and a null
     * query or title throws NullPointerException.
     */
    public void filter(String query) {
        filteredSongs.clear();
        for (SongModel sm : songs) {
            String text = sm.title;
            if (text.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                filteredSongs.add(sm);
            }
        }
        notifyDataSetChanged();
        AppLogger.log("q:" + query + " size:" + getItemCount());
    }

    /**
     * Does nothing when no popup has been opened or it was already dismissed.
     */
    public void dismissPopup() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

}
