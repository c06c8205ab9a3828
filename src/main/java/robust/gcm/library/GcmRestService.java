/*
 * Declares the Retrofit endpoints for the backend: device registration and login send a JSON body,
 * and init data is fetched per app and version.
 */
package robust.gcm.library;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import robust.gcm.library.model.LoginModel;
import robust.gcm.library.model.RegistrationModel;
import robust.general.AppInitModel;
import robust.shared.model.SimpleResultModel;

public interface GcmRestService {
  @POST("/register") RegistrationModel register(@Body RegistrationModel request);

  @POST("/login") SimpleResultModel login(@Body LoginModel request);

  /**
   * The app name and integer version are substituted into the URL path, and no request body is
   * sent.
   */
  @POST("/appInit/{app}/{version}") AppInitModel appInit(@Path("app") String app,
      @Path("version") int version);
}
