/*
 * Source kinds, each mapped to a singleton SongSource, with SOUND_CLOUD falling through to
 * ApiSource.
 */
package unnamed;

public enum SourceType {
    SOUND_CLOUD, MP3PN, YOUTUBE;

    public SongSource resolveSource() {
        if (this == MP3PN) {
            return WebSource.instance;
        }

        if (this == YOUTUBE) {
            return YouTubeSource.instance;
        }

        return ApiSource.instance;
    }
}
