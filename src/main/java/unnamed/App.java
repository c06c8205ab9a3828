package unnamed;

import android.content.Context;

/**
 * Holds the application context; set by the application class and InitProvider.
 */
public class App {
    /**
     * Null until set; UiUtils falls back to it when no activity is held.
     */
    public static Context context;
}
