/*
 * Pairs a song with its resolved download URL and, through BaseResult, any error; DownloadTask
 * reads song and url.
 */
package unnamed;

import robust.shared.SongModel;

public class SongDownloadRequest extends BaseResult {

    public String url;
    public SongModel song;

    public SongDownloadRequest(SongModel song, String url, Exception error) {
        this.song = song;
        this.url = url;
        this.error = error;
    }
}
