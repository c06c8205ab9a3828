/*
 * Sets up app-wide services when the process starts. It initialises Bootstrap with a new Config,
 * stores build metadata in Config, installs the analytics event logger, and fills the shared
 * static context only if nothing has set it yet.
 */
package robust.dev.misc;

import android.app.Application;
import android.content.Context;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.Bootstrap;
import unnamed.Config;
import unnamed.EventLogger;

public class App extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger.log("onCreate");
		Bootstrap.init(this, new Config());
		Config.put("gitHash", "a9f5245");
		Config.put("buildTime", "17.08.2017 01:41:23");
		Analytics.setEventLogger(new EventLogger());
		if (unnamed.App.context == null) {
			unnamed.App.context = this;
		}
	}
}
