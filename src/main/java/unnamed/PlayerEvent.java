/*
 * Immutable event that pairs a playback state with the song it concerns, received by subscribers
 * such as SongListAdapter.
 */
package unnamed;

import robust.shared.SongModel;

public class PlayerEvent {

    public final PlaybackState state;
    public final SongModel song;

    public PlayerEvent(PlaybackState state, SongModel song) {
        this.state = state;
        this.song = song;
    }
}
