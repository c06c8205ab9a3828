/*
 * Result of a song list load, holding the songs and, through BaseResult, any error that came with
 * them.
 */
package unnamed;

import java.util.List;

import robust.shared.SongModel;

public class SongListResult extends BaseResult {

    public List<SongModel> songs;

    public SongListResult(List<SongModel> songs, Exception error) {
        this.songs = songs;
        this.error = error;
    }
}
