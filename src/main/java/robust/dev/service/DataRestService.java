/*
 * Declares two Retrofit POST calls that return song list results; the second fills the app path
 * segment from its argument.
 */
package robust.dev.service;

import retrofit.http.POST;
import retrofit.http.Path;

import robust.gcm.library.model.ListResultModel;
import robust.shared.SongModel;

public interface DataRestService {
    @POST("/popular")
    ListResultModel<SongModel> popular();

    @POST("/keys/{app}")
    ListResultModel<SongModel> keys(@Path("app") String appName);
}
