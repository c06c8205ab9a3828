/*
 * Play queue that holds a song list and the index of the current song within it.
 */
package unnamed;

import java.util.List;

import robust.shared.SongModel;

public class SongQueue {

    public List<SongModel> songs;
    public int position;

    public SongQueue(List<SongModel> songs, int position) {
        this.songs = songs;
        this.position = position;
    }
}
