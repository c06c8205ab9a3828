/*
 * Request body for the login call, carrying the user's account and profile fields.
 */
package robust.gcm.library.model;

import robust.shared.model.BaseModel;

public class LoginModel extends BaseModel {
  public String mail;
  public String app;
  public String displayName;
  public String googleId;
  public String photoUrl;
}
