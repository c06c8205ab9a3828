/*
 * Application subclass that sets the shared App.context once the application is created.
 */
package robust.gcm.library.component;

import android.app.Application;

import unnamed.App;

public class BaseApp extends Application {

  @Override public void onCreate() {
    super.onCreate();
    App.context = this;
  }
}
