package unnamed;

import java.util.List;

import robust.shared.SongModel;

/**
 * Contract shared by song providers: both calls report through a LoadCallback that carries either
 * an error or a result.
 */
public interface SongSource {
    void search(String query, int page, final LoadCallback<List<SongModel>> callback);
    void resolveUrl(SongModel item, final LoadCallback<String> callback);
}
